/*
 * Lists RecordInfo.RecordItem entries in a RecyclerView, each row showing a date, a count, and
 * either the record's amount or its status depending on the type given to setType. Only the first
 * row shows the top layout. setRecords replaces the list and refreshes the whole view, while
 * setType does not refresh, so it only affects rows bound afterwards.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private int type;
    private List<RecordInfo.RecordItem> records;
    /**
     * Built once in the constructor; the "yy.MM.dd" pattern gives a two-digit year, month and day
     * separated by dots.
     */
    private SimpleDateFormat dateFormat;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecordAdapter(Context context, List<RecordInfo.RecordItem> records) {
        this.context = context.getApplicationContext();
        this.records = records;

        dateFormat = new SimpleDateFormat("yy.MM.dd", Locale.CHINESE);
    }

    /**
     * 设置数据
     */
    public void setRecords(List<RecordInfo.RecordItem> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    public RecordHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_aerolite_record, parent, false);
        return new RecordHolder(view);
    }

    public void bindHolder(RecordHolder holder, int position) {
        // Recycled holders need both branches; GONE removes the top layout's space on every row
        // but the first.
        if (position == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }

        // 设置数据
        RecordInfo.RecordItem record = records.get(position);
        // record.time is treated as seconds and multiplied by 1000L to get the milliseconds Date
        // expects; the long literal keeps the product in long arithmetic so it cannot overflow
        // int.
        String date = dateFormat.format(new Date(record.time * 1000L));
        holder.dateText.setText(date);
        // Appending "" turns the count into a string; passing an int straight to setText would be
        // read as a string resource id instead.
        holder.contentText.setText(record.count + "");
        // Type 1 shows amount; any other value, including the default 0, shows status.
        String aerolite = type == 1 ? String.valueOf(record.amount) : String.valueOf(record.status);
        holder.aeroliteText.setText(aerolite);
    }

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        public LinearLayout topLayout;
        public TextView dateText;
        public TextView contentText;
        public TextView aeroliteText;

        public RecordHolder(View itemView) {
            super(itemView);

            topLayout = itemView.findViewById(R.id.ll_item_top);
            dateText = itemView.findViewById(R.id.tv_date);
            contentText = itemView.findViewById(R.id.tv_content);
            aeroliteText = itemView.findViewById(R.id.tv_aerolite);
        }
    }

}
