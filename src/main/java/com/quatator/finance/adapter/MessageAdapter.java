/*
 * Shows a list of messages, each row with its type label, content and creation time. The time is
 * formatted with a single formatter built once in the constructor and reused on every bind. The
 * adapter keeps the application context only for inflating rows. A null list gives zero rows.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.MessageInfo;
import com.quatator.finance.bean.TagsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context context;
    private List<MessageInfo> messages;
    /**
     * Built once and shared by all binds; it prints the year, month and day followed directly by
     * hour and minute, with no separator.
     */
    private SimpleDateFormat dateFormat;

    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.context = context.getApplicationContext();
        this.messages = messages;
        this.dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.CHINESE);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter.
     */
    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;
    }

    /**
     * No range check; a position past the end raises the list's own exception.
     */
    public MessageInfo getMessage(int position) {
        if (messages != null) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Bind runs only for positions below getItemCount, which is 0 when the list is null, so
        // message is not null here.
        MessageInfo message = getMessage(position);
        holder.messageView.setText(message.content);
        holder.typeView.setText(message.type_s);
        // created_at is in seconds; the 1000L literal turns the product into milliseconds held in
        // a long.
        String time = dateFormat.format(new Date(message.created_at * 1000L));
        holder.timeView.setText(time);
    }

    @Override
    public int getItemCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView typeView;
        public TextView timeView;
        public TextView messageView;

        public MessageViewHolder(View view) {
            super(view);
            typeView = view.findViewById(R.id.tv_message_type);
            timeView = view.findViewById(R.id.tv_message_time);
            messageView = view.findViewById(R.id.tv_message);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                Object object = view.getTag();
                if (object != null && object instanceof TagsInfo) {
                    TagsInfo tag = (TagsInfo) object;
                    switch (view.getId()) {
                        case R.id.tv_tags:
                            //每点击一次，要改变其原有的状态，即：取反
                            view.setSelected(!view.isSelected());
                            tag.isSelect = view.isSelected();
                            break;
                    }
                }
            }
        }
    }
}
