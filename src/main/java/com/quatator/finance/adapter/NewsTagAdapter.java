/*
 * Supplies tag views for a FlowLayout from a generic list, and subclasses provide each tag's label
 * through getTagText. Each tag is inflated from one layout that has a left and a right divider
 * line, and the lines shown depend on the tag's position in the list. setData replaces the list
 * and asks the layout to rebuild its tags. A null list yields no tags.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public abstract class NewsTagAdapter<T> extends TagAdapter<T> {

    private Context context;

    private List<T> data;

    public NewsTagAdapter(Context context, List<T> data) {
        // The list also goes to TagAdapter, but getCount and getItem read this class's own field,
        // which setData replaces.
        super(data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataChanged();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(FlowLayout parent, int position, T item) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_tags, parent, false);
        TextView tagText = view.findViewById(R.id.tv_tags);
        View leftLine = view.findViewById(R.id.v_line_left);
        View rightLine = view.findViewById(R.id.v_line_right);

        // The first tag drops its left line and the last tag drops its right line; the others keep
        // the left line's space but hide it. A single tag is first and last, and drops both.
        if (position == 0) {
            leftLine.setVisibility(View.GONE);
            if (position == data.size() - 1) {
                rightLine.setVisibility(View.GONE);
            }
        } else {
            if (position == data.size() - 1) {
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.GONE);
            } else {
                leftLine.setVisibility(View.INVISIBLE);
            }
        }

        // Label and colour are set on every call because each tag view is freshly inflated above.
        tagText.setText(getTagText(item));
        tagText.setTextColor(getTextColor(context));
        return view;
    }

    /**
     * Subclasses can override this to change the tag text colour; by default it reads the
     * progress_color resource through ContextCompat.
     */
    public int getTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.progress_color);
    }

    public abstract String getTagText(T item);
}
