/*
 * Shows a filter dialog that lists tags in a vertical RecyclerView, lets the user reset or confirm
 * the choice, and reports the confirmed tags as one comma-joined string. The tag list must be
 * handed in through setFilterTags before createDialog runs, because the adapter is built from that
 * field there. The adapter then holds the selection map that onClick reads or clears. A registered
 * OnFilterListener receives the result, after which the dialog dismisses itself.
 */
package com.quatator.finance.dialog;

import android.app.Dialog;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quatator.finance.R;
import com.quatator.finance.adapter.FilterAdapter;
import com.quatator.finance.bean.FilterTagsInfo;
import com.quatator.finance.permission.SimpleDialog;

import java.util.List;
import java.util.Map;

public class ProjectFilterDialog extends SimpleDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private List<FilterTagsInfo> filterTags;
    private OnFilterListener filterListener;

    @Override
    public Dialog createDialog(FragmentActivity activity) {
        if (activity == null) {
            // Without an activity there is no context for the custom layout, so the superclass
            // builds the dialog instead.
            return super.createDialog(activity);
        }
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle2);
        dialog.setContentView(R.layout.dialog_project_filter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_reset).setOnClickListener(this);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
        recyclerView = dialog.findViewById(R.id.rv_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Captures whatever list filterTags holds now, so a later setFilterTags call does not
        // reach this adapter.
        adapter = new FilterAdapter(activity, filterTags);
        recyclerView.setAdapter(adapter);
        //设置宽度和高度
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            // The window takes the full screen width and 70% of the screen height, pinned to the
            // bottom; a 1080x1920 display gives 1080x1344.
            lp.width = point.x;
            lp.height = (int) (point.y * 0.7); // 高度
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }
        return dialog;
    }

    public void setFilterTags(List<FilterTagsInfo> filterTags) {
        this.filterTags = filterTags;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                if (adapter != null) {
                    // Setting null and then the stored list again hands the adapter its original
                    // tags afresh. The selection map is then emptied in place.
                    adapter.setFilters(null);
                    adapter.setFilters(filterTags);
                    if (adapter.getSelectedTags() != null) {
                        adapter.getSelectedTags().clear();
                    }
                }
                break;
            case R.id.tv_sure:
                if (adapter != null) {
                    Map<String, String> tags = adapter.getSelectedTags();
                    if (tags != null) {
                        String finalTags = "";
                        // Values are joined with commas in the map's iteration order, so values A
                        // and B give "A,B". While the result is still empty, the next value
                        // replaces it instead of being appended, so "" then B gives "B".
                        for (Map.Entry<String, String> entry : tags.entrySet()) {
                            String value = entry.getValue();
                            if (!TextUtils.isEmpty(finalTags)) {
                                finalTags += "," + value;
                            } else finalTags = value;
                        }
                        if (filterListener != null) {
                            this.filterListener.onFilterSelected(finalTags);
                        }
                    }
                }
                this.dismiss();
            default:
                break;
        }
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.filterListener = listener;
    }

    public interface OnFilterListener {
        void onFilterSelected(String tags);
    }
}
