package com.torriro.eq.booster.offline.music.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import java.lang.ref.WeakReference;

/**
 * Static helpers that each send one image request for url into view, with defaultRes used by all
 * but the blurred variant.
 */
public final class ImageLoader {

	public static final void loadImage(Context context, ImageView view, String url, int defaultRes) {
		g_2.b(context)
				.a(url)
				.d()
				.a(false)
				.a(com.bumptech.glide.d.b.b_2.RESULT)
				.a()
				.a(defaultRes)
				.a((ImageView) new WeakReference<ImageView>(view).get());
	}

	/**
	 * Unlike loadImage, this and loadCircleImage pass one extra entry in the array given just
	 * before the view.
	 */
	public static final void loadRoundedImage(Context context, ImageView view, String url, int defaultRes) {
		g_2.b(context)
				.a(url)
				.a(false)
				.a(com.bumptech.glide.d.b.b_2.RESULT)
				.a()
				.d()
				.a(defaultRes)
				.a(new com.bumptech.glide.d.g[]{new b.a.a.a.c_2(context, 10, 0)})
				.a((ImageView) new WeakReference<ImageView>(view).get());
	}

    public static final void loadCircleImage(Context context, ImageView view, String url, int defaultRes) {
        g_2.b(context)
                .a(url)
                .a(false)
                .a(com.bumptech.glide.d.b.b_2.RESULT)
                .a()
                .d()
                .a(defaultRes)
                .a(new com.bumptech.glide.d.g[]{new b.a.a.a.b_2(context)})
                .a((ImageView) new WeakReference<ImageView>(view).get());
    }

	/**
	 * The only variant without a default resource, and the only one that passes true where the
	 * others pass false.
	 */
	public static final void loadBlurredImage(Context context, ImageView view, String url) {
		g_2.b(context)
				.a(url)
				.d()
				.a()
				.a(true)
				.a(com.bumptech.glide.d.b.b_2.RESULT)
				.a(new com.bumptech.glide.d.g[]{new b.a.a.a.a_2(context,25)})
				.a((ImageView) new WeakReference<ImageView>(view).get());
	}
}
