/*
 * Lists TaskInfo items in a RecyclerView, each row showing the task name, progress as
 * accomplish/max and an icon loaded from the task's url. Only the first row shows a header with
 * its task's typeName; every other row keeps the header invisible. setTasks swaps the list the
 * adapter reads, and onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.TaskInfo;
import com.quatator.finance.util.ImageLoader;

import java.util.List;

public class AeroliteTaskAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TaskInfo> tasks;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TaskHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AeroliteTaskAdapter(Context context, List<TaskInfo> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public TaskHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_aerolite_task, parent, false);
        return new TaskHolder(view);
    }

    public void bindHolder(TaskHolder holder, int position) {
        TaskInfo taskInfo = getTask(position);
        holder.nameText.setText(taskInfo.name);
        // With accomplish 3 and max 5 the text is "3/5".
        holder.percentageText.setText(taskInfo.accomplish + "/" + taskInfo.max);
        ImageLoader.loadImage(context, getTask(position).url, holder.iconView, -1, -1);

        // 设置第一个Item的头部
        if (position == 0) {
            holder.typeText.setText(taskInfo.typeName);
            holder.typeText.setVisibility(View.VISIBLE);
        } else {
            holder.typeText.setVisibility(View.INVISIBLE);
        }
    }

    public TaskInfo getTask(int position) {
        return tasks.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown until a list is supplied.
        if (tasks != null) {
            return tasks.size();
        }
        return 0;
    }

    /**
     * Replaces the list the adapter reads from; rows already bound keep their text until they are
     * bound again.
     */
    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView nameText;
        TextView percentageText;
        ImageView iconView;

        public TaskHolder(View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_task_type);
            nameText = itemView.findViewById(R.id.tv_name);
            percentageText = itemView.findViewById(R.id.tv_percentage);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

}
