/*
 * Shows a list of image paths from the launching Intent in a pager that opens at a chosen index.
 */
package com.quatator.finance.loadimage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quatator.finance.R;

import java.util.List;

/**
 * 图片预览: extras "images" (图片路径列表) 和 "position" (先显示的那张); 点击图片关闭 (PhotoPagerAdapter)
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Unchecked cast: "images" must be a Serializable List of path Strings. A missing extra
        // gives null, which is passed on as is.
        List<String> images = (List<String>) getIntent().getSerializableExtra("images");
        int position = getIntent().getIntExtra("position", 0);

        ViewPager viewPager = findViewById(R.id.vp_preview);
        viewPager.setAdapter(new PhotoPagerAdapter(this, images));
        // false skips the scroll animation; position defaults to 0.
        viewPager.setCurrentItem(position, false);
    }
}
