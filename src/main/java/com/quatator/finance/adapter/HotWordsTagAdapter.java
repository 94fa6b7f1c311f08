/*
 * Base class for word tags in a TagFlowLayout. Each tag is inflated from one layout; subclasses
 * supply the text, and the color can be overridden. The list is handed to the library's TagAdapter
 * as well as kept here.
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

public abstract class HotWordsTagAdapter<T> extends TagAdapter<T> {

    private Context context;
    private List<T> items;

    public HotWordsTagAdapter(Context context, List<T> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(FlowLayout parent, int position, T item) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_words_tags, parent, false);
        TextView textView = view.findViewById(R.id.tv_tags);
        textView.setText(getText(item));
        textView.setTextColor(getTextColor(context));
        return view;
    }

    /**
     * 返回标签文本
     */
    public abstract String getText(T item);

    /**
     * 返回标签文本颜色
     */
    public int getTextColor(Context context) {
        // Default gray; override to color the tags differently.
        return ContextCompat.getColor(context, R.color.gray_565656);
    }

}
