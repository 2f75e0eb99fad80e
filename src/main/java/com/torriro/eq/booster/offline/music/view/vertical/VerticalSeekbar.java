/*
 * Draws an upright track inset by the thumb radius at both ends, maps progress linearly onto it,
 * and maps touch heights back onto progress. A drag goes from onTouchEvent to updateProgress,
 * which stores the rounded value, redraws and tells the listener. onDraw also tells the listener
 * on every draw, whether or not the value changed. The setters only store and redraw, so progress
 * is never clamped to 0..max except when it comes from a touch. For example, with height 200, no
 * padding and a 20 px thumb radius, the track runs from 20 to 180, and a touch at y 100 gives 50
 * of 100.
 */
package com.torriro.eq.booster.offline.music.view.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.media.DensityUtils;

/**
 * A slider standing upright: 0 at the bottom, max at the top. The track below the thumb is
 * coloured while active and grey while not; an inactive slider ignores touches. Each draw reports
 * the progress to the listener, so a value set before the listener reaches it.
 */
public class VerticalSeekbar extends View {
    /**
     * One paint serves the track, the active part and the thumb, so its colour and width are set
     * again on every draw.
     */
    private Paint paint;
    private int trackWidth;
    /**
     * Also insets the track ends, so a thumb at 0 or max stays inside the view.
     */
    private int thumbRadius;
    /**
     * A max of 0 keeps the thumb at the bottom in onDraw and makes every touch give 0.
     */
    private int max = 100;
    /**
     * Not clamped by setProgress; a value above max or below 0 puts the thumb past the track ends.
     */
    private int progress = 0;
    private boolean active = true;
    private SeekbarListener listener = null;

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        trackWidth = DensityUtils.dpToPx(context, 3);
        thumbRadius = DensityUtils.dpToPx(context, 8);
    }

    private float getTrackTop() {
        return getPaddingTop() + thumbRadius;
    }

    /**
     * On a view shorter than its padding plus two radii, this is above getTrackTop, which
     * updateProgress guards against.
     */
    private float getTrackBottom() {
        return getHeight() - getPaddingBottom() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getTrackTop();
        float bottom = getTrackBottom();
        // max is 0 when the equalizer reports no level range
        float thumbY = max > 0 ? bottom - (bottom - top) * progress / max : bottom;

        paint.setStrokeWidth(trackWidth);
        paint.setColor(getResources().getColor(R.color.bar_background));
        // The whole track is drawn grey first, and the part below the thumb is drawn over it.
        canvas.drawLine(centerX, top, centerX, bottom, paint);
        paint.setColor(getResources().getColor(active ? R.color.A3 : R.color.icon_off));
        canvas.drawLine(centerX, thumbY, centerX, bottom, paint);
        // The thumb takes the same colour as the part below it.
        canvas.drawCircle(centerX, thumbY, thumbRadius, paint);
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the views below or above this one.
        if (!active) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keeps a scrolling parent from taking the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                // The value jumps to the touched point at once, without waiting for a move.
                updateProgress(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getY());
                return true;
            // The gesture is consumed here, but the value stays where the last down or move put
            // it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateProgress(float y) {
        float top = getTrackTop();
        float bottom = getTrackBottom();
        // A y above the top gives more than 1 and a y below the bottom gives less than 0; both are
        // clamped on the next line.
        float fraction = bottom > top ? (bottom - y) / (bottom - top) : 0;
        // For a fraction of 0.504 and max 100, the rounded value is 50; a fraction of 1 gives max
        // itself.
        int value = Math.round(Math.max(0, Math.min(1, fraction)) * max);
        // Unlike onDraw, this notifies only when the rounded value changes.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    /**
     * Progress is not rescaled, so the same progress moves the thumb when max changes.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Only the colour and whether touches are taken depend on this; progress stays.
     */
    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    /**
     * The new listener first hears the progress at the next draw or touch change.
     */
    public void setListener(SeekbarListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
