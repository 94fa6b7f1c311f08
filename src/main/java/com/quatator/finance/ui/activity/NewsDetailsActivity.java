/*
 * A full-screen container for news detail pages: the title bar is hidden, the status bar is made
 * transparent, and the content is allowed to draw under it. initData forwards the "id" intent
 * extra to a NewsDetailsFragment through setupContent. setupContent can be called again to stack
 * further detail pages.
 */
package com.quatator.finance.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.NewsDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity {
    private List<NewsDetailsFragment> fragments;
    private int[] fragmentIcons;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        fragments = new ArrayList<>();
        fragmentIcons = new int[]{R.mipmap.ic_0001, R.mipmap.ic_0026, R.drawable.sl_news_collected, R.mipmap.ic_0028};
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Together with the transparent status bar color, this lets the content draw behind the
        // status bar instead of below it.
        getContentView(this).setFitsSystemWindows(false);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("id");
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setupContent(bundle);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    public void setupContent(Bundle bundle) {
        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
        newsDetailsFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_news_details, newsDetailsFragment);

        // The first page is not put on the back stack, so Back from it leaves the activity. Later
        // pages are, so Back returns to the previous page.
        if (fragmentManager.getFragments().size() > 0) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();

        // Keeps each added page in order; the list exists once initBaseComponents has run.
        if (null != fragments) {
            fragments.add(newsDetailsFragment);
        }
    }

}
