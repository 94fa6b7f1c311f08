/*
 * Lists projects in a RecyclerView and lets the user open a project, follow it, or jump to the
 * full project list. onBindViewHolder fills each row and stores the row's ProjectInfo as the tag
 * of the row, the follow icon and the "more" text. ProjectViewHolder.onClick reads that tag back
 * to act on the right project. Opening a project's details records it in selectedProject, so a
 * later setFollowed call can update that one entry. Following goes through CardFacade.follow,
 * needs a logged-in user, and shows a loading indicator while the request runs.
 */
package com.quatator.finance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.CardFacade;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.activity.AllProjectActivity;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.activity.ProjectDetailsActivity;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.DigitUtil;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.PrefsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {

    private Context context;

    private List<ProjectInfo> projects;

    /**
     * Built in the constructor from the Activity and used only by follow.
     */
    private CardFacade projectApi;

    /**
     * Set when a row is opened for details. Until then it is null, and setFollowed does nothing.
     */
    private ProjectInfo selectedProject;

    /**
     * Takes an Activity because click handling and follow cast the stored context to BaseActivity
     * to start screens and show loading, so the activity passed in must be a BaseActivity.
     */
    public ProjectAdapter(Activity context, List<ProjectInfo> projects) {
        projectApi = new CardFacade(context);
        this.context = context;
        this.projects = projects;
    }

    public void setProjects(List<ProjectInfo> projects) {
        // Only replaces the list reference; the caller must call a notify method afterwards for
        // rows to redraw.
        this.projects = projects;
    }

    /**
     * Maps the boolean to the int flag the rows read: true becomes 1 and false becomes 0. When
     * binding, any non-zero value counts as followed.
     */
    public void setFollowed(boolean followed) {
        if (selectedProject != null) {
            selectedProject.followed = followed ? 1 : 0;
            notifyDataSetChanged();
        }
    }

    public ProjectInfo getItem(int position) {
        return projects.get(position);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        ProjectInfo project = getItem(position);
        //显示标题
        if (project.project_type == 1) {
            holder.typeText.setText("热门项目");
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else if (project.project_type == 2) {
            holder.typeText.setText("最新入库");
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        //基本信息
        ImageLoader.loadImage(context, project.icon, holder.iconImage, -1, -1);
        holder.titleText.setText(project.name);
        holder.priceText.setText("价格￥" + project.price);
        //涨跌
        if (PrefsUtils.isRedUps(context)) {
            holder.riseFallText.setTextColor(context.getResources().getColorStateList(R.color.sl_tc_red_blue));
            holder.riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall, 0);
        } else {
            holder.riseFallText.setTextColor(context.getResources().getColorStateList(R.color.sl_tc_red_blue2));
            holder.riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall2, 0);
        }
        // The "%" is appended before the digit check, so the result depends on change alone; for
        // example "+2.5" becomes "+2.5%". When the check fails, the badge is made INVISIBLE and
        // keeps its space in the layout.
        String change = project.change + "%";
        if (DigitUtil.containsDigit(change)) {
            holder.riseFallText.setText(change);
            // Selected means a rise. Only a change that starts with "+" is selected, so "-1.2" and
            // "0" both show as not rising.
            holder.riseFallText.setSelected(project.change.startsWith("+"));
            holder.riseFallText.setVisibility(View.VISIBLE);
        } else {
            holder.riseFallText.setVisibility(View.INVISIBLE);
        }

        // Exactly one of the two icons is visible: the followed marker when followed is non-zero,
        // otherwise the tappable follow icon.
        if (project.followed != 0) {
            holder.rightIconImage.setVisibility(View.VISIBLE);
            holder.collectionIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.rightIconImage.setVisibility(View.INVISIBLE);
            holder.collectionIcon.setVisibility(View.VISIBLE);
        }
        // These tags let the shared click listener recover the project for whichever of the three
        // views was tapped. They are reset on every bind because holders are reused.
        holder.itemView.setTag(project);
        holder.collectionIcon.setTag(project);
        holder.moreText.setTag(project);
    }

    @Override
    public int getItemCount() {
        if (projects != null) {
            return projects.size();
        }
        return 0;
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootLayout;

        FrameLayout supportLayout;

        LinearLayout titleLayout;

        TextView typeText;

        TextView moreText;

        ImageView iconImage;

        ImageView rightIconImage;

        ImageView collectionIcon;

        TextView titleText;

        TextView priceText;

        TextView riseFallText;

        private ProjectViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout);
            titleLayout = itemView.findViewById(R.id.ll_project_title);
            typeText = itemView.findViewById(R.id.tv_project_type);
            moreText = itemView.findViewById(R.id.tv_project_more);
            supportLayout = itemView.findViewById(R.id.fl_support);
            iconImage = itemView.findViewById(R.id.iv_icon);
            rightIconImage = itemView.findViewById(R.id.iv_right_icon);
            collectionIcon = itemView.findViewById(R.id.iv_collection);
            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
            riseFallText = itemView.findViewById(R.id.tv_rise_fall);

            // One listener serves all three clickable views, and onClick tells them apart by view
            // id.
            this.itemView.setOnClickListener(this);
            moreText.setOnClickListener(this);
            collectionIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tags are set in onBindViewHolder, and a view without one is ignored.
            if (v != null && v.getTag() != null) {
                ProjectInfo info = (ProjectInfo) v.getTag();
                switch (v.getId()) {
                    // A row tap opens the details screen with the project id and records the
                    // project, so a later setFollowed call applies to it.
                    case R.id.layout: {
                        Intent intent = new Intent(context, ProjectDetailsActivity.class);
                        intent.putExtra("id", info.id);
                        ((BaseActivity) context).startActivityForResult(intent, 4376);
                        selectedProject = info;
                        break;
                    }
                    case R.id.iv_collection: {
                        follow(info);
                        break;
                    }
                    case R.id.tv_project_more: {
                        Intent intent = new Intent(context, AllProjectActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * When no user is logged in, it opens the login screen and returns without sending a request.
     * Otherwise it sends projectId and userId. On success it sets the project's followed flag to 1
     * and redraws all rows.
     */
    public void follow(final ProjectInfo project) {
        if (projectApi != null) {
            if (!UserManager.getInstance().isLoggedIn(context)) {
                Intent intent = new Intent(context, LoginRegistActivity.class);
                context.startActivity(intent);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("projectId", project.id);
            params.put("userId", UserManager.getInstance().getUserId(context));
            projectApi.follow(params, new EmptyResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    project.followed = 1;
                    ProjectAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onBefore(Request request, int id) {
                    // The loading indicator is shown in onBefore and hidden in onAfter, so it
                    // spans the whole request.
                    super.onBefore(request, id);
                    ((BaseActivity) context).showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    ((BaseActivity) context).hideLoading();
                }
            });
        }
    }
}
