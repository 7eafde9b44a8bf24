/*
 * Feeds MaintainArticle items to a list view, choosing between two row layouts by each article's
 * type, with -1 selecting the first-item layout. New pages are appended with addListFoot. Praise
 * and comment events update the matching article's counters in place, and then the list is
 * redrawn. getView reuses rows through a ViewHolder and fills in the title, praise count and
 * formatted creation time. It also shows a loading indicator that the image loader's completion
 * callback hides.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.event.ArticleCommentEvent;
import com.privania.android.pet.event.ArticlePraise;

import java.util.ArrayList;
import java.util.List;

public class HotArticleAdapter extends BaseAdapter {
    private List<MaintainArticle> list = new ArrayList<>();
    private Context context;
    private ImageLoader mImageLoader;

    public HotArticleAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
    }

    public void addListFoot(List<MaintainArticle> newList) {
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Applies a praise toggle to the first article whose id matches the event's id. Praised sets
     * the flag and adds one to praise_count; otherwise it clears the flag and subtracts one, so a
     * count of 5 becomes 6 or 4. With no match nothing changes, but the list is still redrawn.
     */
    public void changePraiseStatuCount(ArticlePraise articlePraise) {
        int resource_id = articlePraise.getId();
        for (MaintainArticle article : list) {
            if (resource_id == article.getId()) {
                if (articlePraise.isPraised()) {
                    article.setIs_praised(true);
                    article.setPraise_count(article.getPraise_count() + 1);
                } else {
                    article.setIs_praised(false);
                    article.setPraise_count(article.getPraise_count() - 1);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds exactly one to the comment count of the first article whose id equals the comment's
     * resource id, so each delivered event counts as one comment.
     */
    public void changeCommentCount(ArticleCommentEvent event) {
        int resource_id = event.getComment().getResourceId();
        for (MaintainArticle article : list) {
            if (resource_id == article.getId()) {
                article.setComment_count(article.getComment_count() + 1);
                break;
            }
        }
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

    /**
     * Returns the article's own type as the view type, so the adapter hands back reused rows built
     * for the same type.
     */
    @Override
    public int getItemViewType(int position) {
        MaintainArticle article = list.get(position);
        int type = article.getType();
        return type;
    }

    /**
     * Two layouts exist: item_hot_article_first for type -1 and item_hot_article for every other
     * type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MaintainArticle article = list.get(position);
        int type = getItemViewType(position);
        // Both layouts are read through the same view ids, so each must contain iv, tv_hot_title,
        // tv_hot_time, tv_hot_like and iv_loading.
        if (convertView == null) {
            if (type == -1) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_article_first, parent, false);
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_article, parent, false);
            }
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.title = (TextView) convertView.findViewById(R.id.tv_hot_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_hot_time);
            holder.like = (TextView) convertView.findViewById(R.id.tv_hot_like);
            holder.ivLoading = (ImageView) convertView.findViewById(R.id.iv_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(article.getTitle());
        // Appending an empty string turns the int into text, so setText does not treat it as a
        // string resource id.
        holder.like.setText(article.getPraise_count() + "");
        holder.time.setText(TimeUtil.getTimeFormat(article.getCreated_at()));
        // Reset to visible on every bind, because a reused row may have had the indicator hidden
        // by an earlier load.
        holder.ivLoading.setVisibility(View.VISIBLE);
        // The anonymous listener captures this final copy of the holder.
        final ViewHolder finalHolder = holder;
        mImageLoader.displayImage(article.getCover(), holder.iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finalHolder.ivLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views as the convertView tag, so lookups happen once per inflated row.
     */
    class ViewHolder {
        ImageView iv;
        ImageView ivLoading;
        TextView title;
        TextView time;
        TextView like;
    }
}
