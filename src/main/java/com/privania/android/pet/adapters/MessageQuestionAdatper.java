/*
 * Keeps the inbox rows in memory and lets the fragment patch them as events arrive instead of
 * reloading. addList appends a page, addHead pushes a question to the top, and changeItem moves an
 * updated question to the top. updateSymtom and setRead edit one row in place. Rows are matched by
 * question id (getQid) in changeItem and updateSymtom, but by message id (getId) in setRead. Each
 * method that changes the list or a row refreshes the view itself.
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
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.UpdateSymtom;

import java.util.ArrayList;
import java.util.List;

/**
 * The consultation inbox (QuestionMessageFragment): one row per question with its symptom, the
 * latest message, its time and the unread count, newest first.
 */
public class MessageQuestionAdatper extends BaseAdapter {
    private List<QuestionMessage> list = new ArrayList<QuestionMessage>();
    private Context context;

    public MessageQuestionAdatper(Context context) {
        this.context = context;
    }

    public void addList(List<QuestionMessage> newList) {
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the rows and redraws, leaving an empty list on screen.
        list.clear();
        notifyDataSetChanged();
    }

    public void addHead(QuestionMessage message) {
        // Inserting at index 0 shifts every other row down by one, so the new question appears
        // first.
        list.add(0, message);
        notifyDataSetChanged();
    }

    /**
     * The row of the same question is replaced by the newer message, which moves to the top as a
     * reload from the database would put it.
     */
    public void changeItem(QuestionMessage message) {
        // Only the first row with the same qid is removed. If none matches, the message is simply
        // added on top, so this also works for a question not yet listed. Example: rows A, B, C
        // plus a new message for B give B', A, C.
        for (int i = 0; i < list.size(); i++) {
            // equals is called on the stored row's qid, so every stored row needs a non-null qid.
            if (list.get(i).getQid().equals(message.getQid())) {
                list.remove(i);
                break;
            }
        }
        addHead(message);
    }

    public void updateSymtom(UpdateSymtom updateSymtom) {
        for (QuestionMessage message : list) {
            // Stops at the first match; with no match the list is left alone and no refresh
            // happens.
            if (message.getQid().equals(updateSymtom.getQid())) {
                message.setSymptom(updateSymtom.getSymptom());
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Clears the unread count of the row holding message id; the database row is reset by the
     * chat screen.
     */
    public void setRead(String id) {
        for (QuestionMessage message : list) {
            if (message.getId().equals(id)) {
                // Only the in-memory count changes; getView then hides the badge, which shows only
                // for counts above zero.
                message.setUnreader_num(0);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_message, parent, false);
            holder.tvSymptom = (TextView) convertView.findViewById(R.id.tv_symptom);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unreadnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionMessage message = list.get(position);
        holder.tvSymptom.setText(message.getSymptom());
        holder.tvContent.setText(message.getContent());
        // created_at is in milliseconds here.
        holder.tvTime.setText(TimeUtil.getMessageTime(message.getCreated_at()));
        // A zero or negative count hides the badge. The text is built with "" + so that setText
        // receives a String rather than a resource id.
        if (message.getUnreader_num() > 0) {
            holder.tvUnread.setVisibility(View.VISIBLE);
            holder.tvUnread.setText("" + message.getUnreader_num());
        } else {
            holder.tvUnread.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvSymptom;
        TextView tvContent;
        TextView tvTime;
        TextView tvUnread;
    }
}
