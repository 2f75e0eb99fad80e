package com.torriro.eq.booster.offline.music.view.texture.surface;

import android.content.Context;

/**
 * Told when the size of a SurfaceRenderer's surface changes.
 */
public interface SurfaceSizeListener {
    void onSurfaceSizeChanged(Context context, int width, int height);
}
