/*
 * Shows founders in a RecyclerView, one row per FounderInfo with its name and avatar image. The
 * list reference is kept as given, and setFounders swaps it and redraws every row; a null list
 * shows zero rows.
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
import com.quatator.finance.bean.FounderInfo;
import com.quatator.finance.util.ImageLoader;

import java.util.List;

public class FounderAdapter extends RecyclerView.Adapter<FounderAdapter.FounderViewHolder> {

    private Context context;

    private List<FounderInfo> founders;

    public FounderAdapter(Context context, List<FounderInfo> founders) {
        // Keeps the application context instead of the caller's, so the adapter holds no reference
        // to a screen; it is used for inflating rows and loading avatars.
        this.context = context.getApplicationContext();
        this.founders = founders;
    }

    public void setFounders(List<FounderInfo> founders) {
        this.founders = founders;
        notifyDataSetChanged();
    }

    @Override
    public FounderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_founder, parent, false);
        return new FounderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FounderViewHolder holder, int position) {
        holder.nameText.setText(founders.get(position).name);
        // Passes R.mipmap.iv_unuser for both trailing resource arguments of ImageLoader, so
        // whichever one the loader falls back to shows the same default user icon.
        ImageLoader.loadImageWithTransform(context, founders.get(position).avatar, holder.avatarImage, R.mipmap.iv_unuser, R.mipmap.iv_unuser);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows nothing until
        // setFounders supplies data.
        if (founders != null) {
            return founders.size();
        }
        return 0;
    }

    static class FounderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView avatarImage;

        public FounderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
