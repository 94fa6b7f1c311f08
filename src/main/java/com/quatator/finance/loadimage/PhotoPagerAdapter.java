/*
 * Pager adapter that shows one zoomable PhotoView per local image path, loaded through Glide, and
 * closes the host activity when a photo is tapped. instantiateItem builds and returns the view
 * itself, which isViewFromObject matches by identity and destroyItem removes from the container.
 */
package com.quatator.finance.loadimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 页面加载图片(本地)
 */
public class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
	private Context context;
	private List<String> imagePaths;

	public PhotoPagerAdapter(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// A null or empty list gives no pages.
		return imagePaths != null && imagePaths.size() > 0 ? imagePaths.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final PhotoView photoView = new PhotoView(context);
		// The view id is the page position.
		photoView.setId(position);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoView.setMinimumScale(1.0f);
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setOnPhotoTapListener(this);
		photoView.setLayoutParams(layoutParams);
		// The bitmap skips Glide's memory cache and is set by hand in the target, while the source
		// file is kept in the disk cache; black shows while loading or on error.
		Glide.with(context).load(imagePaths.get(position)).asBitmap().centerCrop().skipMemoryCache(true).placeholder(Color.BLACK).error(Color.BLACK)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				photoView.setImageBitmap(resource);
			}
		});
		container.addView(photoView);
		return photoView;
	}

	/**
	 * Tapping the photo finishes the activity, so context must be an Activity or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		((Activity) context).finish();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onOutsidePhotoTap() {
	}
}
