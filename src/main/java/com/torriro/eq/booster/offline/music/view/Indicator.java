package com.torriro.eq.booster.offline.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torriro.eq.booster.offline.music.R;

/**
 * 页面指示器
 */
public class Indicator extends View{

    private int viewWidth;
    private int viewHeight;
    private ViewPager viewPager = null;
    private int pageCount = 0;
    private int currentPage = 0;
    private Paint paint = null;
    private OnPageSelectedListener listener = null;

    public Indicator(Context context)
    {
        super(context);
        initPaint();
    }

    public Indicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setListener(OnPageSelectedListener listener)
    {
        this.listener = listener;
    }


    private void initPaint()
    {
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.A3));
        }
    }

    public void setViewPager(final ViewPager viewPager)
    {
        if (viewPager == null)
        {
            throw new IllegalArgumentException("ViewPager can not be null !!!");
        }
        this.viewPager = viewPager;
        // The pager must already have an adapter. The page count is read only here, so a later
        // change in the adapter's count is not reflected.
        pageCount = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();
        // This listener stays registered on the pager until destroy() removes it.
        viewPager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The highlight moves to the new page before the outside listener hears about it.
            currentPage = position;
            if (listener != null)
            {
                listener.onPageSelected(position);
            }
            invalidate();
        }
    };

    /**
     * This unregisters from the pager and drops the outside listener, so the pager no longer holds
     * this view.
     */
    public void destroy()
    {
        listener = null;
        if (viewPager != null)
        {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With no pages nothing is drawn, and this also avoids dividing by zero below.
        if (pageCount == 0)
        {
            return;
        }
        // Each page gets an equal slice of the width. With 300px and 3 pages, page 1 spans 100 to
        // 200. Any remainder pixels on the right are never highlighted.
        int tabWidth = viewWidth / pageCount;
        int left = tabWidth * currentPage;
        int right = left + tabWidth;
        int top = 0;
        int bottom = viewHeight;
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public interface OnPageSelectedListener
    {
        public void onPageSelected(int position);
    }

}
