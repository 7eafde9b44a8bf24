/*
 * Backs a list of the user's comments: addList, add, removeItemById and clear change one owned
 * list and each calls notifyDataSetChanged so the attached view redraws. getView reuses rows
 * through a ViewHolder kept in the view tag. It fills each row with a formatted time, the message,
 * and a coloured HTML title built differently for replies and plain comments.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Comment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

    /**
     * Starts empty and is never replaced; every mutator changes it and getView reads it by
     * position.
     */
    private List<Comment> list = new ArrayList<Comment>();
    private Context context;

    public MyCommentAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<Comment> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void add(Comment comment) {
        list.add(comment);
        notifyDataSetChanged();
    }

    /**
     * Searches for the first comment whose id equals commetId and removes only that one. The
     * refresh runs only on a match, so an unknown id changes nothing.
     */
    public void removeItemById(int commetId) {
        if (list != null && !list.isEmpty()) {
            int deleteIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (commetId == list.get(i).getId()) {
                    deleteIndex = i;
                    break;
                }
            }

            if (deleteIndex >= 0) {
                list.remove(deleteIndex);
                notifyDataSetChanged();
            }
        }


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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated once and its TextViews cached in the tag,
        // so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, viewGroup, false);
            holder.tvTitle = (TextView)view.findViewById(R.id.tv_title);
            holder.tvContent= (TextView)view.findViewById(R.id.tv_content);
            holder.tvTime= (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        Comment comment =  list.get(i);

        holder.tvTime.setText(TimeUtil.getTopicTime(comment.getCreated_at()));
        holder.tvContent.setText(comment.getMessage());
        StringBuffer sb = new StringBuffer();
        // A non-empty reply-to nickname selects the reply form: fixed text, the nickname in a
        // second colour, then the quoted replied-to text. Otherwise the fixed text is followed by
        // the quoted subject.
        if(!Utils.isEmpty(comment.getReplyToUserNickname())){
            sb.append("<font color=\"#333333\">").append("回复了").append("</font>");
            sb.append("<font color=\"#4cb3ff\">").append(comment.getReplyToUserNickname()).append("</font>");
            sb.append("<font color=\"#333333\">").append('"').append(comment.getReplyToreply()).append("</font>").append('"');
        }else{
            sb.append("<font color=\"#333333\">").append("评论了").append("</font>");
            sb.append("<font color=\"#333333\">").append('"').append(comment.getSubject()).append("</font>").append('"');
        }
        // Html.fromHtml turns the font tags into coloured spans, so one TextView shows several
        // colours.
        holder.tvTitle.setText(Html.fromHtml(sb.toString()));

        return view;
    }


    class ViewHolder {
        TextView tvTitle,tvContent,tvTime;
    }
}
