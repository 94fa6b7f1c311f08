// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): wraps one scrolling child; pulled down at the top it refreshes, pulled up at the end it loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, NestedScrollingParent2 {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshLoadMoreListener listener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;

    private int state = IDLE;
    private float downX;
    private float downY;
    private final int touchSlop;
    // Pull distance that starts a refresh / load-more; the header or footer stays open by this much.
    private final int triggerDistance;

    /**
     * Only the creators' header and footer are added here, and the library's own attributes in
     * attrs are not read, unlike the library, which takes its settings from attrs and also uses a
     * header or footer declared in the layout file.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(context, this);
            addView((View) header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (primaryColors != null) {
                header.setPrimaryColors(primaryColors);
            }
        }
        if (footerCreator != null) {
            footer = footerCreator.createRefreshFooter(context, this);
            addView((View) footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success argument is ignored and the header closes at once; the library hands success
        // to the header's finish display and closes after that display's delay.
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) {
                header.onRefreshing(false);
            }
            setOffset(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        // The success argument is ignored here as well, and the footer closes at once instead of
        // after the library's finish display.
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                footer.onLoading(false);
            }
            setOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int n = 0; n < colorIds.length; n++) {
            primaryColors[n] = ContextCompat.getColor(getContext(), colorIds[n]);
        }
        // Only the header gets the colours in this stub; the library passes them to the footer as
        // well.
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** The one child that is neither the header nor the footer. */
    private View getContent() {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULLING_DOWN && state != PULLING_UP) {
            // Reached when no child took the touch: keep receiving it and start a drag here.
            startDrag(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - downY) / 2;
                setOffset(state == PULLING_DOWN ? Math.max(offset, 0) : Math.min(offset, 0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /** Begins a pull when the content can scroll no further that way; true once a pull has begun. */
    private boolean startDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE) {
            View content = getContent();
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && content != null && !canScroll(content, -1, downX - content.getLeft(), downY - content.getTop())) {
                state = PULLING_DOWN;
            } else if (dy < -touchSlop && enableLoadMore && content != null && !canScroll(content, 1, downX - content.getLeft(), downY - content.getTop())) {
                state = PULLING_UP;
            }
        }
        return state == PULLING_DOWN || state == PULLING_UP;
    }

    /** Whether view, or a view inside it under the point (x, y) of its own coordinates, can scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int n = group.getChildCount() - 1; n >= 0; n--) {
                View child = group.getChildAt(n);
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()
                        && canScroll(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void release() {
        float offset = getContent().getTranslationY();
        if (state == PULLING_DOWN && offset >= triggerDistance) {
            state = REFRESHING;
            setOffset(triggerDistance);
            if (header != null) {
                header.onRefreshing(true);
            }
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (state == PULLING_UP && -offset >= triggerDistance) {
            startLoading();
        } else {
            state = IDLE;
            setOffset(0);
        }
    }

    private void startLoading() {
        state = LOADING;
        setOffset(-triggerDistance);
        if (footer != null) {
            footer.onLoading(true);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Moves the content (and the header above it / the footer below it) by offset pixels. */
    private void setOffset(float offset) {
        for (int n = 0; n < getChildCount(); n++) {
            getChildAt(n).setTranslationY(offset);
        }
        if (header != null && offset >= 0) {
            header.onPulling(offset / triggerDistance);
        }
        if (footer != null && offset <= 0) {
            footer.onPulling(-offset / triggerDistance);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    /**
     * Empty in this stub, so a nested scroll never moves the header or footer and pulls start only
     * from touch interception; the library uses this call to pull them or push them back.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The content was scrolled down to its end: load more by itself.
        if (dyConsumed + dyUnconsumed > 0 && enableAutoLoadMore && enableLoadMore && state == IDLE
                && !target.canScrollVertically(1)) {
            startLoading();
        }
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child == header || child == footer) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child == header) {
                child.layout(0, top - child.getMeasuredHeight(), child.getMeasuredWidth(), top);
            } else if (child == footer) {
                child.layout(0, bottom, child.getMeasuredWidth(), bottom + child.getMeasuredHeight());
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
