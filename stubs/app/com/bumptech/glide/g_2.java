// Stand-in: Glide 3's entry and request builder under the shipped short name com.bumptech.glide.g_2; hands on to Glide 4 (Glide.with, RequestBuilder).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.d.b.b_2;
import com.bumptech.glide.d.g;

public final class g_2 {
    private final RequestManager requestManager;

    private g_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    // Glide.with(context)
    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    // load(url)
    public a_2 a(String url) {
        return new a_2(requestManager.load(url));
    }

    public static final class a_2 {
        private RequestBuilder<Drawable> request;

        private a_2(RequestBuilder<Drawable> request) {
            this.request = request;
        }

        // centerCrop()
        public a_2 d() {
            request = request.centerCrop();
            return this;
        }

        // dontAnimate()
        public a_2 a() {
            request = request.dontAnimate();
            return this;
        }

        // skipMemoryCache(skip)
        public a_2 a(boolean skip) {
            request = request.skipMemoryCache(skip);
            return this;
        }

        // diskCacheStrategy(strategy)
        public a_2 a(b_2 strategy) {
            request = request.diskCacheStrategy(strategy.strategy);
            return this;
        }

        // The default image: shown while loading, and for a null or unreadable url.
        public a_2 a(int resId) {
            request = request.placeholder(resId).error(resId);
            return this;
        }

        // bitmapTransform(transformations)
        public a_2 a(g[] transformations) {
            request = request.transform(transformations);
            return this;
        }

        // into(view)
        public void a(ImageView view) {
            request.into(view);
        }
    }
}
