/*
 * Photo picker. It loads the album folders from AlbumHelper, shows the folder with the most images
 * in a grid, and lets the user switch folders from a drop-down list. Each folder gets a new
 * ChoisePhotosAdapter, but the old adapter's selection list is passed to the new one, so picks
 * made in several folders add up. ChoisePhoto events from EventBus refresh the done button's
 * count; the registration lasts from onCreate to onDestroy. The done button returns the selected
 * paths as the imgs extra.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.zhy.ChoisePhotoViewHolder;
import com.privania.android.pet.adapters.ChoisePhotosAdapter;
import com.privania.android.pet.adapters.CommonAdapter;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.album.ImageBucket;
import com.privania.android.pet.album.ImageItem;
import com.privania.android.pet.event.ChoisePhoto;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选多张图片。extras: max_num（最多几张）, photoCount（已选几张）；
 * 完成时返回 RESULT_OK，extra imgs 是所选图片的完整路径（String[]）。
 */
public class ChoisePhotosActivity extends Activity implements View.OnClickListener {

	private GridView gridView;
	private TextView tvAllPhotos;
	private TextView btnDone;

	private ChoisePhotosAdapter adapter;
	/**
	 * Replaced in onCreate by the helper's list. The popup's row adapter and its click handler
	 * both index this same list.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private PopupWindow dirPopup;

	private int maxNum;
	private int photoCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_photos);
		EventBus.getDefault().register(this);

		// maxNum is the overall limit and photoCount the number already chosen, so there is room
		// for maxNum - photoCount more. With 9 and 3 the button reads 完成(0/6).
		maxNum = getIntent().getIntExtra("max_num", 0);
		photoCount = getIntent().getIntExtra("photoCount", 0);

		gridView = (GridView) findViewById(R.id.gridview_photos);
		tvAllPhotos = (TextView) findViewById(R.id.tv_all_photos);
		btnDone = (TextView) findViewById(R.id.btn_done);
		findViewById(R.id.layout_back).setOnClickListener(this);
		btnDone.setOnClickListener(this);
		tvAllPhotos.setOnClickListener(this);

		// 先显示图片最多的文件夹
		buckets = AlbumHelper.getHelper(this).getImagesBucketList(true);
		ImageBucket first = null;
		for (ImageBucket bucket : buckets) {
			// Only a strictly larger folder wins, so among folders of equal size the first one in
			// the list is kept. An empty list leaves first null, and no grid is shown.
			if (first == null || bucket.imageList.size() > first.imageList.size()) {
				first = bucket;
			}
		}
		if (first != null) {
			showBucket(first);
		}
		// Runs after showBucket, so it counts from the adapter if one was made, or shows 0 if not.
		updateDone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 显示一个文件夹的图片；已选的图片（可能在别的文件夹）保留
	 */
	private void showBucket(ImageBucket bucket) {
		// The directory is taken from the first image, which needs a non-empty folder; every image
		// then passes only its bare file name.
		String dirPath = new File(bucket.imageList.get(0).imagePath).getParent();
		List<String> names = new ArrayList<String>();
		for (ImageItem item : bucket.imageList) {
			names.add(new File(item.imagePath).getName());
		}
		// The old selection is read before the adapter is replaced, and the same list object is
		// given to the new adapter. This way picks from other folders survive a folder switch.
		List<String> selected = adapter == null ? null : adapter.mSelectedImage;
		adapter = new ChoisePhotosAdapter(this, names, R.layout.item_choise_photo, dirPath);
		// Set on every new adapter, because each folder switch builds a fresh one.
		adapter.MAX_NUM = maxNum;
		adapter.photosNum = photoCount;
		if (selected != null) {
			adapter.mSelectedImage = selected;
		}
		gridView.setAdapter(adapter);
		tvAllPhotos.setText(bucket.bucketName);
	}

	private void updateDone() {
		// Before any folder is shown there is no adapter, and the count is 0.
		int count = adapter == null ? 0 : adapter.mSelectedImage.size();
		btnDone.setText("完成(" + count + "/" + (maxNum - photoCount) + ")");
	}

	/**
	 * EventBus finds this handler by its name and runs it on the main thread. The event's fields
	 * are not read; the count is read again from the adapter.
	 */
	public void onEventMainThread(ChoisePhoto choisePhoto) {
		updateDone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.btn_done:
				Intent data = new Intent();
				// With no adapter the result is an empty array, not a missing extra.
				List<String> selected = adapter == null ? new ArrayList<String>() : adapter.mSelectedImage;
				data.putExtra("imgs", selected.toArray(new String[selected.size()]));
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.tv_all_photos:
				showDirPopup();
				break;
			default:
				break;
		}
	}

	/**
	 * 文件夹列表：封面、名字、张数，点一个就切换到它
	 */
	private void showDirPopup() {
		// The popup is built on the first tap and reused after that, so its list keeps showing the
		// buckets loaded in onCreate.
		if (dirPopup == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
			ListView listDir = (ListView) contentView.findViewById(R.id.id_list_dir);
			listDir.setAdapter(new CommonAdapter<ImageBucket>(this, buckets, R.layout.list_dir_item) {
				@Override
				public void convert(ChoisePhotoViewHolder helper, ImageBucket item) {
					// Each row's cover is the first image of its folder, loaded as a local file
					// through the holder.
					helper.setImageByUrl(R.id.id_dir_item_image, item.imageList.get(0).imagePath);
					((TextView) helper.getView(R.id.id_dir_item_name)).setText(item.bucketName);
					((TextView) helper.getView(R.id.id_dir_item_count)).setText(item.imageList.size() + "张");
				}
			});
			listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dirPopup.dismiss();
					// position indexes buckets directly, because the row adapter shows that same
					// list in order.
					showBucket(buckets.get(position));
				}
			});
			// Focusable, so the popup takes touches; the background set below lets a touch outside
			// it close the popup.
			dirPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			dirPopup.setBackgroundDrawable(new BitmapDrawable());
		}
		dirPopup.showAsDropDown(findViewById(R.id.layout_top));
	}
}
