/*
 * Static helpers that load an image from a url string into an ImageView through Glide. Each one
 * center-crops, disables the load animation and keeps the decoded resource in the disk cache. The
 * plain, rounded and circle variants show defaultRes while loading and use the memory cache. The
 * blurred variant has no placeholder, skips the memory cache and blurs with radius 25.
 */
package com.torriro.eq.booster.offline.music.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;

public final class ImageLoader {

	public static final void loadImage(Context context, ImageView view, String url, int defaultRes) {
		Glide.with(context)
				.load(url)
				.centerCrop()
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.dontAnimate()
				.placeholder(defaultRes)
				.into(new WeakReference<ImageView>(view).get());
	}

	/**
	 * Unlike loadImage, this and loadCircleImage add one transformation just before the view.
	 */
	public static final void loadRoundedImage(Context context, ImageView view, String url, int defaultRes) {
		// Corners get radius 10 with margin 0, applied after the center crop.
		Glide.with(context)
				.load(url)
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.dontAnimate()
				.centerCrop()
				.placeholder(defaultRes)
				.transform(new RoundedCornersTransformation(10, 0))
				.into(new WeakReference<ImageView>(view).get());
	}

    /**
     * Crops the center-cropped result to a circle.
     */
    public static final void loadCircleImage(Context context, ImageView view, String url, int defaultRes) {
        Glide.with(context)
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .centerCrop()
                .placeholder(defaultRes)
                .transform(new CropCircleTransformation())
                .into(new WeakReference<ImageView>(view).get());
    }

	/**
	 * Skipping the memory cache means each call reads again from the disk cache or the source
	 * before blurring.
	 */
	public static final void loadBlurredImage(Context context, ImageView view, String url) {
		Glide.with(context)
				.load(url)
				.centerCrop()
				.dontAnimate()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.transform(new BlurTransformation(25))
				.into(new WeakReference<ImageView>(view).get());
	}
}
