/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with a mixed list of NewsInfo
 * entries: an entry whose ad field is set becomes a full-width advertisement row, any other a news
 * row with cover, title, time, up to two tags and an exclusive label. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and
 * stores the position in the item view's tag. The holders' click handlers read that tag back to
 * open the ad url in BrowserActivity or the news item in NewsDetailsActivity.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.AdvertisingInfo;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.ui.activity.BrowserActivity;
import com.quatator.finance.ui.activity.NewsDetailsActivity;
import com.quatator.finance.util.ImageLoader;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<NewsInfo> news;

    /**
     * Set only when the adapter is created with a NewsDetailsActivity as context; news clicks then
     * reload that screen instead of starting a new one.
     */
    private NewsDetailsActivity detailsActivity;

    public NewsListAdapter(Context context, List<NewsInfo> news) {
        if (context instanceof NewsDetailsActivity) {
            detailsActivity = ((NewsDetailsActivity) context);
        }

        this.context = context;
        this.news = news;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置新闻条目
     */
    public void setNews(List<NewsInfo> news) {
        this.news = news;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The cast below assumes the RecyclerView's layout manager is a
        // StaggeredGridLayoutManager; setFullSpan(true) makes the advertisement stretch across all
        // columns.
        if (viewType == ItemType.ADVERTISEMENT.ordinal()) {
            View view = inflater.inflate(R.layout.item_rv_advertisement, parent, false);

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new AdvertisementHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_news, parent, false);
            holder = new NewsHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdvertisementHolder) {
            AdvertisementHolder adHolder = (AdvertisementHolder) holder;
            AdvertisingInfo ad = news.get(position).ad;
            adHolder.titleText.setText(ad.title);
            ImageLoader.loadImage(context, ad.cover, adHolder.cover, R.mipmap.ic_0032, R.mipmap.ic_0032);
        } else if (holder instanceof NewsHolder) {
            NewsHolder newsHolder = (NewsHolder) holder;
            NewsInfo newsInfo = news.get(position);
            // 判断是否为独家
            if (newsInfo.exclusive == 0) {
                newsHolder.typeLabel.setVisibility(View.GONE);
            } else {
                newsHolder.typeLabel.setVisibility(View.VISIBLE);
            }
            // 设置标签
            newsHolder.firstTag.setText("");
            newsHolder.secondTag.setText("");
            if (newsInfo.tag != null) {
                for (int i = 0; i < newsInfo.tag.size(); i++) {
                    if (i == 0) {
                        newsHolder.firstTag.setText(newsInfo.tag.get(0).name);
                    }
                    if (i == 1) {
                        newsHolder.secondTag.setText(newsInfo.tag.get(1).name);
                    }
                }
            }
            newsHolder.timeText.setText(newsInfo.time_s);
            newsHolder.titleText.setText(newsInfo.title);
            ImageLoader.loadImage(context, newsInfo.cover, newsHolder.cover, R.mipmap.ic_0032, R.mipmap.ic_0032);
        }

        // The position is saved on the view so the click listeners, which are set once per holder,
        // can find the entry currently bound to it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only ADVERTISEMENT (ordinal 1) or NEWS (ordinal 2) come back from here.
        // onCreateViewHolder compares against the same enum's ordinal, so both sides stay
        // consistent if the constants are reordered.
        return (news.get(position).ad == null ? ItemType.NEWS : ItemType.ADVERTISEMENT).ordinal();
    }

    @Override
    public int getItemCount() {
        if (news != null) {
            return news.size();
        }
        return 0;
    }

    /**
     * Row kinds, passed to RecyclerView as view types by their ordinal.
     */
    public enum ItemType {
        SLIDESHOW, ADVERTISEMENT, NEWS,
    }

    class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cover;
        TextView typeLabel;
        TextView timeText;
        TextView titleText;
        TextView firstTag, secondTag;

        private NewsHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_news);
            typeLabel = itemView.findViewById(R.id.tv_type);
            timeText = itemView.findViewById(R.id.tv_time);
            titleText = itemView.findViewById(R.id.tv_title);
            firstTag = itemView.findViewById(R.id.tv_tags);
            secondTag = itemView.findViewById(R.id.tv_tags1);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The guard covers a list replaced by setNews with fewer entries than when this row
            // was bound.
            int position = (Integer) v.getTag();
            if (news == null || position >= news.size()) {
                return;
            }

            String newsId = news.get(position).id;
            // Inside NewsDetailsActivity the content is swapped through setupContent with a Bundle
            // holding "id"; elsewhere a new NewsDetailsActivity is started with the same "id"
            // extra.
            if (detailsActivity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("id", newsId);
                detailsActivity.setupContent(bundle);
            } else {
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                intent.putExtra("id", newsId);
                context.startActivity(intent);
            }
        }
    }

    class AdvertisementHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cover;
        TextView titleText;

        private AdvertisementHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_advertisement);
            titleText = itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored by onBindViewHolder and opens the ad's url in
            // BrowserActivity under the "url" extra.
            int position = (Integer) v.getTag();
            NewsInfo newsInfo = news.get(position);
            if (newsInfo.ad != null) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", newsInfo.ad.url);
                context.startActivity(intent);
            }
        }
    }

}
