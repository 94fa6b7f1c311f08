/*
 * Shows a four-page image guide with a dot indicator and, on the last page only, a button that
 * opens MainActivity. initHost stores the context and the image ids. initView builds one ImageView
 * per id for the pager. bindListeners keeps the dots and the button in step with the selected
 * page.
 */
package com.quatator.finance.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.ViewPagerAdapter;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.view.PointView;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {

    private int[] guideImages;
    private Context context;

    private PointView pointView;
    private ViewPager viewPager;
    private TextView enterButton;

    private ViewPagerAdapter guideAdapter;

    @Override
    protected int getLayoutId ()
    {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initHost()
    {
        super.initHost();

        context = getContext();
        // Four images, matching the point count set in initView; changing one requires changing
        // the other.
        guideImages = new int[]{R.mipmap.ic_0014, R.mipmap.ic_0015, R.mipmap.ic_0016, R.mipmap.ic_0017};
    }

    @Override
    protected void initView (View rootView, Bundle savedInstanceState)
    {
        enterButton = rootView.findViewById(R.id.tv_into_app);
        viewPager = rootView.findViewById(R.id.vp_guide);
        pointView = rootView.findViewById(R.id.ll_point);

        // The dot count is fixed at 4 rather than taken from guideImages.length.
        pointView.setPointCount(4);
        pointView.setSelectedPoint(0);

        List<View> imageViews = this.createGuideViews(guideImages);

        guideAdapter = new ViewPagerAdapter(context, imageViews);
        viewPager.setAdapter(guideAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData (Bundle savedInstanceState)
    {

    }

    @Override
    protected void bindListeners (Bundle savedInstanceState)
    {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected (int position) {

                pointView.setSelectedPoint(position);

                // With four views, the button shows only at position 3 and hides again if the user
                // swipes back.
                if (position == guideAdapter.getCount() - 1)
                {
                    enterButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    enterButton.setVisibility(View.GONE);
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                // Finishing the host activity means Back from MainActivity does not return to the
                // guide.
                getActivity().finish();
            }
        });
    }

    private List<View> createGuideViews(int[] data) {
        // Returns null when there is no context or no image id; otherwise it returns one view per
        // id, in the same order.
        if (context == null || data == null || data.length == 0) {
            return null;
        }
        List<View> views = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(data[i]);
            // FIT_XY stretches each image to fill the page regardless of its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        return views;
    }
}
