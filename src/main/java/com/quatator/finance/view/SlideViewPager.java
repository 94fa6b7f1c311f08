/*
 * A ViewPager that advances one page per interval by reposting a Runnable on itself. startSlide
 * sets the interval and restarts the cycle; detaching from the window cancels it, and reattaching
 * resumes it if an interval was set.
 */
package com.quatator.finance.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager
 */
public class SlideViewPager extends ViewPager {

    private boolean circulate;//到最后一页后是否回到第一页
    private long slideInterval;//轮播间隔(毫秒), 0为不轮播

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int next = getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    setCurrentItem(next);
                } else if (circulate) {
                    // Jumps back to the first page without animation; without circulate the last
                    // page just stays.
                    setCurrentItem(0, false);
                }
            }
            // Reposted on every run, even when no page changed, so the timer keeps ticking until
            // it is removed.
            postDelayed(this, slideInterval);
        }
    };

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCirculate(boolean circulate) {
        this.circulate = circulate;
    }

    // 开始轮播
    public void startSlide(long interval) {
        slideInterval = interval;
        // Cancel any pending run first so repeated calls never leave two cycles going.
        removeCallbacks(slideTask);
        postDelayed(slideTask, slideInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (slideInterval > 0) {
            removeCallbacks(slideTask);
            postDelayed(slideTask, slideInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slideTask);
        super.onDetachedFromWindow();
    }
}
