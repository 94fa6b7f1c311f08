/*
 * Shows mixed search results in one RecyclerView: news, alerts, projects and authors, with the row
 * layout chosen from each item's type field, 0 to 3. Each result carries isFirst and isLast flags,
 * which show a group heading on the first item of its group and a "more" link on the last. Adapter
 * positions are stored as view tags at bind time. Click handlers read them back to open a news
 * article, or to run a wider search through the ToastFacade callback with the current keyword.
 * setCallback and setKeyword must be called before any "more" link is tapped.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.ToastFacade;
import com.quatator.finance.bean.SearchInfo;
import com.quatator.finance.bean.SearchModelInfo;
import com.quatator.finance.ui.activity.NewsDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Receives every "more" click as search(keyword, 100) and is set through setCallback.
     */
    private ToastFacade callback;

    private List<SearchModelInfo> items;

    /**
     * The search term that "more" clicks pass back to the callback, set through setKeyword.
     */
    private String keyword;

    public SearchAdapter(Context context, List<SearchModelInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setCallback(ToastFacade callback) {
        this.callback = callback;
    }

    public void setItems(List<SearchModelInfo> items) {
        // Only replaces the list reference; the caller must notify afterwards for the rows to
        // redraw.
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The viewType comes from getItemViewType, which returns the item's type field: 0 for
        // news, 1 for alerts, 2 for projects and 3 for authors.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_search_news, parent, false);
                holder = new NewsViewHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_search_alerts, parent, false);
                holder = new AlertsViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_search_project, parent, false);
                holder = new SearchProjectViewHolder(view);
                break;
            }
            case 3: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rv_search_author, parent, false);
                holder = new AuthorViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // News, alerts and project rows check both the holder class and the item class before
        // casting. Author rows cast directly, so an item with type 3 must be a
        // SearchInfo.AuthorInfo.
        SearchModelInfo item = items.get(position);
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder vh = (NewsViewHolder) holder;
            if (item instanceof SearchInfo.NewsInfo) {
                SearchInfo.NewsInfo info = (SearchInfo.NewsInfo) item;
                // isFirst shows the news heading only on the group's first item, and isLast shows
                // the "more" link only on its last. Hidden views use GONE so they take no space.
                if (info.isFirst) {
                    vh.typeText.setVisibility(View.VISIBLE);
                } else {
                    vh.typeText.setVisibility(View.GONE);
                }
                if (info.isLast) {
                    vh.moreText.setVisibility(View.VISIBLE);
                } else {
                    vh.moreText.setVisibility(View.GONE);
                }
                vh.typeText.setText("新闻");
                vh.moreText.setText("查看更多新闻");
                vh.titleText.setText(info.title);
                // published_at is in seconds. Multiplying by 1000L makes it a long in
                // milliseconds, as Date needs, without int overflow; for example 60 becomes 60000.
                // The pattern prints the year, month and day, each followed by its Chinese unit
                // character.
                String date = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(new Date(info.published_at * 1000L));
                vh.dateText.setText(date);
                // The tag holds the adapter position so the click handler can look up the item. It
                // is refreshed on every bind because holders are reused.
                vh.moreText.setTag(position);
            }
        } else if (holder instanceof AlertsViewHolder) {
            AlertsViewHolder vh = (AlertsViewHolder) holder;
            if (item instanceof SearchInfo.AlertsInfo) {
                SearchInfo.AlertsInfo info = (SearchInfo.AlertsInfo) item;
                vh.typeText.setVisibility(info.isFirst ? View.VISIBLE : View.GONE);
                vh.moreText.setVisibility(info.isLast ? View.VISIBLE : View.GONE);
                vh.titleText.setText(info.title);
                vh.dateText.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(new Date(info.published_at * 1000L)));
                vh.moreText.setTag(position);
            }
        } else if (holder instanceof SearchProjectViewHolder) {
            SearchProjectViewHolder vh = (SearchProjectViewHolder) holder;
            if (item instanceof SearchInfo.ProjectInfo) {
                SearchInfo.ProjectInfo info = (SearchInfo.ProjectInfo) item;
                vh.typeText.setVisibility(info.isFirst ? View.VISIBLE : View.GONE);
                vh.moreText.setVisibility(info.isLast ? View.VISIBLE : View.GONE);
                vh.titleText.setText(info.title);
                vh.moreText.setTag(position);
            }
        } else if (holder instanceof AuthorViewHolder) {
            AuthorViewHolder vh = (AuthorViewHolder) holder;
            SearchInfo.AuthorInfo info = (SearchInfo.AuthorInfo) item;
            vh.moreText.setVisibility(info.isLast ? View.VISIBLE : View.GONE);
            vh.nameText.setText(info.title);
            vh.moreText.setTag(position);
        }
        // itemView also stores the position, and NewsViewHolder reads it to open the tapped
        // article.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list falls back to the superclass default of 0, which is
        // the news layout.
        if (items != null && items.size() > position) {
            return items.get(position).type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView typeText;
        public TextView titleText;
        public TextView dateText;
        public TextView moreText;

        public NewsViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            moreText = itemView.findViewById(R.id.tv_more);

            moreText.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both the row and the "more" link arrive here. A row tap opens the details screen
            // only when the item is a NewsInfo and sends its id as a String extra. A "more" tap
            // runs the wider search.
            if (view.getTag() != null) {
                int index = (int) view.getTag();
                if (view == itemView) {
                    if (items.get(index) instanceof SearchInfo.NewsInfo) {
                        SearchInfo.NewsInfo info = (SearchInfo.NewsInfo) items.get(index);
                        Intent intent = new Intent(context, NewsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(info.id));
                        context.startActivity(intent);
                    }
                }
                if (view.getId() == R.id.tv_more) {
                    callback.search(keyword, 100);
                }
            }
        }
    }

    class AlertsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView typeText;
        public TextView titleText;
        public TextView dateText;
        public TextView moreText;

        public AlertsViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            moreText = itemView.findViewById(R.id.tv_more);

            moreText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the "more" link has a listener in this holder, so only its id is handled. The
            // project and author holders below follow the same pattern.
            if (view.getTag() != null) {
                switch (view.getId()) {
                    case R.id.tv_more: {
                        callback.search(keyword, 100);
                    }
                }
            }
        }
    }

    class SearchProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView typeText;
        public TextView moreText;
        public TextView titleText;

        public SearchProjectViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            moreText = itemView.findViewById(R.id.tv_more);
            titleText = itemView.findViewById(R.id.tv_title);

            moreText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                switch (view.getId()) {
                    case R.id.tv_more: {
                        callback.search(keyword, 100);
                    }
                }
            }
        }
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView moreText;
        public ImageView headImage;
        public TextView nameText;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.tv_more);
            headImage = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);

            moreText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                switch (view.getId()) {
                    case R.id.tv_more: {
                        callback.search(keyword, 100);
                    }
                }
            }
        }
    }

}
