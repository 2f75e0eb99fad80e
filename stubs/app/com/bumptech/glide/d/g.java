// Stand-in: Glide 3's bitmap Transformation under the shipped short name com.bumptech.glide.d.g; a Glide 4 Transformation<Bitmap>.
package com.bumptech.glide.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public interface g extends Transformation<Bitmap> {
}
