/*
 * Shows one project's details, chosen by the "id" intent extra: icon, name, price, market cap,
 * price change, tags, and a two-page pager holding an introduction fragment and a news list
 * fragment. The details are fetched through CardFacade once the pager is laid out and kept in
 * details for sharing. showDetails then pushes them into the header views, the tag adapter and
 * both fragments. Tabs and pager are kept in step in both directions. The follow button flips a
 * local followed flag after each successful server call and sends users who are not logged in to
 * log in first. finish always returns RESULT_OK with the follow state and whether details were
 * ever shown.
 */
package com.quatator.finance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.PagerFragmentAdapter;
import com.quatator.finance.adapter.NewsTagAdapter;
import com.quatator.finance.facade.CardFacade;
import com.quatator.finance.bean.ProjectDetailsInfo;
import com.quatator.finance.bean.ProjectTagsInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.dialog.share.ShareProjectDialog;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.util.DigitUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.NewsListFragment;
import com.quatator.finance.ui.fragment.ProjectIntroductionFragment;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ProjectDetailsActivity extends BaseActivity {

    private ImageView iconImage;
    private TextView backText;
    private TextView titleText;
    private TextView priceText;
    private TextView collectionText;
    private TextView shareText;
    private TextView riseFallText;
    private TextView marketCapText;
    private TextView introductionTab;
    private TextView newsTab;
    private TagFlowLayout tagLayout;
    private ViewPager contentPager;

    private CardFacade projectService;
    private NewsTagAdapter<ProjectTagsInfo> tagAdapter;
    private PagerFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private NewsListFragment newsFragment;
    private ProjectIntroductionFragment introductionFragment;

    /**
     * Read from the "id" extra and sent with both the load and the follow requests.
     */
    private String projectId;
    /**
     * Last loaded details. It stays null until a load succeeds, and sharing does nothing until
     * then.
     */
    private ProjectDetailsInfo details;

    /**
     * Set only at the end of a full showDetails. finish returns it so the caller can tell whether
     * followed came from the server.
     */
    private boolean requestSuccess;

    /**
     * Seeded from info.followed, then flipped after each successful follow request.
     */
    private boolean followed;

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        projectId = getIntent().getStringExtra("id");
        projectService = new CardFacade(this);
        introductionFragment = new ProjectIntroductionFragment();
        newsFragment = new NewsListFragment();
        // The order of this list fixes the page indexes, 0 for introduction and 1 for news; the
        // tab handlers and onPageSelected rely on it.
        fragments = new ArrayList<>();
        fragments.add(introductionFragment);
        fragments.add(newsFragment);
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), null, fragments);
        // Tags start with no data until showDetails supplies them. Each tag shows its tagName in
        // gray.
        tagAdapter = new NewsTagAdapter<ProjectTagsInfo>(this, null) {
            @Override
            public String getTagText(ProjectTagsInfo item) {
                return item.tagName;
            }

            @Override
            public int getTextColor(Context context) {
                return ContextCompat.getColor(context, R.color.gray_888888);
            }
        };
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // The shared title bar is hidden; the layout provides its own back, follow and share
        // controls.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iconImage = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        priceText = findViewById(R.id.tv_price);
        backText = findViewById(R.id.tv_back);
        collectionText = findViewById(R.id.tv_collection);
        // Starts unfollowed and with the introduction tab selected, matching page 0, until the
        // details arrive.
        collectionText.setSelected(false);
        shareText = findViewById(R.id.tv_share);
        riseFallText = findViewById(R.id.tv_rise_fall);
        marketCapText = findViewById(R.id.tv_value);
        tagLayout = findViewById(R.id.tfl_tags);
        introductionTab = findViewById(R.id.tv_introduction);
        introductionTab.setSelected(true);
        newsTab = findViewById(R.id.tv_news);
        contentPager = findViewById(R.id.vp_project_details);

        contentPager.setAdapter(pagerAdapter);
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        introductionTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        backText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any page other than 0 selects the news tab, which covers the two pages here.
                if (position == 0) {
                    introductionTab.setSelected(true);
                    newsTab.setSelected(false);
                }
                else {
                    introductionTab.setSelected(false);
                    newsTab.setSelected(true);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Asked once the pager is attached and has made both pages, which the answer fills.
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                loadDetails();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_collection:
                toggleFollow();
                break;
            case R.id.tv_introduction:
                introductionTab.setSelected(true);
                newsTab.setSelected(false);
                // false jumps to the page without a smooth scroll.
                contentPager.setCurrentItem(0, false);
                break;
            case R.id.tv_news:
                introductionTab.setSelected(false);
                newsTab.setSelected(true);
                contentPager.setCurrentItem(1, false);
                break;
            case R.id.tv_share:
                if (details != null) {
                    // For example, a project named Coin whose founders are Dev and Kai gives the
                    // share title "Coin\tDev"; with no founders it is just "Coin".
                    ShareProjectDialog dialog = new ShareProjectDialog();
                    // The first founder follows the name, when there is one.
                    dialog.shareTitle = details.name + (details.founder == null || details.founder.isEmpty()
                            ? "" : "\t" + details.founder.get(0).name);
                    dialog.shareDesc = details.grade_comment;
                    dialog.shareUrl = details.share;
                    // The class's simple name is passed along with this activity to showDialog.
                    dialog.showDialog(this, getClass().getSimpleName());
                }
                break;
        }
    }

    public void toggleFollow() {
        if (projectService != null) {
            // Users who are not logged in go to the login screen and nothing is sent; they must
            // tap again after logging in.
            if (!UserManager.getInstance().isLoggedIn(this)) {
                startActivity(new Intent(this, LoginRegistActivity.class));
                return;
            }
            // The request carries only the two ids and no direction. The button shows the local
            // flag, flipped after each success.
            Map<String, String> params = new HashMap<>();
            params.put("projectId", projectId);
            params.put("userId", UserManager.getInstance().getUserId(this));
            projectService.follow(params, new EmptyResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    followed = !followed;
                    collectionText.setSelected(followed);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    hideLoading();
                }
            });
        }
    }

    public void loadDetails() {
        if (projectService != null) {
            Map<String, String> params = new HashMap<>();
            params.put("id", projectId);
            projectService.load(params, new EmptyResultCallback<HttpResponse<ProjectDetailsInfo>>() {
                @Override
                public void onSuccess(HttpResponse<ProjectDetailsInfo> response) {
                    super.onSuccess(response);
                    // details is stored before the views are filled, so sharing uses the same
                    // object that is shown.
                    showDetails(details = response.data);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    hideLoading();
                }
            });
        }
    }

    public void showDetails(ProjectDetailsInfo info) {
        // Null data leaves the views at their defaults and requestSuccess false.
        if (info == null) return;
        tagAdapter.setData(info.tag);
        ImageLoader.loadImage(this, info.icon, iconImage, -1, -1);
        titleText.setText(info.name);
        priceText.setText("价格￥" + info.price);

        marketCapText.setText("市值￥" + info.marketcap);

        // The change is shown with a percent sign and marked selected when it starts with "+". For
        // example, "+3.2" becomes "+3.2%" and is selected, while "-1.5" becomes "-1.5%" and is
        // not. Text that DigitUtil.containsDigit rejects hides the view instead.
        String change = info.change + "%";
        if (!DigitUtil.containsDigit(change)) riseFallText.setVisibility(View.INVISIBLE);
        else {
            riseFallText.setText(change);
            riseFallText.setSelected(info.change.startsWith("+"));
        }

        // The preference chooses one of two color and drawable selector pairs; within a pair, the
        // selected state set above picks the look. These are applied even when the view is hidden.
        if (PrefsUtils.isRedUps(this)) {
            riseFallText.setTextColor(getResources().getColorStateList(R.color.sl_tc_red_blue));
            riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall, 0);
        }
        else {
            riseFallText.setTextColor(getResources().getColorStateList(R.color.sl_tc_red_blue2));
            riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall2, 0);
        }
        // Any non-zero value counts as followed.
        followed = info.followed != 0;
        collectionText.setSelected(followed);
        introductionFragment.showDetails(info);
        newsFragment.setNews(info.news);
        requestSuccess = true;
    }

    @Override
    public void finish() {
        // Returns RESULT_OK on every exit, including before any load. The caller reads both
        // extras, and isRequestSuccess tells it whether isFollowed reflects loaded data.
        Intent intent = new Intent();
        intent.putExtra("isFollowed", followed);
        intent.putExtra("isRequestSuccess", requestSuccess);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_details;
    }
}
