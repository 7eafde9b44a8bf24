package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privania.android.pet.Utils.zhy.ChoisePhotoViewHolder;

import java.util.List;

/**
 * Adapter over a list with one item layout; a subclass binds each item through the
 * ChoisePhotoViewHolder of its row (ChoisePhotosAdapter).
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	private List<T> mDatas;
	private int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChoisePhotoViewHolder viewHolder = ChoisePhotoViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ChoisePhotoViewHolder helper, T item);
}
