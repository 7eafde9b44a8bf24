/*
 * Renders a list of Topic items, each row showing the author's avatar and nickname, the subject,
 * and reply and praise counts capped at "99+". Topics are appended at the end or inserted at the
 * head. commentChange and praiseChange apply TopicComment and TopicPraise events by changing the
 * counts on the matching Topic object in place, then redrawing. The counts shown in getView are
 * read from these same shared Topic objects.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.event.TopicComment;
import com.privania.android.pet.event.TopicPraise;
import com.privania.android.pet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
    private List<Topic> list = new ArrayList<Topic>();
    private Context context;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public TopicAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // Same options as the other avatar lists: a default person image for loading, empty URI
        // and failure, with memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_person_normal)
                .showImageForEmptyUri(R.mipmap.pic_person_normal)
                .showImageOnFail(R.mipmap.pic_person_normal)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void addList(List<Topic> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 shifts every other topic down one position, and since getItemId returns
     * the position, their ids shift too.
     */
    public void addHead(Topic topic) {
        list.add(0, topic);
        notifyDataSetChanged();
    }

    public void add(Topic topic) {
        list.add(topic);
        notifyDataSetChanged();
    }

    /**
     * Only the first topic whose id matches is changed, and its count rises by exactly one per
     * event; if no topic matches, nothing changes and no redraw happens.
     */
    public void commentChange(TopicComment event) {
        int id = event.getTopicId();
        for (Topic t : list) {
            if (id == t.getId()) {
                t.setReplyCount(t.getReplyCount() + 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void praiseChange(TopicPraise event) {
        int id = event.getTopicId();
        for (Topic t : list) {
            if (id == t.getId()) {
                // Type 1 adds a praise and marks the topic praised; any other type removes one and
                // clears the mark, with no check against going below zero.
                if (event.getType() == 1) {
                    t.setPraiseCount(t.getPraiseCount() + 1);
                    t.setIsPraised(true);
                } else {
                    t.setPraiseCount(t.getPraiseCount() - 1);
                    t.setIsPraised(false);
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Unlike the add methods, this does not call notifyDataSetChanged, so the list view keeps its
     * old count until something triggers a redraw.
     */
    public void clear() {
        list.clear();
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
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
            holder.tvReply = (TextView) view.findViewById(R.id.tv_reply);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Topic topic = list.get(pos);
        mImageLoader.displayImage("http://avatars.cdn.example/" + topic.getUserAvatar(), holder.avatar, options);
        holder.tvNickname.setText(topic.getUserNickname());
        holder.tvTitle.setText(topic.getSubject());
        int reply = topic.getReplyCount();
        // Counts up to 99 are shown as numbers and larger ones as "99+"; e.g. 99 shows "99" and
        // 100 shows "99+". Negative values fall in the first branch and show as they are.
        if (reply <= 99) {
            holder.tvReply.setText("" + reply);
        } else {
            holder.tvReply.setText("99+");
        }
        int praise = topic.getPraiseCount();
        if (praise <= 99) {
            holder.tvPraise.setText("" + praise);
        } else {
            holder.tvPraise.setText("99+");
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvReply;
        TextView tvPraise;
        TextView tvNickname;
        CircleImageView avatar;
    }
}
