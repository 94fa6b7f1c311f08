/*
 * Shows one news article from the "id" argument. initData starts a single load request, and
 * showDetails fills the header, disclaimer, ad banner, tag chips, related-news grid, linked
 * project card and the article HTML in a WebView from the response. It also stores the response in
 * newsDetails, which share and getSummary read later, so sharing does nothing until a load has
 * succeeded. The collected flag is seeded from the response and flipped only when a collect
 * request succeeds. When a user id is known, a per-user history store records each article shown
 * and is closed in onDestroy.
 */
package com.quatator.finance.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.NewsListAdapter;
import com.quatator.finance.adapter.NewsTagAdapter;
import com.quatator.finance.cache.NewsHistoryDao;
import com.quatator.finance.facade.VersionFacade;
import com.quatator.finance.bean.NewsDetailsInfo;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.bean.TagsInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.dialog.share.ShareNewsDialog;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.BitmapUtils;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.util.DigitUtil;
import com.quatator.finance.util.ToastUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.activity.BrowserActivity;
import com.quatator.finance.ui.activity.NewsTagsActivity;
import com.quatator.finance.ui.activity.ProjectDetailsActivity;
import com.quatator.finance.ui.base.BaseFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 资讯详情
 */
public class NewsDetailsFragment extends BaseFragment {

    //免责声明
    private LinearLayout sourceLayout;
    private TextView sourceContentText;
    private TextView originalContentText;
    private TextView originalNameText;
    private TextView statementText;

    //标题相关
    private TextView newsTitleText;
    private TextView dateText;
    private ImageView authorImage;
    private TextView authorNameText;

    //内容相关
    private WebView newsWebView;
    private ImageView newsImage;
    private TextView readCountText;

    private FrameLayout noticeFrame;
    private LinearLayout noticeLayout;
    private ImageView lampImage;
    private TagFlowLayout tagLayout;
    private RecyclerView newsRecycler;
    private FrameLayout adFrame;
    private ImageView adImage;
    /**
     * Link of the ad from the last response; it stays null when the response carries no ad, and
     * the ad frame is then GONE, so its click handler cannot be reached.
     */
    private String adUrl;

    //操作相关
    private ImageView backButton;
    private ImageView sizeButton;
    private ImageView collectButton;
    private ImageView shareButton;

    private NewsTagAdapter<TagsInfo> tagAdapter;
    private NewsListAdapter newsAdapter;
    /**
     * Null until showDetails receives a non-null result; share and getSummary check for that
     * before reading it.
     */
    private NewsDetailsInfo newsDetails;
    /**
     * Created only when a user id is known, so every use of it checks for null first.
     */
    private NewsHistoryDao newsCache;
    private String userId;

    private VersionFacade newsApi;
    /**
     * Mirrors the server's favourite state: seeded in showDetails, flipped in the collect success
     * callback, and always copied to collectButton's selected state afterwards.
     */
    private boolean collected;

    /**
     * Views of the linked project card inside noticeFrame, filled only when the response has a
     * project.
     */
    View contentLayout;
    LinearLayout projectTitleLayout;
    TextView projectTypeText;
    TextView projectMoreText;
    FrameLayout supportFrame;
    ImageView projectIcon;
    TextView titleText;
    TextView priceText;
    TextView riseFallText;
    ImageView collectionIcon;
    ImageView rightIcon;

    @Override protected int getLayoutId() {
        return R.layout.fragment_news_details;
    }

    @Override protected void initHost() {
        super.initHost();
        // The store name is per account, e.g. user id "42" gives "user_42", so each user keeps a
        // separate history; with an empty id no history is kept at all.
        newsApi = new VersionFacade(getContext());

        userId = UserManager.getInstance().getUserId(getContext());
        if (!TextUtils.isEmpty(userId))
            newsCache = new NewsHistoryDao(getContext(), "user_" + userId);
    }

