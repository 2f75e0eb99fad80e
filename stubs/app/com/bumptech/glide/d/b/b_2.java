// Stand-in: Glide 3's DiskCacheStrategy under the shipped short name com.bumptech.glide.d.b.b_2; RESULT is Glide 4's DiskCacheStrategy.RESOURCE.
package com.bumptech.glide.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    RESULT(DiskCacheStrategy.RESOURCE);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
