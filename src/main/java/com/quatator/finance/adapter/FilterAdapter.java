/*
 * Shows groups of filter tags, one row per FilterTagsInfo, each row holding a TagFlowLayout of
 * that group's tags. The group id is stored on the title view and serves as the key into
 * selectedTags, which maps each group id to the id of the tag chosen in it. A tag click brings the
 * child views' selected state into line with the flow layout's own selection, then records or
 * clears that group's choice. Callers read the result through getSelectedTags.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.FilterTagsInfo;
import com.quatator.finance.bean.TagsInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private List<FilterTagsInfo> filters;
    /**
     * At most one tag id per group id, because each new choice replaces the last one.
     */
    private Map<String, String> selectedTags;
    private Context context;

    public FilterAdapter(Context context, List<FilterTagsInfo> filters) {
        this.context = context.getApplicationContext();
        this.filters = filters;
        this.selectedTags = new HashMap<>();
    }

    /**
     * Replaces the groups and redraws; recorded selections in selectedTags are kept.
     */
    public void setFilters(List<FilterTagsInfo> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public FilterTagsInfo getFilter(int position) {
        if (filters != null) {
            return filters.get(position);
        }
        return null;
    }

    /**
     * Returns the live map, so later tag clicks change what the caller holds.
     */
    public Map<String, String> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_filter_tags, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Bind runs only for positions below getItemCount, which is 0 when the list is null, so
        // filter is not null here.
        FilterTagsInfo filter = getFilter(position);
        holder.titleView.setText(filter.name);
        // The title tag is rewritten on each bind, so a recycled holder records clicks under its
        // current group's id.
        holder.titleView.setTag(filter.id);
        // The same per-row tag adapter is refilled with the group's tags, not rebuilt.
        holder.tagAdapter.setData(filter.tags);
    }

    @Override
    public int getItemCount() {
        if (filters != null) {
            return filters.size();
        }
        return 0;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TagFlowLayout tagLayout;

        public NewsTagAdapter<TagsInfo> tagAdapter;

        public FilterViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type);
            tagLayout = view.findViewById(R.id.tfl_tags);
            // Created with no data; onBindViewHolder supplies the tags for whichever group the row
            // shows.
            tagAdapter = new NewsTagAdapter<TagsInfo>(context, null) {
                @Override
                public String getTagText(TagsInfo tag) {
                    return tag.name;
                }

                @Override
                public View getView(FlowLayout parent, int position, TagsInfo item) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_project_filter_tags_text, parent, false);
                    TextView textView = view.findViewById(R.id.tv_tags);
                    textView.setText(getTagText(item));
                    return view;
                }
            };
            tagLayout.setAdapter(tagAdapter);
            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // All children are cleared first, then only those in the layout's selected set
                    // are marked, so every child's state matches the set after each click.
                    int childSize = tagLayout.getChildCount();
                    for (int i = 0; i < childSize; i++) {
                        tagLayout.getChildAt(i).setSelected(false);
                    }
                    Set<Integer> selectPosSet = tagLayout.getSelectedList();
                    for (Integer selectedPosition : selectPosSet) {
                        View child = tagLayout.getChildAt(selectedPosition);
                        child.setSelected(true);
                    }
                    if (titleView.getTag() != null) {
                        String key = String.valueOf(titleView.getTag());
                        // The clicked tag's id replaces any earlier choice for this group; a click
                        // that deselected it clears the group.
                        if (selectPosSet.contains(position)) {
                            selectedTags.put(key, tagAdapter.getItem(position).id);
                        } else {
                            selectedTags.remove(key);
                        }
                    }
                    // Returning false does not mark the click as fully handled.
                    return false;
                }
            });
        }
    }
}
