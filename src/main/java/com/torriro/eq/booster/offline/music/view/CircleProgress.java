package com.torriro.eq.booster.offline.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torriro.eq.booster.offline.music.media.DensityUtils;

//圆形进度条
public class CircleProgress extends View{

    private int viewWidth = 0;
    private int viewHeight = 0;
    private Paint paint = null;
    private int max = 100;
    private int progress = 100;
    private int strokeWidth = 2;
    private int radius = 0;
    private RectF bounds = null;

    public CircleProgress(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The radius is half the smaller side so the circle fits both ways; a 200x120 view gives a
        // radius of 60.
        radius = viewWidth > viewHeight ? viewHeight / 2 : viewWidth / 2;
        bounds = null;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void initPaint()
    {
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // The 2dp stroke is converted to pixels once and reused to inset both the track circle
            // and the arc.
            strokeWidth = DensityUtils.dpToPx(getContext(), 2);
            paint.setStrokeWidth(strokeWidth);
        }
    }


    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        paint.setColor(Color.parseColor("#96ffffff"));
        // The background track is drawn first so the progress arc paints over it. The stroke is
        // centred on the path, so insetting by a full stroke width keeps it inside the view.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - strokeWidth, paint);
        paint.setColor(Color.parseColor("#00ffff"));
        // The sweep is the progress fraction of a full turn; progress 25 of max 100 gives 90
        // degrees.
        float sweepAngle = 1.0f * progress / max  * 360;
        // The bounds are built on the first draw after each measure, from the size measured then.
        if (bounds == null)
        {
            bounds = new RectF(
                    viewWidth / 2 - radius + strokeWidth,
                    viewHeight / 2 - radius + strokeWidth,
                    viewWidth / 2 + radius - strokeWidth,
                    viewHeight / 2 + radius - strokeWidth
            );
        }
        // Starting at -90 degrees puts the arc's start at 12 o'clock, and it grows clockwise.
        canvas.drawArc(bounds, -90, sweepAngle, false, paint);

    }

    public int getMax()
    {
        return max;
    }

    public void setMax(int max)
    {
        this.max = max;
        invalidate();
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
    }

}
