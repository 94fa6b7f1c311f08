/*
 * Feeds a looping image banner from a list of slides. Each page inflates its own view and picks a
 * slide by position modulo the list size. The slide is stored as the view's tag, and tapping a
 * page opens its link in BrowserActivity. A null or empty list gives zero pages.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.SlideInfo;
import com.quatator.finance.ui.activity.BrowserActivity;
import com.quatator.finance.util.ImageLoader;

import java.util.List;

public class BannerAdapter extends android.support.v4.view.PagerAdapter
        implements View.OnClickListener {

    private Context context;
    private List<SlideInfo> banners;

    public BannerAdapter(Context context, List<SlideInfo> banners) {
        this.context = context; // the host activity, which starts the browser on a slide tap
        this.banners = banners;
    }

    /**
     * Only replaces the list; the caller must notify the pager.
     */
    public void setBanners(List<SlideInfo> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        if (banners != null && !banners.isEmpty()) {
            // a large count lets the banner loop
            return 32767;
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vp_home, container, false);
        ImageView slideImage = view.findViewById(R.id.iv_slideshow);
        TextView titleView = view.findViewById(R.id.tv_title);
        // The title text is hidden, so each page shows only its image.
        titleView.setVisibility(View.GONE);

        // The page position is mapped back onto the real slides: with 3 slides, page 7 shows slide
        // 7 % 3 = 1, the second one.
        SlideInfo slide = banners.get(position % banners.size());
        ImageLoader.loadImage(context, slide.ads_attch.url, slideImage
                , R.mipmap.ic_0032, R.mipmap.ic_0032);
        view.setOnClickListener(this);
        // onClick reads this tag to find which slide's link to open.
        view.setTag(slide);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view and its key are the same
        // object.
        return view == object;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            SlideInfo info = (SlideInfo) view.getTag();
            // A slide without a URL does nothing when tapped.
            if (info != null && !TextUtils.isEmpty(info.url)) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", info.url);
                context.startActivity(intent);
            }
        }
    }
}
