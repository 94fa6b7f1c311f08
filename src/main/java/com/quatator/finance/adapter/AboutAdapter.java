/*
 * Shows a list of AboutInfo entries in a RecyclerView, one row per entry with its title followed
 * by a colon and then its content. The framework's onCreateViewHolder and onBindViewHolder hand
 * off to createHolder and bindHolder, which inflate item_rv_about and fill an AboutHolder.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.AboutInfo;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AboutInfo> aboutInfos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AboutHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AboutAdapter(Context context, List<AboutInfo> aboutInfos) {
        // The application context is kept instead of the passed one, so the adapter does not hold
        // on to an activity; it is only used to get a LayoutInflater.
        this.context = context.getApplicationContext();
        this.aboutInfos = aboutInfos;
    }

    public AboutHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_about, parent, false);
        return new AboutHolder(view);
    }

    public void bindHolder(AboutHolder holder, int position) {
        // A title of "Phone" is shown as "Phone:".
        holder.typeText.setText(aboutInfos.get(position).title + ":");
        holder.cooperatorText.setText(aboutInfos.get(position).content);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (aboutInfos != null) {
            return aboutInfos.size();
        }
        return 0;
    }

    static class AboutHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextView cooperatorText;

        public AboutHolder(View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_type);
            cooperatorText = itemView.findViewById(R.id.tv_cooperator);
        }
    }
}
