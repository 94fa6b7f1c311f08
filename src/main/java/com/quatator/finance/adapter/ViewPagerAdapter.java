/*
 * Pages through views that were built in advance and are placed into the pager on demand. Each
 * position always maps to the same view instance.
 */
package com.quatator.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {

    private List<View> views;
    private Context context;

    public ViewPagerAdapter(Context context, List<View> views) {
        this.context = context.getApplicationContext();
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The view is added as is, so a page must have been removed by destroyItem before it is added
     * again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the view and its key are the same object.
        return view == object;
    }

}
