package com.torriro.eq.booster.offline.music.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;
import com.torriro.eq.booster.offline.music.view.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the latest waveform and FFT captures with its renderers, in the order they were added.
 * The captures come from the Visualizer given to setVisualizer, through the activity's listener,
 * back to updateVisualizer and updateVisualizerFFT.
 */
public class VisualizerView extends View {
    private final Rect rect = new Rect();
    private final List<Renderer> renderers = new ArrayList<>();
    private WaveFormFrame waveFormFrame = null;
    private FftFrame fftFrame = null;
    private Visualizer visualizer = null;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts waveform and FFT capture of the visualizer to the listener. A visualizer set before
     * stops capturing. The capture size is the largest the device allows, at most 512.
     */
    public void setVisualizer(Visualizer visualizer, Visualizer.OnDataCaptureListener listener) {
        if (this.visualizer != null && this.visualizer != visualizer) {
            this.visualizer.setEnabled(false);
        }
        this.visualizer = visualizer;
        // the capture size can only be changed while capture is off
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Math.min(512, Visualizer.getCaptureSizeRange()[1]));
        visualizer.setDataCaptureListener(listener, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
        invalidate();
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    public void updateVisualizer(byte[] bytes) {
        waveFormFrame = new WaveFormFrame(bytes, 0, bytes.length);
        invalidate();
    }

    public void updateVisualizerFFT(byte[] bytes) {
        fftFrame = new FftFrame(bytes, 0, bytes.length);
        invalidate();
    }

    /**
     * Turns capture off while the screen is not shown, and on again.
     */
    public void setStopped(boolean stopped) {
        if (visualizer != null) {
            visualizer.setEnabled(!stopped);
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveFormFrame, fftFrame, rect);
        }
    }
}
