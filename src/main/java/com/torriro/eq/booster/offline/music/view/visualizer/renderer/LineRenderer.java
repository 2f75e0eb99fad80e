/*
 * Draws the waveform as joined segments in one Canvas.drawLines call, with samples spread evenly
 * from the left to the right edge of the rect. The points buffer is kept across frames and made
 * again only when the sample count changes.
 */
package com.torriro.eq.booster.offline.music.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;

/**
 * The waveform as a line across the view.
 */
public class LineRenderer extends Renderer {
    /**
     * Four floats per segment (x0, y0, x1, y1), count - 1 segments for count samples.
     */
    private float[] points = new float[0];

    public LineRenderer(Paint paint, boolean centered) {
        super(paint, centered);
    }

    @Override
    public void render(Canvas canvas, WaveFormFrame waveFormFrame, FftFrame fftFrame, Rect rect) {
        // Fewer than two samples make no segment, so nothing is drawn.
        if (waveFormFrame == null || waveFormFrame.size() < 2) {
            return;
        }
        int count = waveFormFrame.size();
        if (points.length != (count - 1) * 4) {
            points = new float[(count - 1) * 4];
        }
        // each segment i runs from sample i to sample i + 1
        for (int i = 0; i < count - 1; i++) {
            // With a width of 100 and 5 samples, the x values run 0, 25, 50, 75 and 100.
            points[i * 4] = rect.left + rect.width() * i / (float) (count - 1);
            points[i * 4 + 1] = getY(waveFormFrame.getSample(i), rect);
            points[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) (count - 1);
            points[i * 4 + 3] = getY(waveFormFrame.getSample(i + 1), rect);
        }
        canvas.drawLines(points, paint);
    }

    /**
     * Centred: a sample of 1 reaches the top of the rect and -1 its bottom; otherwise the size of
     * the sample is drawn up from the bottom.
     */
    private float getY(float sample, Rect rect) {
        if (centered) {
            return rect.exactCenterY() - sample * rect.height() / 2f;
        }
        return rect.bottom - Math.abs(sample) * rect.height();
    }
}
