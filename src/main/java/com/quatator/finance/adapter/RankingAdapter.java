/*
 * Shows a ranked list of projects, each row with its rank number, name, price and percentage
 * change. The rank comes from the row's position, so the list's own order is the ranking. The
 * colours for the change follow the same user preference that ProjectAdapter reads.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.util.PrefsUtils;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    private Context context;

    private List<ProjectInfo> projects;

    public RankingAdapter(Context context, List<ProjectInfo> projects) {
        this.context = context;
        this.projects = projects;
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_ranking, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        // Positions start at 0, so the first row shows rank 1 and the tenth row shows 10.
        holder.rankText.setText(String.valueOf(position + 1));
        holder.nameText.setText(getItem(position).name);
        holder.valueText.setText("￥" + getItem(position).price);
        holder.gainsText.setText(getItem(position).change + "%");
        // Selected means a rise. Only a change that starts with "+" is selected, so "-0.8" and "0"
        // both show as not rising.
        holder.gainsText.setSelected(getItem(position).change.startsWith("+"));
        // The preference picks the colour-state list and arrow drawable. Both are set on every
        // bind because a recycled row keeps the look from its previous bind.
        if (PrefsUtils.isRedUps(context)) {
            holder.gainsText.setTextColor(context.getResources().getColorStateList(R.color.sl_tc_red_blue));
            holder.gainsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall, 0);
        } else {
            holder.gainsText.setTextColor(context.getResources().getColorStateList(R.color.sl_tc_red_blue2));
            holder.gainsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall2, 0);
        }
    }

    public ProjectInfo getItem(int position) {
        return projects.get(position);
    }

    @Override
    public int getItemCount() {
        if (projects != null) {
            return projects.size();
        }
        return 0;
    }

    public void setProjects(List<ProjectInfo> projects) {
        // Only replaces the list reference, with no notify call; the caller must notify afterwards
        // for the rows to change.
        this.projects = projects;
    }

    class RankingViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;

        TextView nameText;

        TextView valueText;

        TextView gainsText;

        public RankingViewHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_ranking);
            nameText = itemView.findViewById(R.id.tv_name);
            valueText = itemView.findViewById(R.id.tv_value);
            gainsText = itemView.findViewById(R.id.tv_gains);
        }
    }
}
