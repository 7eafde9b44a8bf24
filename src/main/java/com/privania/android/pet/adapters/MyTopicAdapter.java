/*
 * Holds the user's topics in the order add is called, one topic per call, and each call refreshes
 * the list. deleteTopic drops a topic by its numeric id. getView binds the subject, the creation
 * time formatted by TimeUtil, and the reply and praise counts.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.domain.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own topics (MyTopicsActivity): subject, time, reply and praise counts.
 */
public class MyTopicAdapter extends BaseAdapter {
    private List<Topic> list = new ArrayList<Topic>();
    private Context context;

    public MyTopicAdapter(Context context) {
        this.context = context;
    }

    public void add(Topic topic) {
        // Each add triggers its own refresh, so adding many topics this way redraws once per
        // topic.
        list.add(topic);
        notifyDataSetChanged();
    }

    /**
     * Removes the first topic with this id, after the server has deleted it.
     */
    public void deleteTopic(int id) {
        for (int i = 0; i < list.size(); i++) {
            // Only the first match is removed; an unknown id changes nothing and triggers no
            // refresh.
            if (list.get(i).getId() == id) {
                list.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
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
        // The position is the id, so a row's id shifts by one when a topic above it is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_topic, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows appear in the order they were added, so position maps directly to the list index.
        Topic topic = list.get(position);
        holder.tvTitle.setText(topic.getSubject());
        // The stored creation time is not shown raw; TimeUtil.getTopicTime turns it into display
        // text.
        holder.tvTime.setText(TimeUtil.getTopicTime(topic.getCreated_at()));
        // "" + makes a String, since setText(int) would take the count for a resource id.
        holder.tvReply.setText("" + topic.getReplyCount());
        holder.tvPraise.setText("" + topic.getPraiseCount());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvReply;
        TextView tvPraise;
    }
}
