// Stand-in for Glide's module interface, under the short name the code uses (no registry serves
// it): Glide hands its builder to each registered module.
package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

public interface a_2 {
    void a(f_2 builder);
}
