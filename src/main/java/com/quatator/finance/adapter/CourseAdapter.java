/*
 * Lists course entries, each row showing a date and its content text. Dates arrive as compact
 * yyyyMMdd strings and are reformatted on every bind through formatDate. The adapter keeps the
 * application context and uses it only to inflate rows. A null list shows no rows.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.CourseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {


    private Context context;
    private List<CourseInfo> courses;

    public CourseAdapter(Context context, List<CourseInfo> courses) {
        this.context = context.getApplicationContext();
        this.courses = courses;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setCourses(List<CourseInfo> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // The raw ymd value is reformatted on each bind, not cached.
        String dateTime = formatDate(courses.get(position).ymd);
        holder.dateView.setText(dateTime);
        holder.contentView.setText(courses.get(position).content);
    }

    @Override
    public int getItemCount() {
        if (courses != null) {
            return courses.size();
        }
        return 0;
    }

    /**
     * 将一个 yyyyMMdd String 格式的时间转换为 yyyy年MM月dd日 的时间
     *
     * @return 格式化后时间
     */
    public String formatDate(String time) {
        // An empty or null input returns null straight away and skips parsing.
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String dateTime = null;
        // Each call builds new formatter instances, one to parse the compact form and one to print
        // the year, month and day form.
        try {
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).parse(time);
            dateTime = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView contentView;

        public CourseViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            contentView = view.findViewById(R.id.tv_content);
        }
    }
}
