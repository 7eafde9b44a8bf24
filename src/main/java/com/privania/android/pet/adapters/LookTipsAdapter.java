/*
 * Shows tip categories in a grid that addList fills by appending to the adapter's own list and
 * refreshing. Nothing removes items, so a second call adds after the first batch. getView binds
 * the title text and starts an asynchronous icon load with display options built once in the
 * constructor.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.adapters.domain.MaintainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tip categories (LookTipsActivity): icon and title, in the order they were added, since
 * the caller maps a tapped position to its own list.
 */
public class LookTipsAdapter extends BaseAdapter {
    private List<MaintainItem> list = new ArrayList<MaintainItem>();
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Built once per adapter and reused for every icon load.
     */
    private DisplayImageOptions options;

    public LookTipsAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // The same placeholder shows while loading, for an empty URL and on failure. Images are
        // cached in memory and on disk, decoded as RGB_565 (no alpha, two bytes per pixel) and
        // down-sampled according to the target view size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_unload_4)
                .showImageForEmptyUri(R.mipmap.pic_unload_4)
                .showImageOnFail(R.mipmap.pic_unload_4)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void addList(List<MaintainItem> newList) {
        // The elements are copied into the adapter's own list, so later additions to newList
        // itself do not show here.
        list.addAll(newList);
        notifyDataSetChanged();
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_looktips, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows follow insertion order, so a tapped position maps straight back to the same index
        // in the caller's category list.
        MaintainItem item = list.get(position);
        holder.title.setText(item.getTitle());
        // The icon is a full URL from the category list.
        mImageLoader.displayImage(item.getIconUrl(), holder.icon, options);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
