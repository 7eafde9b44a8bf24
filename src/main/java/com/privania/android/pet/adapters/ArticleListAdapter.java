/*
 * Adapter for a list that grows page by page. addListFoot appends a batch and clear empties the
 * list, and each redraws the view. Rows are recycled through a holder kept in the view tag. Covers
 * load through ImageLoader with one shared set of display options.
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
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.entities.MaintainArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Article rows of one care category (MaintainListFragment): cover, title and date.
 */
public class ArticleListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; it changes only through addListFoot and clear.
     */
    private List<MaintainArticle> list = new ArrayList<MaintainArticle>();
    private Context context;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public ArticleListAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // One options object is shared by all rows. The same placeholder shows while loading, for
        // an empty address and on failure. Images are cached in memory and on disk, and decoded as
        // RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_unload_4)
                .showImageForEmptyUri(R.mipmap.pic_unload_4)
                .showImageOnFail(R.mipmap.pic_unload_4)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void addListFoot(List<MaintainArticle> newList) {
        // newList must not be null. Its items are added to this list, so later changes to newList
        // do not show here.
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with its parent for layout params but is not attached. Its three
        // views are looked up once and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintain, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call, because a recycled row still shows the last
        // article it was bound to.
        MaintainArticle article = list.get(position);
        holder.title.setText(article.getTitle());
        // created_at is in seconds, shown as yyyy-MM-dd.
        holder.time.setText(TimeUtil.getTimeFormat(article.getCreated_at()));
        // A reused ImageView gets a new request on each bind, and the placeholder shows until that
        // request completes.
        mImageLoader.displayImage(article.getCover(), holder.iv, options);
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView time;
    }
}
