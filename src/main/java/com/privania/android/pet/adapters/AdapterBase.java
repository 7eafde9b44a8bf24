package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own List<T>. A subclass gives the row holder (getAdapterHelper) and binds
 * one item into it (covert). layoutIds names the row layouts.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    protected Context mContext;
    protected int[] mLayoutIds;
    private List<T> mData;

    public AdapterBase(Context context, int[] layoutIds) {
        this(context, layoutIds, null);
    }

    /**
     * data is kept as the backing list itself, so a caller that edits it and then calls
     * notifyDataSetChanged sees its rows change.
     */
    public AdapterBase(Context context, int[] layoutIds, List<T> data) {
        mContext = context;
        mLayoutIds = layoutIds;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Replaces all rows with a copy of data.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends data after the present rows.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper helper = getAdapterHelper(position, convertView, parent);
        covert(helper, getItem(position));
        return helper.getConvertView();
    }

    protected abstract void covert(ViewHolderHelper helper, T item);

    protected abstract ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent);
}
