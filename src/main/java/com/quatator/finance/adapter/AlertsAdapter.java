/*
 * Shows a list of market alerts, each row with a time, optional cover image, text, a star grade
 * and bull/bear vote counts with proportional bars. onBindViewHolder copies one AlertsInfo into
 * the row and stores the row position as the tag of its clickable views. A click in
 * AlertsViewHolder reads that position back and looks up the alert through getAlert. Vote taps
 * change the alert's counters in place and rebind the whole list. Logged-in users first send the
 * vote through the RegisterFacade, and the counters change only after a response arrives;
 * logged-out users only see a local toggle.
 */
package com.quatator.finance.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.AlertsInfo;
import com.quatator.finance.facade.RegisterFacade;
import com.quatator.finance.dialog.share.ShareAlertsDialog;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertsViewHolder> {

    private FragmentActivity activity;
    private List<AlertsInfo> alerts;
    /**
     * Sends votes for logged-in users; when null, vote taps from a logged-in user change nothing.
     */
    private RegisterFacade voteService;


    public AlertsAdapter(FragmentActivity activity, List<AlertsInfo> alerts, RegisterFacade voteService) {
        this.voteService = voteService;
        this.activity = activity;
        this.alerts = alerts;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter afterwards.
     */
    public void setAlerts(List<AlertsInfo> alerts) {
        this.alerts = alerts;
    }


    @Override
    public AlertsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_rv_alerts, parent, false);
        return new AlertsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertsViewHolder holder, int position) {
        AlertsInfo item = alerts.get(position);
        // published_at is in seconds, so it is scaled to milliseconds; the 1000L literal makes the
        // product a long.
        String time = new SimpleDateFormat("yyyyMMddHH:mm", Locale.CHINESE)
                .format(new Date(item.published_at * 1000L));

        Logger.log("AlertsListAdapter--", time);
        // The pattern gives 8 date characters followed by 5 for HH:mm, so keeping the last 5
        // characters leaves only the hour and minute.
        time = time.substring(time.length() - 5, time.length());

        holder.timeView.setText(time);
        // Rows are recycled, so the cover block must be hidden or shown explicitly on every bind.
        if (TextUtils.isEmpty(item.cover)) {
            holder.alertsLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(activity, item.cover, holder.coverImage
                    , R.mipmap.ic_0032, R.mipmap.ic_0032);
            holder.alertsLayout.setVisibility(View.VISIBLE);
        }
        holder.contentView.setText(item.content);
        // Counts below zero display as 0.
        holder.bullCount.setText(String.valueOf(item.bull < 0 ? 0 : item.bull));
        holder.bearCount.setText(String.valueOf(item.bear < 0 ? 0 : item.bear));
        holder.bullIcon.setSelected(item.support > 0);
        holder.bearIcon.setSelected(item.oppose > 0);

        // Weights share out the parent LinearLayout's space, so bull 30 and bear 10 give the bull
        // bar three quarters of the width.
        LinearLayout.LayoutParams bullParams = (LinearLayout.LayoutParams) holder.bullBar.getLayoutParams();
        bullParams.weight = item.bull;
        LinearLayout.LayoutParams bearParams = (LinearLayout.LayoutParams) holder.bearBar.getLayoutParams();
        bearParams.weight = item.bear;

        holder.ratingBar.setIsIndicator(true);
        holder.ratingBar.setStepSize(0.1f);
        holder.ratingBar.setMax(5);
        holder.ratingBar.setNumStars(5);
        // The expression reduces to grade itself, so a grade of 3 shows 3.0 of 5 stars; the 0.1
        // step allows fractional grades.
        holder.ratingBar.setRating((item.grade * 1.0f / 5f) * 5);

        // onClick reads these tags back to find which alert was tapped.
        holder.bullIcon.setTag(position);
        holder.bearIcon.setTag(position);
        holder.shareIcon.setTag(position);
        holder.itemView.setTag(position);
    }

    /**
     * Returns null for a position at or past the end of the list, and onClick then ignores the
     * tap.
     */
    public AlertsInfo getAlert(int position) {
        if (alerts.size() > position) {
            return alerts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (alerts != null) {
            return alerts.size();
        }
        return 0;
    }

    class AlertsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bullIcon;
        public TextView bearCount;
        public TextView contentView;
        public TextView timeView;
        public TextView bullCount;
        public ImageView coverImage;
        public ImageView shareIcon;
        public ConstraintLayout alertsLayout;
        public RatingBar ratingBar;
        public ImageView bearIcon;
        View line1, line2, bearBar, bullBar;
        /**
         * Sent as the vote's "method" value and compared in toggleVote to choose which counters
         * change.
         */
        private final String bullMethod = "bull";
        private final String bearMethod = "bear";

        private AlertsViewHolder(View view) {
            super(view);
            line1 = view.findViewById(R.id.v_line1);
            line2 = view.findViewById(R.id.v_line2);
            bearBar = view.findViewById(R.id.v_bear);
            bullBar = view.findViewById(R.id.v_bull);

            timeView = view.findViewById(R.id.tv_time);
            bearIcon = view.findViewById(R.id.iv_bear);
            contentView = view.findViewById(R.id.tv_alerts_content);
            shareIcon = view.findViewById(R.id.iv_share);
            alertsLayout = view.findViewById(R.id.cl_alerts);
            coverImage = view.findViewById(R.id.iv_alerts);
            bullIcon = view.findViewById(R.id.iv_bull);
            bearCount = view.findViewById(R.id.tv_bear_count);
            bullCount = view.findViewById(R.id.tv_bull_count);
            ratingBar = view.findViewById(R.id.rb_diamond);

            bullIcon.setOnClickListener(this);
            bearIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The whole row is also a click target, but its id matches no case, so a tap on it
            // only runs the lookup.
            int position = (int) view.getTag();
            AlertsInfo info = getAlert(position);
            if (info == null)
                return;
            switch (view.getId()) {
                case R.id.iv_bull:
                    // A logged-in tap waits for the server before changing the icon; a logged-out
                    // tap toggles locally straight away.
                    if (UserManager.getInstance().isLoggedIn(activity)) {
                        vote(info, bullMethod, view);
                    } else {
                        toggleVote(info, bullMethod, view);
                    }
                    break;
                case R.id.iv_bear:
                    if (UserManager.getInstance().isLoggedIn(activity)) {
                        vote(info, bearMethod, view);
                    } else {
                        if (alerts != null && alerts.size() > position) {
                            toggleVote(info, bearMethod, view);
                        }
                    }
                    break;
                case R.id.iv_share:
                    ShareAlertsDialog shareDialog = new ShareAlertsDialog();
                    shareDialog.setImageUrl(info.cover);
                    shareDialog.setContent(info.content);
                    shareDialog.showDialog(activity, getClass().getSimpleName());
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the request from the alert id and the method. Only a non-null successful response
         * toggles the icon and counters, so a failed request leaves them unchanged.
         */
        private void vote(final AlertsInfo info, final String method, final View view) {
            if (TextUtils.isEmpty(method))
                return;
            if (voteService != null) {
                Map<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(info.id));
                map.put("method", method);
                voteService.vote(map, new ResultCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null) {
                            if (alerts != null) {
                                toggleVote(info, method, view);
                            }
                        }
                    }

                    // Failures and exceptions are ignored, so the row keeps its previous state.
                    @Override
                    public void onFailed(int statusCode, String message) {
                    }

                    @Override
                    public void onException(Exception ex, int statusCode) {
                    }
                });
            }
        }

        /**
         * The view is flipped first and the branches read its new state. bull and bear are totals,
         * while support and oppose record this user's own vote. Selecting one side also withdraws
         * a vote already on the other side.
         */
        private void toggleVote(AlertsInfo info, String method, View view) {
            view.setSelected(!view.isSelected());
            if (info != null) {
                if (TextUtils.equals(method, bullMethod)) {
                    if (view.isSelected()) {
                        info.bull++;
                        info.support++;
                        // With bull 10, bear 4, support 0 and oppose 1, a bull tap gives bull 11
                        // and support 1, then bear 3 and oppose 0.
                        if (info.oppose > 0) {
                            info.bear--;
                            info.oppose--;
                        }
                    } else {
                        info.bull--;
                        info.support--;
                    }
                } else if (TextUtils.equals(method, bearMethod)) {
                    if (view.isSelected()) {
                        info.bear++;
                        info.oppose++;
                        if (info.support > 0) {
                            info.bull--;
                            info.support--;
                        }
                    } else {
                        info.bear--;
                        info.oppose--;
                    }
                }
                // Rebinding all rows resets the opposite icon from the updated support and oppose
                // values, because only the tapped view was flipped directly.
                notifyDataSetChanged();
            }
        }
    }

}
