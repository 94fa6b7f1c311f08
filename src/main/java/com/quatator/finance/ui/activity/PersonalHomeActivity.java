/*
 * Shows the signed-in user's own home screen. A header holds the avatar, name and signature read
 * from UserManager, and below it a NewsListFragment shows that user's news, fetched page by page
 * through BannerFacade. initViews attaches the fragment that initBaseComponents creates, and
 * initData fills the header and asks for the first page. Each successful load adds its items to
 * newsList, moves page forward and decides whether load-more stays on. An OK result from the
 * profile editor marks the profile as edited, and finish then hands the stored avatar, name and
 * signature back to whoever opened this screen.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.facade.BannerFacade;
import com.quatator.finance.bean.HomeNewsInfo;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.StatusBarUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalHomeActivity extends BaseActivity {

    /**
     * Request code used to open PersonalInfoActivity; onActivityResult acts only on results that
     * carry it.
     */
    private final int editRequestCode = 0x1113;

    private ImageView avatarImage;
    private TextView backText;
    private TextView nameText;
    private TextView signatureText;
    private TextView editorText;
    private TextView contributeText;
    private LinearLayout homeTitleBar;

    private SmartRefreshLayout refreshLayout;
    private BannerFacade newsService;
    private NewsListFragment newsFragment;

    /**
     * Holds every item received so far, in arrival order. The fragment is always given this whole
     * list, not just the newest page.
     */
    private List<NewsInfo> newsList;
    /**
     * Set when an edit result comes back; finish checks it to decide whether to return a result.
     */
    private boolean profileEdited;

    /**
     * Next page to ask for, counting from 1. It goes up only after a successful load, so a failed
     * request leaves it unchanged and the same page is asked for again.
     */
    private int page = 1;

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        newsList = new ArrayList<>();
        newsFragment = new NewsListFragment();
        newsService = new BannerFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarMiddle.setVisibility(View.INVISIBLE);
        // The right item loses its icon and gets a text label, but the shared bar is then hidden
        // as a whole; the layout's own ll_title_bar is used instead.
        titleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBarRight.setText("编辑资料");
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With fitsSystemWindows off, content is laid out under the status bar, so the custom bar
        // is pushed down by the status bar height as a top margin.
        getContentView(this).setFitsSystemWindows(false);
        homeTitleBar = findViewById(R.id.ll_title_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) homeTitleBar.getLayoutParams();
        params.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures start off. Load-more is switched on only by loadNews, once the server
        // reports more items than the list holds.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        avatarImage = findViewById(R.id.iv_head);
        backText = findViewById(R.id.tv_back);
        nameText = findViewById(R.id.tv_name);
        signatureText = findViewById(R.id.tv_signature);
        editorText = findViewById(R.id.tv_editor);
        contributeText = findViewById(R.id.tv_contribute);

        // commitNow attaches the fragment at once, so it is in place before any loadNews result
        // reaches setNews.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, newsFragment).commitNow();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backText.setOnClickListener(this);
        editorText.setOnClickListener(this);
        contributeText.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts paging: page goes back to 1 and the list is emptied before
                // the request, so page one is not added after old items.
                page = 1;
                newsList.clear();
                loadNews();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the page that the last success advanced to.
                loadNews();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo(this);
        // Without a stored profile the header keeps its layout defaults. This method is also
        // re-run after an edit, to re-read the stored profile.
        if (userInfo != null) {
            ImageLoader.loadImageWithTransform(this, userInfo.avatar, avatarImage, R.mipmap.iv_unuser, R.mipmap.iv_unuser);
            nameText.setText(userInfo.name);
            signatureText.setText(userInfo.sign);
        }
        loadNews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_editor:
                startActivityForResult(new Intent(this, PersonalInfoActivity.class), editRequestCode);
                break;
            case R.id.tv_contribute:
                startActivity(new Intent(this, ContributeActivity.class));
                break;
        }
    }

    /**
     * Asks for ten items of the current page for the logged-in user. Each success adds any items,
     * advances page, and keeps load-more on only while total exceeds the count held. With a total
     * of 25, pages 1, 2 and 3 leave 10, 20 and 25 items; load-more stays on after the first two
     * and is turned off after the third, since 25 is not greater than 25. A page with a null list
     * adds nothing but still advances page.
     */
    public void loadNews() {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", UserManager.getInstance().getUserId(this));
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        newsService.load(params, new EmptyResultCallback<HttpResponse<HomeNewsInfo>>() {
            @Override
            public void onSuccess(HttpResponse<HomeNewsInfo> response) {
                super.onSuccess(response);
                page++;
                if (response.data.list != null) newsList.addAll(response.data.list);
                newsFragment.setNews(newsList);
                if (response.data.total > newsList.size()) refreshLayout.setEnableLoadMore(true);
                else refreshLayout.setEnableLoadMore(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the editor counts. PersonalInfoActivity sets such a
        // result only when something was changed there.
        if (data != null && resultCode == RESULT_OK) if (requestCode == editRequestCode) {
            profileEdited = true;
            initData(null);
        }
    }

    @Override
    public void finish() {
        // A result is set only after an edit and only if a profile is stored. Otherwise the caller
        // gets the default RESULT_CANCELED.
        if (profileEdited) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo(this);
            if (userInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("avatar", userInfo.avatar);
                intent.putExtra("nickname", userInfo.name);
                intent.putExtra("signature", userInfo.sign);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    @Override
    public int getStatusBarColor() {
        // Pairs with setFitsSystemWindows(false) in initViews, so the header shows through behind
        // the status bar.
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_home;
    }
}
