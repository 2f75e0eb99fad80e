package com.torriro.eq.booster.offline.music.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;

/**
 * Draws one picture of the latest capture in a VisualizerView.
 */
public abstract class Renderer {
    protected final Paint paint;
    /**
     * true: drawn around the middle line of the view, false: up from its bottom.
     */
    protected final boolean centered;

    protected Renderer(Paint paint, boolean centered) {
        this.paint = paint;
        this.centered = centered;
    }

    /**
     * Either frame is null until its first capture arrives.
     */
    public abstract void render(Canvas canvas, WaveFormFrame waveFormFrame, FftFrame fftFrame, Rect rect);
}
