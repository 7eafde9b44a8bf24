/*
 * Grid adapter for picking photos from one folder: each cell shows the file at mDirPath + "/" +
 * item, and tapping the cell adds or removes that full path in the shared mSelectedImage list,
 * swapping the tick icon and darkening the picture. New picks are capped at MAX_NUM - photosNum,
 * so callers must set both public fields before use, since with both at zero every new pick is
 * refused. Each successful toggle posts a ChoisePhoto event on the default EventBus so listeners
 * can re-read the selection.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.zhy.ChoisePhotoViewHolder;
import com.privania.android.pet.event.ChoisePhoto;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class ChoisePhotosAdapter extends CommonAdapter<String>
{

	/**
	 * The number of new picks allowed is MAX_NUM minus photosNum; both are plain public ints that
	 * the adapter never sets itself.
	 */
	public int MAX_NUM;
	public int photosNum;
	/**
	 * Holds full paths ("dir/name"), not bare file names; contains and remove match by String
	 * equality, so the same file reached through a different dirPath string counts as another
	 * entry.
	 */
	public List<String> mSelectedImage = new LinkedList<String>();
	

	/**
	 * 用户选择的文件夹路径
	 */
	private String mDirPath;


	public ChoisePhotosAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		
	}

	/**
	 * Recycled cells may carry another item's state, so the placeholder image, unticked icon and
	 * cleared filter are applied first, and the selected look is restored at the end if this path
	 * is already selected.
	 */
	@Override
	public void convert(final ChoisePhotoViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.mipmap.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.mipmap.ic_photo_choice_normal);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Removes any darkening left on a recycled view by a previously selected item.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				
				// Example: MAX_NUM 9 and photosNum 3 allow 6 picks, so with 6 selected a seventh
				// tap shows the toast and returns, while tapping an already selected cell still
				// deselects it.
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.mipmap.ic_photo_choice_normal);
					mImageView.setColorFilter(null);
				} else if(mSelectedImage.size() >= MAX_NUM - photosNum){
					ToastUtils.showShort(mContext, "最多只能选" + (MAX_NUM - photosNum) + "张哦");
					// Returning here skips the event post, because the selection did not change.
					return;
				} else
				{
					mSelectedImage.add(mDirPath + "/" + item);
					
					mSelect.setImageResource(R.mipmap.ic_photo_choice_on);
					// A semi-transparent black filter darkens the selected picture.
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				
				// Posted after both adding and removing, so listeners see every change in count.
				EventBus.getDefault().post(new ChoisePhoto());
			}
		});

		// 已被选择
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.mipmap.ic_photo_choice_on);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

}
