/*
 * Full-screen image viewer. It builds one page for each address in the photos extra, starts an
 * ImageLoader load into each page, and hands all pages to a ViewPager opened at the position
 * extra. Every page is built and starts loading up front, not when it is scrolled to. Tapping any
 * image finishes the activity.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.adapters.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 全屏看图，左右滑动。extras: photos（图片地址）, position（先显示第几张）；点图片关闭
 */
public class ImageBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
		int position = getIntent().getIntExtra("position", 0);

		ArrayList<View> views = new ArrayList<View>();
		for (String url : photos) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_show_picture, null);
			ImageView iv = (ImageView) view.findViewById(R.id.photoview);
			// Declared final so the load listener below can hide this page's own spinner.
			final View progress = view.findViewById(R.id.progress);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Both success and failure hide the spinner. On failure the page keeps no image.
			ImageLoader.getInstance().displayImage(url, iv, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progress.setVisibility(View.GONE);
				}
			});
			views.add(view);
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pagerview);
		pager.setAdapter(new ViewPagerAdapter(views));
		// ViewPager clamps a position outside the list to the first or last page.
		pager.setCurrentItem(position);
	}
}
