// Stand-in for Glide's builder, under the short name the code uses: holds the decode format g.
package com.bumptech.glide;

public class f_2 {
    public com.bumptech.glide.load.a_2 g;
}
