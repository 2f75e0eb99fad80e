package com.torriro.eq.booster.offline.music.view.texture.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torriro.eq.booster.offline.music.media.DensityUtils;
import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;

/**
 * Draws frames on a canvas of the given size: the FFT as thin bars up from the bottom, the
 * waveform as a line over them around the middle.
 */
public class SizedFrameRenderer {
    private final int width;
    private final int height;
    private final Paint wavePaint;
    private final Paint fftPaint;

    public SizedFrameRenderer(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        wavePaint.setColor(Color.argb(255, 222, 92, 143));
        fftPaint = new Paint();
        fftPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        fftPaint.setColor(Color.argb(160, 92, 190, 222));
    }

    /**
     * Either frame may be null until its first capture. Each is drawn with at most count values,
     * taken evenly over the frame.
     */
    public void render(Canvas canvas, WaveFormFrame waveFormFrame, FftFrame fftFrame, int count) {
        canvas.drawColor(Color.BLACK);
        if (fftFrame != null && fftFrame.size() > 0) {
            int bars = Math.min(count, fftFrame.size());
            for (int i = 0; i < bars; i++) {
                float x = width * (i + 0.5f) / bars;
                float magnitude = fftFrame.getMagnitude(i * fftFrame.size() / bars);
                canvas.drawLine(x, height, x, height - magnitude * height, fftPaint);
            }
        }
        if (waveFormFrame != null && waveFormFrame.size() > 1) {
            int points = Math.min(count, waveFormFrame.size());
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < points; i++) {
                float x = width * i / (float) (points - 1);
                float y = height / 2f - waveFormFrame.getSample(i * waveFormFrame.size() / points) * height / 2f;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, wavePaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