    @Override protected void initView(View view, Bundle savedInstanceState) {

        sourceLayout = view.findViewById(R.id.ll_source);
        // These sections start hidden; showDetails makes each visible only when the response has
        // data for it.
        sourceLayout.setVisibility(View.GONE);

        noticeFrame = view.findViewById(R.id.fl_notice);
        noticeFrame.setVisibility(View.GONE);

        adFrame = view.findViewById(R.id.fl_advertisement);
        adFrame.setVisibility(View.GONE);
        adImage = view.findViewById(R.id.iv_advertisement);
        //标题相关
        newsWebView = view.findViewById(R.id.wv_news);
        newsTitleText = view.findViewById(R.id.tv_news_title);
        dateText = view.findViewById(R.id.tv_data);
        authorNameText = view.findViewById(R.id.tv_name);

        sourceContentText = view.findViewById(R.id.tv_source_content);
        originalContentText = view.findViewById(R.id.tv_original_content);
        originalNameText = view.findViewById(R.id.tv_original_name);
        statementText = view.findViewById(R.id.tv_statement);

        //内容相关
        noticeLayout = view.findViewById(R.id.i_notice);
        lampImage = view.findViewById(R.id.iv_lamp);
        newsRecycler = view.findViewById(R.id.rv_news);
        tagLayout = view.findViewById(R.id.tfl_tags);

        authorImage = view.findViewById(R.id.iv_author);
        newsImage = view.findViewById(R.id.iv_news);
        readCountText = view.findViewById(R.id.tv_read_count);

        //操作相关
        backButton = view.findViewById(R.id.iv_back);
        sizeButton = view.findViewById(R.id.iv_size);
        collectButton = view.findViewById(R.id.iv_collect);
        shareButton = view.findViewById(R.id.iv_share);

        lampImage.setVisibility(View.GONE);

        contentLayout = view.findViewById(R.id.layout);
        projectTitleLayout = view.findViewById(R.id.ll_project_title);
        projectTypeText = view.findViewById(R.id.tv_project_type);
        projectMoreText = view.findViewById(R.id.tv_project_more);

        supportFrame = view.findViewById(R.id.fl_support);
        projectIcon = view.findViewById(R.id.iv_icon);
        rightIcon = view.findViewById(R.id.iv_right_icon);
        collectionIcon = view.findViewById(R.id.iv_collection);
        titleText = view.findViewById(R.id.tv_title);
        priceText = view.findViewById(R.id.tv_price);
        riseFallText = view.findViewById(R.id.tv_rise_fall);

        //设置Recycler
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Related news is shown as a two-column staggered grid.
        newsRecycler.setLayoutManager(layoutManager);

        // The adapter starts with a null list; showDetails gives it the related items through
        // setNews.
        newsAdapter = new NewsListAdapter(getActivity(), null);
        newsRecycler.setAdapter(newsAdapter);
        // With nested scrolling off, the grid does not dispatch nested scroll events to its
        // parent.
        newsRecycler.setNestedScrollingEnabled(false);

        initWebView();
    }

    @Override protected void initData(Bundle savedInstanceState) {
        loadDetails();
    }

