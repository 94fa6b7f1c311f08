/*
 * Shows project detail entries as rows of name and content in a RecyclerView. setDetails replaces
 * the list and redraws every row; a null list shows no rows.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.ProjectDetailsInfo;

import java.util.List;

public class ProjectDetailsAdapter extends RecyclerView.Adapter<ProjectDetailsAdapter.OverviewViewHolder> {

    private Context context;

    private List<ProjectDetailsInfo.Details> details;

    public ProjectDetailsAdapter(Context context, List<ProjectDetailsInfo.Details> details) {
        // Keeps the application context so the adapter holds no reference to a screen; it is used
        // only to inflate rows.
        this.context = context.getApplicationContext();
        this.details = details;
    }

    public void setDetails(List<ProjectDetailsInfo.Details> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_overview, parent, false);
        return new OverviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OverviewViewHolder holder, int position) {
        // The position indexes straight into the list, and both texts are shown exactly as stored
        // in the Details entry.
        holder.nameText.setText(details.get(position).name);
        holder.contentText.setText(details.get(position).content);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows nothing until
        // setDetails supplies data.
        if (details != null) {
            return details.size();
        }
        return 0;
    }

    static class OverviewViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView contentText;

        public OverviewViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
