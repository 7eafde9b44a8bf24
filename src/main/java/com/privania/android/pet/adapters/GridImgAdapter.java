/*
 * Adapts a list of photo id strings owned by the caller to grid cells, with one ImageView per id.
 * The list is kept by reference, so the caller's later changes show after notifyDataSetChanged.
 * Each cell's picture is loaded asynchronously by the shared ImageLoader from the id appended to a
 * fixed host prefix.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ImageLoaderOptions;

import java.util.List;

/**
 * Thumbnails of a question's photos (the photo ids of the question) in the chat headers and the
 * question list.
 */
public class GridImgAdapter extends BaseAdapter {
    private List<String> photos;
    private Context context;
    private ImageLoader mImageLoader;

    public GridImgAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
        // The loader is the process-wide singleton; displayImage needs it initialised elsewhere
        // before the first getView call.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the caller's list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its holder in the tag, so findViewById runs only once per inflated
        // cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridimg, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Question photos are served from the same host as in QuestionDetailsActivity.
        mImageLoader.displayImage("http://cdn.images.example/" + photos.get(position), holder.iv, ImageLoaderOptions.getGridImageOptions());
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
    }
}
