/*
 * Runs the home page: a looping banner of slides at the top and a two-column news list below, with
 * one advertising picture that is shown on its own and also inserted into the news list.
 * loadSlides and loadNews each go through OrderFacade, and their callbacks pass the data to
 * showSlides and showNews. page and tagId persist between calls, so load-more asks for the next
 * page of the same channel. Refresh resets page, clears newsList and reloads both slides and news.
 * showNews appends a page, lets showAd insert an ad entry, and decides from the server total
 * whether load-more stays on.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.BannerAdapter;
import com.quatator.finance.adapter.NewsListAdapter;
import com.quatator.finance.bean.AdvertisingInfo;
import com.quatator.finance.bean.HomeNewsInfo;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.bean.SlideInfo;
import com.quatator.finance.facade.OrderFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.view.PointView;
import com.quatator.finance.view.SlideViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {

    /**
     * Next news page to request; starts at 1 and is advanced in showNews, not in the callback.
     */
    public int page = 1;

    /**
     * Channel filter kept from the last loadNews call; null or empty means no tagId parameter is
     * sent.
     */
    private String tagId;

    private ImageView adImageView;
    private RecyclerView homeRecycler;
    private SlideViewPager slideViewPager;
    private PointView pointView;
    private TextView titleRightView;
    private RefreshLayout refreshLayout;

    private OrderFacade homeApi;

    private List<NewsInfo> newsList;
    private NewsListAdapter newsAdapter;
    private BannerAdapter slideAdapter;
    private StaggeredGridLayoutManager gridLayoutManager;

    @Override
    protected int getLayoutId ()
    {
        return R.layout.fragment_home;
    }

    @Override
    protected void initHost()
    {
        super.initHost();

        //在最外层的activity中找到标题栏，然后找到标题栏上的右侧按钮
        titleRightView = hostActivity.findViewById(R.id.tv_bar_right);

        newsList = new ArrayList<>();
        homeApi = new OrderFacade(getActivity());
        // Both adapters start with no data and are filled later through setBanners and setNews.
        slideAdapter = new BannerAdapter(getActivity(), null);
        newsAdapter = new NewsListAdapter(getActivity(), null);
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initView (View rootView, Bundle savedInstanceState)
    {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Load-more stays off until showNews finds more news on the server than the list holds.
        refreshLayout.setEnableLoadMore(false);

        adImageView = rootView.findViewById(R.id.iv_advertisement);
        adImageView.setVisibility(View.INVISIBLE);

        homeRecycler = rootView.findViewById(R.id.rv_home);
        slideViewPager = rootView.findViewById(R.id.vp_home);
        pointView = rootView.findViewById(R.id.pv_home_point);

        slideViewPager.setCirculate(true);
        // Slides advance automatically every 4000 ms.
        slideViewPager.startSlide(4000);
        slideViewPager.setAdapter(slideAdapter);

        homeRecycler.setLayoutManager(gridLayoutManager);
        homeRecycler.setAdapter(newsAdapter);
        homeRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData (Bundle savedInstanceState)
    {
        // One loading indicator covers both requests; whichever onAfter runs first hides it.
        showLoading();
        loadSlides();
        loadNews(tagId);
    }

    @Override
    protected void bindListeners (Bundle savedInstanceState)
    {
        slideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected (int position) {
                super.onPageSelected(position);

                pointView.setSelectedPoint(position);
            }
        });

        homeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState)
            {
                //当RecyclerView不滚动的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    //恢复图片加载
                    Glide.with(getContext()).resumeRequests();
                }
                else//滚动时暂停图片加载
                {
                    // Image requests are paused while the list moves and resumed once it is idle,
                    // so scrolling does not start new loads.
                    Glide.with(getContext()).pauseRequests();
                }
            }
        });

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore (RefreshLayout refreshLayout) {
                // The ad picture is hidden during load-more and shown again in loadNews's onAfter
                // if the adapter has items.
                adImageView.setVisibility(View.INVISIBLE);
                loadNews(tagId);
            }

            @Override
            public void onRefresh (RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with the last tagId and also reloads the slides.
                page = 1;
                newsList.clear();
                loadSlides();
                loadNews(tagId);
            }
        });
    }

    @Override
    public void resetNavigationFlag (boolean visible)
    {
        super.resetNavigationFlag(visible);

        // The right button is restored only while getUserVisibleHint() holds for this fragment.
        if (visible && titleRightView != null && getUserVisibleHint())
        {
            titleRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载新闻
     */
    public void loadNews(String tagId) {
        // Pages are fixed at 10 items; the limit is sent as text, like every other parameter.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        // An empty channel selection is kept too, so later pages and refreshes load all news.
        this.tagId = tagId;
        if (!TextUtils.isEmpty(tagId)) {
            params.put("tagId", tagId);
        }
        homeApi.load(params, new EmptyResultCallback<HttpResponse<HomeNewsInfo>>() {
            @Override
            public void onSuccess (HttpResponse<HomeNewsInfo> newsInfoHttpResponse)
            {
                showNews(newsInfoHttpResponse.data);
            }

            @Override
            public void onAfter (int id)
            {
                super.onAfter(id);

                hideLoading();

                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

                // The ad picture comes back after any outcome, success or not, as long as the
                // adapter holds items.
                if (newsAdapter != null && newsAdapter.getItemCount() > 0)
                {
                    adImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 展示新闻
     */
    public void showNews(HomeNewsInfo newsInfo) {
        if (newsInfo != null) {
            // Page 1 replaces the list rather than appending to it.
            if (page == 1)
            {
                newsList.clear();
            }

            // page advances only here, so a response with no data does not move paging on.
            page++;

            newsList.addAll(newsInfo.list);
            // showAd runs after the new items are appended, so its insert position counts them.
            showAd(newsInfo.bg_ads);
            newsAdapter.setNews(newsList);
            newsAdapter.notifyDataSetChanged();

            // Load-more stays enabled while the server total is larger than the news held; the
            // inserted ad entry is not counted.
            int shown = 0;
            for (NewsInfo news : newsList) {
                if (news.ad == null) {
                    shown++;
                }
            }
            // Example: a total of 30 with 20 news and one ad entry held counts 20 shown, leaves
            // 10, and keeps load-more on; at 30 shown it turns off.
            if (newsInfo.total - shown > 0)
            {
                refreshLayout.setEnableLoadMore(true);
            }
            else
            {
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    /**
     * 展示新闻图片广告
     */
    public void showAd(AdvertisingInfo ad)
    {
        if (ad != null)
        {
            // The insert position depends on how many items, ad entries included, are already in
            // the list.
            int size = newsList.size();

            adImageView.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(getContext(), ad.cover, adImageView, -1, -1);

            // With more than four items, the ad goes in at index 4 unless an ad entry is already
            // there: 10 news become 11 with the ad fifth, and a later page that still has an ad at
            // index 4 adds none.
            if (size > 4)
            {
                NewsInfo adInfo = newsList.get(4);
                if (adInfo.ad == null)
                {
                    adInfo = new NewsInfo();
                    adInfo.ad = ad;
                    newsList.add(4, adInfo);
                }
            }
            else if (size > 0)
            {
                // With one to four items, the ad is appended after the last item unless that item
                // is already an ad; with no items, nothing is inserted, though the picture is
                // still shown.
                NewsInfo adInfo = newsList.get(size - 1);
                if (adInfo.ad == null)
                {
                    adInfo = new NewsInfo();
                    adInfo.ad = ad;
                    newsList.add(adInfo);
                }
            }
        }
        else
        {
            // A response without an ad hides the picture but leaves any ad entry already in the
            // list.
            adImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载轮播图
     */
    private void loadSlides() {
        // Slides load separately from news; their onAfter also hides the shared loading indicator.
        homeApi.loadOtherAds(new EmptyResultCallback<HttpResponse<List<SlideInfo>>>() {
            @Override
            public void onSuccess(HttpResponse<List<SlideInfo>> response) {
                showSlides(response.data);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                hideLoading();
            }
        });
    }

    /**
     * 显示轮播图
     */
    public void showSlides(List<SlideInfo> banners) {
        // banners must be non-null here, because its size is read before any check.
        int size = banners.size();
        int currentItem;
        try {
            // Sets ViewPager's private mFirstLayout flag through reflection before the jump below;
            // any exception in this block falls back to item 0.
            Field firstLayoutField = ViewPager.class.getDeclaredField("mFirstLayout");
            firstLayoutField.setAccessible(true);
            firstLayoutField.set(slideViewPager, true);
            //从靠近中间且与第一张对齐的位置开始，便于循环滑动
            int totalCount = 16383;
            // Rounds 16383 down to a multiple of size so the start lands on the first slide: size
            // 4 gives 16380 and size 3 gives 16383. With no slides, the modulo throws and the
            // catch starts at 0.
            currentItem = totalCount - totalCount % size;
        } catch (Exception e) {
            e.printStackTrace();
            currentItem = 0;
        }
        // The dots match the slide count, and the adapter gets the new banners before the pager
        // jumps to currentItem without animation.
        pointView.setPointCount(size);
        slideAdapter.setBanners(banners);
        slideAdapter.notifyDataSetChanged();
        slideViewPager.setCurrentItem(currentItem, false);
    }
}
