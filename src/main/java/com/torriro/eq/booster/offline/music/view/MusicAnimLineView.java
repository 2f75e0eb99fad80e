package com.torriro.eq.booster.offline.music.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torriro.eq.booster.offline.music.R;

/**
 * 动画线
 */
public class MusicAnimLineView extends View {

    private Paint paint;
    private int viewWidth;   //视图宽度
    private int viewHeight;  //视图高度

    /**
     * bar线宽度
     */
    private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
    /**
     * 每条bar线间距
     */
    private int barSpacing = getResources().getDimensionPixelSize(R.dimen.dp_5);
    /**
     * 动画时间
     */
    private int duration = 300;
    /**
     * bar线最大高度
     */
    private int barMaxHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);

    private float bar1X;  //bar1的横坐标位置
    private float bar2X;  //bar2的横坐标位置
    private float bar3X;  //bar3的横坐标位置
    private float bar4X;  //bar4的横坐标位置

    private int bar1Top;  //bar1的纵坐标位置
    private int bar2Top;  //bar2的纵坐标位置
    private int bar3Top;  //bar3的纵坐标位置
    private int bar4Top;  //bar4的纵坐标位置

    private int barColor = getResources().getColor(R.color.A3);

    private float lineBottom; //线底部的纵坐标位置

    private ValueAnimator animator;
    private int currentValue;   //动画进度
    private boolean paused;  //是否暂停

    public MusicAnimLineView(Context context) {
        this(context, null);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        barSpacing = getResources().getDimensionPixelSize(R.dimen.dp_5);
        duration = 300;
        barColor = getResources().getColor(R.color.A3);
        barMaxHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);

        viewWidth = (int) (barSpacing * 3 + 4 * strokeWidth);     //bar4右侧线的中心距离右边为半条线宽
        // One extra stroke width of height leaves room for the round caps at the top and bottom.
        viewHeight = (int) (barMaxHeight + strokeWidth);
        lineBottom = viewHeight - strokeWidth;
        // The bars loop until cancelled.
        setupAnimator(duration, ValueAnimator.INFINITE);
        initPaint();
    }

    public MusicAnimLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        barSpacing = getResources().getDimensionPixelSize(R.dimen.dp_5);
        duration = 300;
        barColor = getResources().getColor(R.color.A3);
        barMaxHeight = getResources().getDimensionPixelSize(R.dimen.dp_16);

        viewWidth = (int) (barSpacing * 3 + 4 * strokeWidth);     //bar4右侧线的中心距离右边为半条线宽
        viewHeight = (int) (barMaxHeight + strokeWidth);
        lineBottom = viewHeight - strokeWidth;
        setupAnimator(duration, ValueAnimator.INFINITE);
        initPaint();
    }

    public MusicAnimLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The size comes from the field initialisers, which run after super() and before this
        // line. Four strokes plus three gaps give the width; a 2px stroke and 5px spacing give
        // 23px.
        viewWidth = (int) (barSpacing * 3 + 4 * strokeWidth);     //bar4右侧线的中心距离右边为半条线宽
        viewHeight = (int) (barMaxHeight + strokeWidth);
        lineBottom = viewHeight - strokeWidth;
        setupAnimator(duration, ValueAnimator.INFINITE);
        initPaint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the update callbacks. The animator is set to null, so
        // startPlay() builds a new one.
        cancel();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(barColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND); //圆角
        paint.setStyle(Paint.Style.STROKE);

        // A smaller top means a taller bar. These starting heights match the values updateLines
        // gives at fraction 0.
        bar1Top = (int) (barMaxHeight * (3f / 5));
        bar2Top = (int) (barMaxHeight * (1f / 5));
        bar3Top = (int) (barMaxHeight * (1f / 2));
        bar4Top = (int) (strokeWidth / 2f);

        // Bar n is centred at (barSpacing + strokeWidth) * (n - 1) + strokeWidth / 2. A 2px stroke
        // and 5px spacing give 1, 8, 15 and 22.
        bar1X = strokeWidth / 2f;
        bar2X = barSpacing + strokeWidth * 3f / 2;
        bar3X = (barSpacing + strokeWidth) * 2f + strokeWidth / 2;
        bar4X = (barSpacing + strokeWidth) * 3f + strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Shifting down half a stroke keeps the round top cap from being clipped. The bottom cap
        // then ends exactly at viewHeight.
        canvas.translate(0, strokeWidth / 2);

        canvas.drawLine(bar1X, bar1Top, bar1X, viewHeight - strokeWidth, paint);
        canvas.drawLine(bar2X, bar2Top, bar2X, viewHeight - strokeWidth, paint);
        canvas.drawLine(bar3X, bar3Top, bar3X, viewHeight - strokeWidth, paint);
        canvas.drawLine(bar4X, bar4Top, bar4X, viewHeight - strokeWidth, paint);

    }

    private void setupAnimator(int duration, int repeatCount) {
        // The values run from 0 to duration (300), and updateLines depends on that range.
        animator = ValueAnimator.ofInt(0, duration);
        animator.setDuration(this.duration);
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateLines(animator);
            }
        });
    }

    public void startPlay() {

        if (animator == null) {
            setupAnimator(duration, ValueAnimator.INFINITE);
        }
        animator.start();
    }

    public void pausePlay() {
        if (animator != null) {
            paused = true;
            // Animator.pause() needs API 19. Older versions cancel instead and lose their
            // position.
            if (Build.VERSION.SDK_INT >= 19) {
                animator.pause();
            } else {
                animator.cancel();
            }
        }
    }

    public void resumePlay() {
        // Nothing happens unless the paused flag is set.
        if (!paused) {
            return;
        }
        paused = false;
        if (Build.VERSION.SDK_INT >= 19) {
            animator.resume();
        } else {
            // Before API 19 this plays the rest of the cycle from where it stopped, for the
            // remaining time. Stopping at 120 of 300 leaves 180ms. After that the looping animator
            // restarts.
            final ValueAnimator valueAnimatetor = ValueAnimator.ofInt(currentValue, duration);
            valueAnimatetor.setDuration((long) ((1f - 1f * currentValue / duration) * duration));
            valueAnimatetor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    updateLines(animator);
                }
            });
            valueAnimatetor.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            valueAnimatetor.start();
        }
    }

    private void updateLines(ValueAnimator animator) {
        currentValue = (Integer) animator.getAnimatedValue();
        // The fraction runs from 0 to 2 and reaches 1 at the midpoint (150 of 300). So |1 -
        // fraction| falls from 1 to 0 and back, and each cycle ends where it began.
        float fraction = 1f * currentValue / (duration / 2);

        // Bars 1 and 3 grow to full height at the midpoint, where their top reaches 0. They shrink
        // back by the cycle's end.
        bar1Top = computeOffset(fraction, 3f * barMaxHeight / 5 - strokeWidth / 2);
        bar3Top = computeOffset(fraction, barMaxHeight * 1f / 2 + strokeWidth / 2);

        // Bars 2 and 4 move the opposite way. Bar 2's top goes from 1/5 of the max height down at
        // the ends to 3/5 at the midpoint.
        bar2Top = (int) (3f * barMaxHeight / 5 - Math.abs((1 - fraction) * 2 * barMaxHeight / 5));
        bar4Top = (int) (1f * barMaxHeight / 2 - Math.abs((1 - fraction) * 1 * barMaxHeight / 2));
        invalidate();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * The result is the offset scaled by the distance from the midpoint: 0 at fraction 1, and the
     * full offset at 0 or 2.
     */
    private int computeOffset(float fraction, float offsetPx) {
        return (int) Math.abs((1 - fraction) * offsetPx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The fixed bar layout ignores the parent's constraints and always reports its own size.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
