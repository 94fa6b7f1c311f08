/*
 * Lists saved search keywords, and each row can be tapped to search again or to delete it. Clicks
 * read the position stored as a tag at bind time. Selecting passes the keyword to the ToastFacade
 * callback. Deleting removes the keyword from the list, redraws, tells SearchActivity when the
 * list becomes empty, and saves the remaining list to preferences as JSON.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatator.finance.R;
import com.quatator.finance.facade.ToastFacade;
import com.quatator.finance.ui.activity.SearchActivity;
import com.quatator.finance.util.PrefsUtils;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private Context context;

    private ToastFacade callback;

    /**
     * Deletions change this list in place, so any holder of the same list reference sees the
     * removals as well.
     */
    private List<String> keywords;

    public SearchHistoryAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setCallback(ToastFacade callback) {
        this.callback = callback;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.keyText.setText(keywords.get(position));
        // Both clickable views store the position so onClick can find the keyword. They are reset
        // on every bind because holders are reused.
        holder.deleteText.setTag(position);
        holder.layout.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (keywords != null) {
            return keywords.size();
        }
        return 0;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View layout;
        public TextView keyText;
        public TextView deleteText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            keyText = itemView.findViewById(R.id.tv_key);
            deleteText = itemView.findViewById(R.id.tv_delete);
            deleteText.setOnClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int index = (int) v.getTag();
                // Skips taps whose stored position is beyond the current list, for example a row
                // still on screen after a deletion shrank the list.
                if (keywords != null && keywords.size() > index) {
                    switch (v.getId()) {
                        case R.id.layout: {
                            if (callback != null) {
                                callback.selectKeyword(keywords.get(index));
                                // The keyword is selected first and then searched. Both steps are
                                // skipped when no callback has been set.
                                callback.search(keywords.get(index));
                            }
                            break;
                        }
                        case R.id.tv_delete: {
                            // index is an int primitive, so this calls remove(int) and deletes by
                            // position, not by matching a string value.
                            keywords.remove(index);
                            notifyDataSetChanged();
                            if (keywords.size() == 0 && context instanceof SearchActivity) {
                                ((SearchActivity) context).onHistoryCleared();
                            }
                            // Saves after every deletion, including the last one, so the stored
                            // history then holds the JSON for an empty list, "[]".
                            PrefsUtils.saveSearchHistory(v.getContext(), JSON.toJSONString(keywords));
                            break;
                        }
                    }
                }
            }
        }
    }
}
