// Stands in for SmartRefreshLayout 1.x's ClassicsFooter (not served): a text line with a progress spinner below the list.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar progressView;
    private final TextView titleView;

    public ClassicsFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.GRAY);
        titleView.setPadding((int) (10 * density), 0, 0, 0);
        titleView.setText("上拉加载更多");
        addView(titleView);
        setDrawableSize(20f);
    }

    /** Size of the spinner in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        // Only the spinner is sized here; the library's footer applies this size to its arrow
        // image too.
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        progressView.setLayoutParams(new LayoutParams(size, size));
        return this;
    }

    @Override
    public void onPulling(float percent) {
        titleView.setText(percent >= 1 ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onLoading(boolean loading) {
        progressView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            titleView.setText("正在加载...");
        }
    }
}
