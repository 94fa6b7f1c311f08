/*
 * Routes every child's click to this layout, which maps the child to its index, updates the
 * selected state and then calls the listener, so the listener sees the new selection already
 * shown.
 */
package com.quatator.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部导航: 每个子View是一项, 点击时选中该项并通知监听
 */
public class NavigationLinearLayout extends LinearLayout implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NavigationLinearLayout(Context context) {
        super(context);
    }

    public NavigationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are set once after inflation, so only children from the layout XML act as
        // items; children added later are not wired.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    // 选中第position项, 其余取消选中
    public void setSelectedItem(int position) {
        // A position outside 0 to count-1, such as -1, leaves no child selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        setSelectedItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }
}
