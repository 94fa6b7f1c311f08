/*
 * Lists browsing history entries, each row showing a read time and title. Binding stores the
 * NewsInfo on the row's layout. A tap reads it back and opens NewsDetailsActivity with that news
 * id. The holder is an inner class so its click handler can use the adapter's context.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.ui.activity.NewsDetailsActivity;

import java.util.List;

public class NewsHistoryAdapter extends RecyclerView.Adapter<NewsHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<NewsInfo> news;

    public NewsHistoryAdapter(Context context, List<NewsInfo> news) {
        // Holds the activity, so a row opens its news as an ordinary start from that activity.
        this.context = context;
        this.news = news;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setNews(List<NewsInfo> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    /**
     * No range check; a position past the end raises the list's own exception.
     */
    public NewsInfo getItem(int position) {
        if (news != null) {
            return news.get(position);
        }
        return null;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_browsing_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        NewsInfo newsInfo = getItem(position);
        holder.dateView.setText(newsInfo.read_time);
        holder.titleView.setText(newsInfo.title);
        // The click handler reads this tag to know which news item to open.
        holder.itemLayout.setTag(newsInfo);
    }

    @Override
    public int getItemCount() {
        if (news != null) {
            return news.size();
        }
        return 0;
    }

    /**
     * Non-static so onClick can reach the adapter's context to start the activity.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView dateView;
        public TextView titleView;
        public LinearLayout itemLayout;

        public HistoryViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            titleView = view.findViewById(R.id.tv_content);
            itemLayout = view.findViewById(R.id.ll_layout);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                Object object = view.getTag();
                // Only a view bound with a NewsInfo tag opens details; a view with any other tag
                // is ignored.
                if (object != null && object instanceof NewsInfo) {
                    NewsInfo newsInfo = (NewsInfo) object;
                    Intent intent = new Intent(context, NewsDetailsActivity.class);
                    // The details screen receives only the id, under the "id" key.
                    intent.putExtra("id", newsInfo.id);
                    context.startActivity(intent);
                }
            }
        }

    }
}
