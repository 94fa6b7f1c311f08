/*
 * Shows a list of selectable tags in which the selection lives on each TagsInfo, not on the view.
 * Binding copies isSelect onto the view's selected state. A click flips that state and writes it
 * back, so a recycled row shows the right state when it is bound again. Callers can read the
 * choices by scanning the TagsInfo objects.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.TagsInfo;

import java.util.List;

public class ColumnTagsAdapter extends RecyclerView.Adapter<ColumnTagsAdapter.TagViewHolder> {

    private Context context;
    private List<TagsInfo> tags;

    public ColumnTagsAdapter(Context context, List<TagsInfo> tags) {
        this.context = context.getApplicationContext();
        this.tags = tags;
    }

    /**
     * Replaces the list and redraws every row at once.
     */
    public void setTags(List<TagsInfo> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Does no range check; a position outside the list raises the list's own exception.
     */
    public TagsInfo getTag(int position) {
        if (tags != null) {
            return tags.get(position);
        }
        return null;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_column_tags, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        TagsInfo tag = getTag(position);
        holder.tagView.setText(tags.get(position).name);
        // The TagsInfo is stored on the view so the static holder can update it without reaching
        // the adapter.
        holder.tagView.setTag(tags.get(position));// 存放当前holder所对应的item
        holder.tagView.setSelected(tag.isSelect);//根据Item的状态，设置是否选中
    }

    @Override
    public int getItemCount() {
        if (tags != null) {
            return tags.size();
        }
        return 0;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView tagView;

        public TagViewHolder(View view) {
            super(view);
            tagView = view.findViewById(R.id.tv_tags);
            tagView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only a view bound with a TagsInfo tag is toggled; an unbound view is ignored.
            if (view.getTag() != null) {
                Object object = view.getTag();
                if (object != null && object instanceof TagsInfo) {
                    TagsInfo tag = (TagsInfo) object;
                    switch (view.getId()) {
                        case R.id.tv_tags:
                            //每点击一次，要改变其原有的状态，即：取反
                            view.setSelected(!view.isSelected());
                            // Writing the new state back to the bean keeps it across view
                            // recycling.
                            tag.isSelect = view.isSelected();
                            break;
                    }
                }
            }
        }
    }
}
