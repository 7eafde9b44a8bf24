/*
 * Chat-style adapter for feedback messages: every Feedback is shown as a text bubble, using the
 * "other" layout when isComeMsg is true (app icon and getReply text) and the "mine" layout
 * otherwise (the stored user avatar and getContent text). getItemViewType picks the layout,
 * getView inflates it and fills a TextMessageHolder only for new rows, and handleBaseMessage shows
 * a timestamp only when a message comes more than ten minutes after the previous one. The list
 * given to the constructor or setMsgList is kept by reference, so changes made by the caller and
 * by the adapter's add methods affect the same list.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.entities.Feedback;
import com.privania.android.pet.views.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	
	/**
	 * These match the values returned by getItemViewType: 0 for sent messages, 1 for received
	 * ones, -1 when there is no message.
	 */
	public static final int MESSAGE_TYPE_MINE_TEXT = 0;
	public static final int MESSAGE_TYPE_OTHER_TEXT = 1;
	
	public static final int MESSAGE_TYPE_INVALID = -1;
	/**
	 * getViewTypeCount must be larger than every non-negative type returned; 3 covers 0 and 1.
	 */
	private static final int VIEW_TYPE_COUNT = 3;
	
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	private List<Feedback> mFeedbackList;
	private Context mContext;

	/**
	 * Overwritten for each row rendered; it only holds the previous message's time while
	 * handleBaseMessage runs.
	 */
	private long lastTime = 0;
	
	private String userAvatar;
	
	public FeedbackAdapter(Context ctx, List<Feedback> feedbackList) {
		mContext = ctx;
		mFeedbackList = feedbackList;
		mInflater = LayoutInflater.from(ctx);
		
		// The avatar key is read once, so a later change in storage shows only in a new adapter.
		userAvatar = StorageUtils.getString(mContext, "avatar");
		mImageLoader=ImageLoader.getInstance();
	}

	/**
	 * Drops the ten oldest messages only when more than 20 are held; e.g. 21 messages leave 11,
	 * while 20 stay untouched.
	 */
	public void removeHeadMsg() {
		if (mFeedbackList.size() - 10 > 10) {
			for(int i = 0; i < 10; i++){
				
				mFeedbackList.remove(0);
			}
			notifyDataSetChanged();
		}
	}
		
	public void setMsgList(List<Feedback> msgList) {
		mFeedbackList = msgList;
		notifyDataSetChanged();
	}
		
	public List<Feedback> getMsgList() {
		return mFeedbackList;
	}
	
	/**
	 * Prepends, e.g. for older messages loaded above the current ones.
	 */
	public void addFirst(Feedback msg)
	{
		mFeedbackList.add(0, msg);
		notifyDataSetChanged();
	}
		
	public void updateMsg(Feedback msg) {
		mFeedbackList.add(msg);
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty list adds nothing but still notifies.
	 */
	public void updateMsgByList(List<Feedback> list) {
		
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				mFeedbackList.add(list.get(i));
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFeedbackList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeedbackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back only a convertView of the same type, so a recycled row already has
		// the right layout and holder.
		int type = getItemViewType(position);
		MessageHolderBase holder = null;
		if (convertView == null) {
			switch (type) {
			case MESSAGE_TYPE_MINE_TEXT:
				convertView = mInflater.inflate(R.layout.chat_mine_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder)holder, convertView);
				break;
			case MESSAGE_TYPE_OTHER_TEXT:
				convertView = mInflater.inflate(R.layout.chat_other_text_message_item, parent, false);
				holder = new TextMessageHolder();
				convertView.setTag(holder);
				fillTextMessageHolder((TextMessageHolder)holder, convertView);
				break;
			}
		} else {
			holder = (MessageHolderBase) convertView.getTag();
		}
		Feedback feedbackMsg  = mFeedbackList.get(position);

		if (feedbackMsg != null) {
			// Both layouts use TextMessageHolder, so the cast holds for either type.
			handleTextMessage((TextMessageHolder)holder, feedbackMsg, parent, position);
		}
		return convertView;
	}
	
	private void handleBaseMessage(MessageHolderBase  holder, Feedback msg, int position)
	{
		// The first row never shows a time.
		if (position == 0) {
			holder.itemTime.setText("");
			holder.itemTime.setVisibility(View.GONE);
		} else if ((position-1) >= 0) {
			// The check assumes getCreated_at is in seconds: a previous message at 1000 and this
			// one at 1700 differ by 700 > 600, so the time shows, while 1500 (gap 500) hides it.
			lastTime = mFeedbackList.get(position-1).getCreated_at();
			
			// show the time only when more than ten minutes passed since the previous message
			if (msg.getCreated_at() - lastTime > 10*60L) {
				holder.itemTime.setText(TimeUtil.getTimeFormat(msg.getCreated_at(),mContext));
				holder.itemTime.setVisibility(View.VISIBLE);
			} else {
				holder.itemTime.setText("");
				holder.itemTime.setVisibility(View.GONE);
			}
		}
		
		// Received replies use the launcher icon; sent messages load the user's avatar from the
		// image host.
		if (msg.isComeMsg())
		{
			holder.itemHead.setImageResource(R.mipmap.ic_launcher);
		}
		else
		{
			mImageLoader.displayImage("http://img.cdn.example/" +userAvatar,holder.itemHead, ImageLoaderOptions.getAvatarDisplayOptions());
		}
		// The progress bar is hidden on every row.
		holder.itemProgress.setVisibility(View.GONE);
		holder.itemProgress.setProgress(50);
	}
	
	private void handleTextMessage(TextMessageHolder holder, Feedback feedbackMsg, ViewGroup
			parent, int position) {

		handleBaseMessage(holder, feedbackMsg, position);
		if(feedbackMsg.isComeMsg())
		{
			holder.itemMessage.setText(feedbackMsg.getReply());
		}
		else
		{
			holder.itemMessage.setText(feedbackMsg.getContent());
		}
		
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list is shared by all instances and grows by one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Both chat layouts must contain these ids; a missing one leaves the field null.
	 */
	private void fillBaseMessageHolder(MessageHolderBase holder, View convertView) {
		holder.itemHead = (CircleImageView)convertView.findViewById(R.id.iv_head);
		holder.itemTime = (TextView) convertView.findViewById(R.id.tv_datetime);
		holder.itemMessageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_message);
		holder.itemProgress = (ProgressBar) convertView.findViewById(R.id.pb_message_load);
	}
	
	private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
		fillBaseMessageHolder(holder, convertView);
		holder.itemMessage = (TextView) convertView.findViewById(R.id.tv_chat_text);
		holder.itemResendImg = (ImageView) convertView.findViewById(R.id.iv_fail_resend);	
	}
	
	/**
	 * Received messages map to 1 and sent ones to 0, while an out-of-range position or a null
	 * entry gives -1; any exception is printed and also gives -1.
	 */
	@Override
	public int getItemViewType(int position) {
		
		int finalResult = -1;
		try
		{	
			if (position < mFeedbackList.size()) {
				Feedback result = mFeedbackList.get(position);
				if (result != null) {
					boolean isComMsg = result.isComeMsg();
					finalResult = isComMsg?1:0;
				}
			}
			return finalResult;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return finalResult;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	/**
	 * Views shared by every message layout; TextMessageHolder adds the text and resend views.
	 */
	private static class MessageHolderBase {
		TextView itemTime;

		CircleImageView itemHead;

		RelativeLayout itemMessageLayout;
		ProgressBar itemProgress;
	}
	
	private static class TextMessageHolder extends MessageHolderBase {
		TextView itemMessage;
		ImageView itemResendImg;
	}

}
