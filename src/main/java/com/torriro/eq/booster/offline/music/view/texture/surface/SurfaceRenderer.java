package com.torriro.eq.booster.offline.music.view.texture.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;
import com.torriro.eq.booster.offline.music.view.texture.renderer.SizedFrameRenderer;

/**
 * Draws visualizer frames on a TextureView's surface. The latest waveform and FFT frames are kept,
 * and each new frame redraws both with the renderer, at most size values of each.
 */
public class SurfaceRenderer implements TextureView.SurfaceTextureListener {
    private final Context context;
    private final int size;
    private Surface surface = null;
    private SizedFrameRenderer renderer = null;
    private SurfaceSizeListener sizeListener = null;
    private int width = 0;
    private int height = 0;
    private WaveFormFrame waveFormFrame = null;
    private FftFrame fftFrame = null;

    public SurfaceRenderer(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    public void setRenderer(SizedFrameRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSurfaceSizeListener(SurfaceSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void updateFrame(WaveFormFrame frame) {
        waveFormFrame = frame;
        draw();
    }

    public void updateFrame(FftFrame frame) {
        fftFrame = frame;
        draw();
    }

    private void draw() {
        if (surface == null || renderer == null) {
            return;
        }
        Canvas canvas = surface.lockCanvas(null);
        try {
            renderer.render(canvas, waveFormFrame, fftFrame, size);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    /**
     * Also called with a null texture when the view is laid out: only the size is used. The listener
     * hears only of a size that differs from the last one.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        if (sizeListener != null) {
            sizeListener.onSurfaceSizeChanged(context, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
