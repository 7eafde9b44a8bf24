package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.entities.MessageItem;
import com.privania.android.pet.entities.MessageStatus;
import com.privania.android.pet.event.ResendMsgObject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Chat bubbles of a question (QuestionChatActivity, OthersQuestionChatActivity): text and image
 * messages, the user's own on one side and the doctor's on the other. An own message shows a
 * spinner while its image uploads and a resend mark when it failed; tapping the mark posts
 * ResendMsgObject for the chat screen to send it again.
 */
public class MessageAdapter extends BaseAdapter {

    public static final int MESSAGE_TYPE_MINE_TEXT = 0;
    public static final int MESSAGE_TYPE_OTHER_TEXT = 1;
    public static final int MESSAGE_TYPE_MINE_IMAGE = 2;
    public static final int MESSAGE_TYPE_OTHER_IMAGE = 3;
    private static final int VIEW_TYPE_COUNT = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MessageItem> mMsgList;
    private ImageLoader mImageLoader;

    /**
     * Keeps the given list itself: the chat screens change it and then call notifyDataSetChanged.
     */
    public MessageAdapter(Context ctx, List<MessageItem> msgList) {
        mContext = ctx;
        mMsgList = msgList;
        mInflater = LayoutInflater.from(ctx);
        mImageLoader = ImageLoader.getInstance();
    }

    public void updateMsg(MessageItem msg) {
        mMsgList.add(msg);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Pictures get the image layouts; any other message type is shown as text.
     */
    @Override
    public int getItemViewType(int position) {
        MessageItem msg = mMsgList.get(position);
        if (msg.getMsgType() == MessageItem.MESSAGE_TYPE_IMG) {
            return msg.isComMsg() ? MESSAGE_TYPE_OTHER_IMAGE : MESSAGE_TYPE_MINE_IMAGE;
        }
        return msg.isComMsg() ? MESSAGE_TYPE_OTHER_TEXT : MESSAGE_TYPE_MINE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        MessageHolder holder;
        if (convertView == null) {
            int layout;
            switch (type) {
                case MESSAGE_TYPE_MINE_TEXT:
                    layout = R.layout.chat_mine_text_message_item;
                    break;
                case MESSAGE_TYPE_OTHER_TEXT:
                    layout = R.layout.chat_other_text_message_item;
                    break;
                case MESSAGE_TYPE_MINE_IMAGE:
                    layout = R.layout.chat_mine_image_message_item;
                    break;
                default:
                    layout = R.layout.chat_other_image_message_item;
                    break;
            }
            convertView = mInflater.inflate(layout, parent, false);
            holder = new MessageHolder();
            holder.itemTime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.itemHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.itemProgress = (ProgressBar) convertView.findViewById(R.id.pb_message_load);
            holder.itemResendImg = (ImageView) convertView.findViewById(R.id.iv_fail_resend);
            holder.itemMessage = (TextView) convertView.findViewById(R.id.tv_chat_text);
            holder.itemPhoto = (ImageView) convertView.findViewById(R.id.iv_chat_item_photo);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        final MessageItem msg = mMsgList.get(position);

        // The time shows above the first message and above any message sent more than ten
        // minutes after the one before it (times are in milliseconds).
        if (position == 0 || msg.getTime() - mMsgList.get(position - 1).getTime() > 10 * 60 * 1000L) {
            holder.itemTime.setText(TimeUtil.getChatTime(msg.getTime(), mContext));
            holder.itemTime.setVisibility(View.VISIBLE);
        } else {
            holder.itemTime.setVisibility(View.GONE);
        }
        mImageLoader.displayImage("http://cdn.images.example/" + msg.getHeadImg(), holder.itemHead, ImageLoaderOptions.getAvatarDisplayOptions());

        if (type == MESSAGE_TYPE_MINE_IMAGE || type == MESSAGE_TYPE_OTHER_IMAGE) {
            // A picture not yet sent is still the local "file://" path; a sent one is the upload id.
            String body = msg.getBody();
            String uri = body != null && body.startsWith("file://") ? body : "http://images.example/" + body;
            mImageLoader.displayImage(uri, holder.itemPhoto, ImageLoaderOptions.getGridImageOptions());
        } else {
            holder.itemMessage.setText(msg.getBody());
        }

        // Status 3 is an image upload under way; 0 a failed send and 2 a send refused because
        // the question is closed. Messages from the doctor carry status 1.
        int status = msg.getStatus();
        holder.itemProgress.setVisibility(status == MessageItem.MESSAGE_UPLOADING ? View.VISIBLE : View.GONE);
        if (status == MessageStatus.STATUS_SEND_FAIL || status == MessageItem.MESSAGE_STATUS_QUESTION_CLOSED) {
            holder.itemResendImg.setVisibility(View.VISIBLE);
            holder.itemResendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResendMsgObject resendMsgObject = new ResendMsgObject();
                    resendMsgObject.setMessageItem(msg);
                    resendMsgObject.setPosition(position);
                    EventBus.getDefault().post(resendMsgObject);
                }
            });
        } else {
            holder.itemResendImg.setVisibility(View.GONE);
            holder.itemResendImg.setOnClickListener(null);
        }
        return convertView;
    }

    private static class MessageHolder {
        TextView itemTime;
        ImageView itemHead;
        ProgressBar itemProgress;
        ImageView itemResendImg;
        TextView itemMessage;
        ImageView itemPhoto;
    }
}
