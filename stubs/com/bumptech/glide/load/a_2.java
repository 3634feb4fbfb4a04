// Stand-in for Glide's decode formats, under the short name the code uses.
package com.bumptech.glide.load;

public enum a_2 {
    PREFER_ARGB_8888
}
