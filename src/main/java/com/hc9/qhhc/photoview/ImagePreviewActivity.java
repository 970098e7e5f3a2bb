/*
 * Full-screen pager that reads an image list and a start index from the launching intent, builds
 * one zoomable PhotoView per entry and shows a page counter. The adapter and the counter both read
 * the same imageInfo list. onPageSelected keeps currentItem and the counter in step as the user
 * swipes. A tap on any image finishes the screen, and onPause drops the exit animation once the
 * activity is finishing.
 */
package com.hc9.qhhc.photoview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hc9.qhhc.R;
import com.hc9.qhhc.view.photoview.PhotoView;
import com.hc9.qhhc.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 标的图片全屏预览：左右翻页，双指缩放，点击图片或返回键关闭。
 * 启动参数：IMAGE_INFO（ArrayList<ImageInfo>）和 CURRENT_ITEM（打开时显示第几张）
 */
public class ImagePreviewActivity extends Activity implements ViewPager.OnPageChangeListener {

	public static final String IMAGE_INFO = "IMAGE_INFO";
	public static final String CURRENT_ITEM = "CURRENT_ITEM";

	private ViewPager vp_image_preview;
	private TextView tv_image_preview_pager;
	/**
	 * Starts as an empty list, so with no list in the intent the pager has 0 pages and the counter
	 * reads 1/0 instead of failing.
	 */
	private List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
	private int currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		if (getIntent() != null) {
			@SuppressWarnings("unchecked")
			ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
			if (list != null) {
				imageInfo = list;
			}
			// With no CURRENT_ITEM extra the preview opens on the first image.
			currentItem = getIntent().getIntExtra(CURRENT_ITEM, 0);
		}
		initView();
		initData();
	}

	private void initView() {
		vp_image_preview = (ViewPager) findViewById(R.id.vp_image_preview);
		tv_image_preview_pager = (TextView) findViewById(R.id.tv_image_preview_pager);
	}

	private void initData() {
		// The adapter must be set before setCurrentItem; passing false jumps to the start page
		// without a scroll animation.
		vp_image_preview.setAdapter(new ImagePageAdapter(this));
		vp_image_preview.addOnPageChangeListener(this);
		vp_image_preview.setCurrentItem(currentItem, false);
		// Called directly so the counter is right on opening, including for position 0, where no
		// page change takes place.
		updatePager(currentItem);
	}

	/** 页码，如 2/5 */
	private void updatePager(int position) {
		// Position is zero-based, so position 0 of 5 images shows 1/5.
		tv_image_preview_pager.setText((position + 1) + "/" + imageInfo.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		updatePager(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// The caller opened this screen without a window animation; it closes the same way.
		if (isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 每页一个 PhotoView，加载大图地址
	 */
	private class ImagePageAdapter extends PagerAdapter {
		private Context mContext;

		ImagePageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return imageInfo.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the PhotoView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(mContext);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Glide loads the large image with full disk caching, and dontAnimate shows it without
			// a fade.
			Glide.with(mContext).load(imageInfo.get(position).getBigImageUrl())
					.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(photoView);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the PhotoView returned by instantiateItem, so the cast holds and the
			// page's view is removed from the pager.
			container.removeView((View) object);
		}
	}
}
