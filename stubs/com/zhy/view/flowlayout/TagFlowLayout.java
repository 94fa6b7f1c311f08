// Stands in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout, not served): one tag view per adapter item, a click toggles the tag's selection;
// with max_select="1" a click on another tag moves the selection there.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /** Called after the click has toggled the tag; false lets the layout mark the tag's view selected or not. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new HashSet<>();
    private int maxSelect = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int n = 0; attrs != null && n < attrs.getAttributeCount(); n++) {
            if ("max_select".equals(attrs.getAttributeName(n))) {
                maxSelect = attrs.getAttributeIntValue(n, -1);
            }
        }
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** Positions of the selected tags. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    /** Rebuilds the tag views from the adapter; the selection starts empty. */
    void changeAdapter() {
        removeAllViews();
        selected.clear();
        for (int n = 0; n < adapter.getCount(); n++) {
            final int position = n;
            View tagView = tagView(adapter, position);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selected.remove(position)) {
                        // Only a limit of 1 is kept; the library's TagFlowLayout also stops new
                        // selections once a larger max_select is reached.
                        if (maxSelect == 1) {
                            for (int other : selected) {
                                getChildAt(other).setSelected(false);
                            }
                            selected.clear();
                        }
                        selected.add(position);
                    }
                    if (onTagClickListener == null || !onTagClickListener.onTagClick(view, position, TagFlowLayout.this)) {
                        view.setSelected(selected.contains(position));
                    }
                }
            });
            addView(tagView);
        }
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
