package com.torriro.eq.booster.offline.music.view.croller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.media.DensityUtils;

/**
 * A round knob from 0 to 100. The progress arc runs clockwise over 270 degrees, from the lower
 * left (135 degrees) to the lower right, and a dot on the knob points at the current value. A drag
 * around the centre sets the value. While not selected the knob is drawn grey and ignores touches.
 * Each draw reports the progress to the listener, so a value set before the listener reaches it.
 */
public class CrollerView extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private Paint paint;
    private RectF bounds = new RectF();
    private int strokeWidth;
    private int progress = 0;
    private boolean selectedStatus = true;
    private CrollerListener listener = null;

    public CrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = DensityUtils.dpToPx(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        int color = getResources().getColor(selectedStatus ? R.color.A3 : R.color.icon_off);

        // the track, then the progress arc over it
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.bar_background));
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, paint);
        float sweep = SWEEP_ANGLE * progress / 100;
        paint.setColor(color);
        canvas.drawArc(bounds, START_ANGLE, sweep, false, paint);

        // the knob inside the arc, with its dot at the progress angle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.dark_background));
        canvas.drawCircle(centerX, centerY, radius * 0.75f, paint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        paint.setColor(color);
        canvas.drawCircle(centerX + (float) (radius * 0.5f * Math.cos(angle)),
                centerY + (float) (radius * 0.5f * Math.sin(angle)), strokeWidth, paint);
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectedStatus) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keeps a scrolling parent from taking the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(progress);
                }
                updateProgress(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The touch angle is measured clockwise from the arc's start. A touch in the 90 degree gap at
     * the bottom goes to the nearer end, so 0 is left of the bottom and 100 right of it.
     */
    private void updateProgress(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = (degrees - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        int value = (int) Math.round(fromStart * 100 / SWEEP_ANGLE);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setListener(CrollerListener listener) {
        this.listener = listener;
    }

    public void setIsSelectedStatus(boolean selectedStatus) {
        this.selectedStatus = selectedStatus;
        invalidate();
    }

    public void destroy() {
        listener = null;
    }
}