    @Override protected void bindListeners(Bundle savedInstanceState) {
        adFrame.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Opens the tag's news list with the tag id; tagAdapter is only set in showDetails, so
        // chips exist only after a successful load.
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(getActivity(), NewsTagsActivity.class);
                intent.putExtra("id", tagAdapter.getItem(position).id);
                startActivity(intent);
                return false;
            }
        });
    }

    private void initWebView() {
        // Removes these names in case the platform registered them as JavaScript bridges, since
        // JavaScript is enabled below.
        newsWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        newsWebView.removeJavascriptInterface("accessibility");
        newsWebView.removeJavascriptInterface("accessibilityTraversal");
        newsWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        newsWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        WebSettings webSettings = newsWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true); //自适应屏幕
        webSettings.setJavaScriptEnabled(true);
        // Content is loaded from a string with a null base URL, so file access is not needed and
        // is turned off in all three forms.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);  //隐藏页面缩放控件
        // Text is drawn at 90% of the WebView's default size.
        webSettings.setTextZoom(90);  //设置文字大小百分比
        // getDir creates or opens the app-private "geolocation" directory; the path is set only
        // while the fragment has a context.
        if (getContext() != null)
            webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

        newsWebView.setWebViewClient(new WebViewClient() {
            // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same WebView. Any other scheme, such as
                // mailto: or tel:, is swallowed because returning true stops the WebView from
                // handling it.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }

            // Load errors are only logged; nothing is shown to the user.
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("打印日志", "网页加载失败");
            }
        });

        newsWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so this logs once the page has finished loading.
                if (newProgress == 100){
                    Log.i("打印日志", "加载完成");
                }
            }
        });

    }

    private static boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share(getActivity());
                break;
            case R.id.iv_collect:
                toggleCollect();
                break;
            case R.id.i_notice:
                // The tag holds the project id set in showDetails; it is null until a project has
                // been shown, so clicks before that do nothing.
                if (v.getTag() != null) {
                    String id = String.valueOf(v.getTag());
                    Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.fl_advertisement:
                // Opens the ad link in the in-app browser; reachable only when adUrl has been set,
                // since the frame is otherwise hidden.
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", adUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    public void share(FragmentActivity activity) {
        // Needs both a live activity and loaded details. The description is the start of the raw
        // content HTML, and the image is whatever the cover view currently shows, which may still
        // be the placeholder.
        if (activity != null && newsDetails != null) {
            ShareNewsDialog shareDialog = new ShareNewsDialog();
            shareDialog.shareUrl = newsDetails.share;
            shareDialog.shareTitle = newsDetails.title;
            shareDialog.shareDesc = getSummary();
            shareDialog.shareBitmap = getCoverBitmap();
            shareDialog.showDialog(activity, activity.getClass().getSimpleName());
        }
    }

    /**
     * Returns at most the first 50 characters: 120 characters of content give characters 0 to 49,
     * 30 characters give all 30, and null or empty content gives null.
     */
    private String getSummary() {
        if (newsDetails != null && !TextUtils.isEmpty(newsDetails.content)) {
            String summary = newsDetails.content;
            return summary.length() > 50 ? summary.substring(0, 50) : summary.substring(0,
                    newsDetails.content.length());
        }
        return null;
    }

    /**
     * 收藏、取消收藏
     */
    public void toggleCollect() {
        // Without arguments no request is sent. The same request is used to collect and to remove.
        Bundle args = getArguments();
        if (args != null) {
            Map<String, String> params = new HashMap<>();
            params.put("newsId", args.getString("id"));
            newsApi.collect(params, new EmptyResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    // The flag flips only here on success, so a failed request leaves both the
                    // flag and the button unchanged.
                    collected = !collected;
                    if (collected) {
                        ToastUtil.showToast(getContext(), "收藏成功！");
                    } else {
                        ToastUtil.showToast(getContext(), "取消收藏！");
                    }
                    collectButton.setSelected(collected);
                }

                @Override
                public void onFailed(int code, String message) {
                    super.onFailed(code, message);
                    ToastUtil.showToast(getContext(), message);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The loading indicator is shown before the request and hidden in onAfter.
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


    /**
     * 加载资讯详情
     */
    public void loadDetails() {

        // The article id comes only from the fragment arguments; without arguments nothing is
        // loaded and the page stays empty.
        Bundle args = getArguments();
        if (args != null) {
            Map<String, String> params = new HashMap<>();
            params.put("id", args.getString("id"));
            newsApi.load(params, new EmptyResultCallback<HttpResponse<NewsDetailsInfo>>() {
                @Override
                public void onSuccess(HttpResponse<NewsDetailsInfo> response) {
                    // A null data field reaches showDetails, which then ignores it, so the hidden
                    // sections stay hidden.
                    showDetails(response.data);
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

    /**
     * Fills every section from one response and remembers it in the field for sharing. Sections
     * without data are left hidden or hidden again.
     */
    private void showDetails(NewsDetailsInfo newsDetails) {
        if (newsDetails != null) {
            this.newsDetails = newsDetails;

            // Any non-zero value from the server counts as collected.
            collected = newsDetails.collected != 0;
            collectButton.setSelected(collected);

            // The same image is used as the placeholder and on failure, for both the avatar and
            // the cover.
            ImageLoader.loadImageWithTransform(getActivity(), newsDetails.avatar, authorImage, R.mipmap.ic_0033, R.mipmap.ic_0033);
            ImageLoader.loadImage(getActivity(), newsDetails.cover, newsImage, R.mipmap.ic_0032, R.mipmap.ic_0032);

            // 免责声明
            if (!TextUtils.isEmpty(newsDetails.source_name)) {
                sourceLayout.setVisibility(View.VISIBLE);
                sourceContentText.setText(newsDetails.source_name);
                originalContentText.setText(newsDetails.source_title);
                originalNameText.setText(newsDetails.source_author);
            }

            readCountText.setText("阅读量：" + newsDetails.browser_count);
            newsTitleText.setText(newsDetails.title);
            authorNameText.setText(newsDetails.user_name);
            statementText.setText("声明：" + newsDetails.declare);
            // published_at is in seconds, so it is multiplied by 1000 to get milliseconds, e.g.
            // 1,500,000,000 becomes 1,500,000,000,000. The long literal keeps the multiplication
            // in long arithmetic.
            dateText.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(new Date(newsDetails.published_at * 1000L)));

            if(newsDetails.ads == null) {
                adFrame.setVisibility(View.GONE);
            } else {
                adUrl = newsDetails.ads.url;
                adFrame.setVisibility(View.VISIBLE);
                // -1 is passed for both the placeholder and the error image of the ad.
                ImageLoader.loadImage(getActivity(), newsDetails.ads.cover, adImage, -1, -1);
            }

            // A new adapter is built for each response, mapping each TagsInfo to its name for
            // display.
            tagAdapter = new NewsTagAdapter<TagsInfo>(getContext(), newsDetails.tag) {
                @Override
                public String getTagText(TagsInfo tagsInfo) {
                    return tagsInfo.name;
                }
            };
            tagLayout.setAdapter(tagAdapter);

            newsAdapter.setNews(newsDetails.relate);
            newsAdapter.notifyDataSetChanged();

            // The content goes through fitImages first, so images scale to the view width; the
            // null base URL leaves relative links without a base.
            newsWebView.loadDataWithBaseURL(null, fitImages(newsDetails.content), "text/html", "utf-8", null);

            if (newsCache != null) {
                // The article's entry is deleted by id before the current details are added, so
                // viewing it again does not rely on the old entry.
                newsCache.removeHistory(newsDetails.id);
                newsCache.addHistory(newsDetails);
            }

            //项目
            ProjectInfo projectInfo = newsDetails.project;
            if (projectInfo != null) {
                //i_notice
                noticeLayout.setTag(projectInfo.id);
                noticeFrame.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(getActivity(), projectInfo.icon, projectIcon, -1, -1);
                titleText.setText(projectInfo.name);
                priceText.setText("价格￥" + projectInfo.price);

                // A stored preference picks one of two colour and arrow-drawable sets for the
                // change value.
                if (PrefsUtils.isRedUps(getActivity())) {
                    riseFallText.setTextColor(getResources().getColorStateList(R.color.sl_tc_red_blue));
                    riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall, 0);
                } else {
                    riseFallText.setTextColor(getResources().getColorStateList(R.color.sl_tc_red_blue2));
                    riseFallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_project_rise_fall2, 0);
                }

                // The change is shown only when DigitUtil.containsDigit accepts the text. It is
                // marked selected when the text starts with "+", so "+3.2" shows "+3.2%" in the
                // selected state and "-1.5" shows "-1.5%" unselected.
                String riseFall = projectInfo.change + "%";
                if (DigitUtil.containsDigit(riseFall)) {
                    riseFallText.setText(riseFall);
                    riseFallText.setSelected(projectInfo.change.startsWith("+"));
                    riseFallText.setVisibility(View.VISIBLE);
                } else {
                    riseFallText.setVisibility(View.INVISIBLE);
                }

                // A non-zero followed value shows the right icon with the followed image;
                // collectionIcon is invisible in both branches.
                if (projectInfo.followed != 0) {    //已关注
                    rightIcon.setVisibility(View.VISIBLE);
                    collectionIcon.setVisibility(View.INVISIBLE);
                    rightIcon.setImageResource(R.mipmap.xm_guan2);
                } else {
                    rightIcon.setVisibility(View.INVISIBLE);
                    collectionIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no project the whole card is hidden again.
                noticeFrame.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 让webView中的图片宽度适应屏幕。
     *
     * @return 图片适配后的网页字符串
     */
    public static String fitImages(String content) {

        // Jsoup parses the fragment into a full document, so the returned string carries the html,
        // head and body wrappers it adds.
        Document doc = Jsoup.parse(content);
        Elements images = doc.getElementsByTag("img");
        for (Element element : images) {
            // Every img gets width 100% and height auto, which overrides any sizes the content set
            // on it.
            element.attr("width", "100%")
                    .attr("height", "auto");
        }
        return doc.toString();
    }


    public Bitmap getCoverBitmap() {
        // Converts whatever drawable the cover view holds at call time, which is the placeholder
        // if the cover has not loaded yet.
        return BitmapUtils.drawableToBitmap(newsImage.getDrawable());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The history store is closed only if it was opened, that is, only when a user id existed.
        if (newsCache != null)
            newsCache.close();
    }
}
