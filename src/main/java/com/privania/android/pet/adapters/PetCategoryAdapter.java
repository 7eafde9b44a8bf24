/*
 * Binds a list of breeds owned by the caller to grid cells. Each cell shows the name as text and a
 * photo that the shared ImageLoader loads asynchronously with the grid image options. The list is
 * held by reference, so the caller's later changes show only after notifyDataSetChanged.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.adapters.domain.PetCategory;

import java.util.List;

/**
 * Grid of the common breeds (ChoiseCategoryActivity): photo and name.
 */
public class PetCategoryAdapter extends BaseAdapter {
    private List<PetCategory> list;
    private Context context;
    private ImageLoader mImageLoader;

    public PetCategoryAdapter(Context context, List<PetCategory> list) {
        this.context = context;
        // Not copied; the adapter reads the caller's list on every getCount and getView.
        this.list = list;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PetCategory category = list.get(position);
        holder.tv.setText(category.getName());
        // The photo value is passed as the full URI with no host prefix added, unlike the ids in
        // GridImgAdapter.
        mImageLoader.displayImage(category.getPhoto(), holder.iv, ImageLoaderOptions.getGridImageOptions());
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
