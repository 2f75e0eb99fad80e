package com.torriro.eq.booster.offline.music.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;

/**
 * The FFT as bars side by side, lowest frequency on the left. The paint's stroke width is the
 * bar width.
 */
public class BarRenderer extends Renderer {
    private final int bars;

    public BarRenderer(Paint paint, int bars, boolean centered) {
        super(paint, centered);
        this.bars = bars;
    }

    @Override
    public void render(Canvas canvas, WaveFormFrame waveFormFrame, FftFrame fftFrame, Rect rect) {
        if (fftFrame == null || fftFrame.size() < 2) {
            return;
        }
        for (int i = 0; i < bars; i++) {
            // bin 0 holds the DC and highest parts, so the bars start at bin 1
            int bin = 1 + i * (fftFrame.size() - 1) / bars;
            float barHeight = fftFrame.getMagnitude(bin) * rect.height();
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            if (centered) {
                canvas.drawLine(x, rect.exactCenterY() - barHeight / 2, x,
                        rect.exactCenterY() + barHeight / 2, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - barHeight, paint);
            }
        }
    }
}
