/*
 * Shows one community topic with its comments. The header is first filled from intent extras; then
 * the topic is fetched, and its response rebuilds the header (text interleaved with inline
 * images), recreates the comment adapter and footer, and requests the first comment page. Every
 * request result returns through handleOnSuccessResponseData or handleOnFailureResponseData,
 * dispatched on the tag given to BaseResponseCallback. Paging state lives in the superclass flags
 * isLoading, isLoadMore and isloadDone, which onRefresh, onLastItemVisible, loadMore and
 * handleComments read and set. Praise toggles and new comments arrive as bus events that update
 * the counters.
 */
package com.privania.android.pet.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.RegularUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.CommentAdapter;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.event.TopicComment;
import com.privania.android.pet.event.TopicPraise;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailsActivity extends TitleBarActivity
implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {
	private int id;//topic id
	private String nickname;
	private String avatar;
	private int time;
	private String title;
	private String content;
	private String photoString;
	private String[] photos;
	private boolean isPraised;
	private int praiseCount;
	private int replyCount;
	public static final String TAG_GET_TOPIC_DETAIL = "tag_get_topic_detail";
	public static final String TAG_GET_COMMENTS = "tag_get_comments";
	public static final String TAG_PRAISE_TOPIC = "tag_praise_topic";
	/**
	 * Compared by value in the footer click handler: the footer retries only while it shows this
	 * text, which the comment-failure path sets.
	 */
	public static final String FOOT_FAILURE = "加载失败，点击再次加载";
	public static final String FOOT_PROGRESS = "正在加载...";

	CircleImageView ivAvatar;
	TextView tvNickname;
	TextView tvTime;
	TextView tvTitle;
	TextView tvConent;
	private LinearLayout layoutContent;
	@Bind(R.id.iv_praise)
	ImageView ivPraise;
	@Bind(R.id.tv_reply)
	TextView tvComment;
	@Bind(R.id.tv_praise)
	TextView tvPraise;
	private CommentAdapter commentAdapter;
	private TextView tvFootview;
	private TextView tvCommentCount;
	/**
	 * Parallel arrays parsed from the topic HTML; addImage reads entry index of each, so widths
	 * and heights are expected to line up with imgs.
	 */
	String[] imgs;
	String[] widths;
	String[] heights;
	/**
	 * Next entry of imgs for addImage to place; reset to 0 each time initHeader rebuilds the
	 * content.
	 */
	int index = 0;
	
	/**
	 * Opens the comment editor for this topic when the stored "logined" flag is true, otherwise
	 * the login chooser; the binder calls it on a debounced tap.
	 */
	@OnClick(R.id.layout_comment)
	public void clickComment() {
		if (StorageUtils.getBoolean(TopicDetailsActivity.this, "logined")) {
			Intent intent = new Intent(TopicDetailsActivity.this, PublishCommentActivity.class);
			intent.putExtra("topic_id", id);
			startActivity(intent);
		}else {
			Intent intent = new Intent(TopicDetailsActivity.this, LoginSelectActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The result is applied in handleOnSuccessResponseData under TAG_PRAISE_TOPIC, which flips
	 * isPraised from its current value; the progress dialog stays up until one of the two response
	 * handlers dismisses it.
	 */
	@OnClick(R.id.layout_praise)
	public void clickPraise() {
		if (StorageUtils.getBoolean(TopicDetailsActivity.this, "logined")) {
			showProgressDialog();
			HttpRequestHelper.getInstance().praiseTopic(this, id, new BaseResponseCallback(TAG_PRAISE_TOPIC));
		}else {
			Intent intent = new Intent(TopicDetailsActivity.this, LoginSelectActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Order matters: the bound fields must exist before any response touches ivPraise, the header
	 * view is added before any adapter is set (older Android versions require this for ListView
	 * headers), and initHeaderUI must follow the header's inflation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_details);
		ButterKnife.bind(TopicDetailsActivity.this);
		initTitle();
		// A missing extra gives 0, which is still sent as the topic id in the detail request.
		id = getIntent().getIntExtra("id", 0);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		headerView = LayoutInflater.from(this).inflate(R.layout.topic_details_header, null);
		mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
		initHeaderUI();
		init();
	}
	
	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		
		TextView titleView = new TextView(this);
        titleView.setText("话题详情");
        titleView.setTextColor(getResources().getColor(R.color.title));
        titleView.setTextSize(20);
        
        setTitleMiddle(titleView);
        
        ImageView imgLeft = new ImageView(this);
        imgLeft.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imgLeft);
	}
	
	/**
	 * Redraws only the count text; praiseCount itself is changed in the praise success branch
	 * before the event is posted.
	 */
	public void onEventMainThread(TopicPraise event) {
		if (id == event.getTopicId()) {
			setCommentPraiseCount();
		}
	}
	
	/**
	 * For this topic's id only, raises replyCount by one and puts the new comment at the top of
	 * the list.
	 */
	public void onEventMainThread(TopicComment event) {
		if (id == event.getTopicId()) {
			replyCount += 1;
			commentAdapter.addInHeader(event.getComment());
			setCommentPraiseCount();
		}
	}
	
	/**
	 * Intent extras give an immediate header state; handleTopicDetail later overwrites these
	 * fields from the server response before initHeader reads them.
	 */
	private void init() {
		nickname = getIntent().getStringExtra("nickname");
		avatar = getIntent().getStringExtra("avatar");
		time = getIntent().getIntExtra("time", 0);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		isPraised = getIntent().getBooleanExtra("praised", false);
		praiseCount = getIntent().getIntExtra("praise_count", 0);
		replyCount = getIntent().getIntExtra("reply_count", 0);
		showProgressDialog();

		HttpRequestHelper.getInstance().getTopicDetails(this, id, new BaseResponseCallback(TAG_GET_TOPIC_DETAIL));
	}

	/**
	 * Counts above 999 are capped as "999+": replyCount 1200 shows 999+ in both labels, while 42
	 * shows 42 in the bottom bar and 42 in parentheses in the header label. Needs initHeaderUI to
	 * have run, since tvCommentCount belongs to the header view.
	 */
	private void setCommentPraiseCount() {
		if (replyCount > 999) {
			tvCommentCount.setText("评论999+");
			tvComment.setText("999+");
		}else {
			tvComment.setText(replyCount + "");
			tvCommentCount.setText("评论(" + replyCount + ")");
		}
		if (praiseCount > 999) {
			tvPraise.setText("999+");
		} else {
			tvPraise.setText(praiseCount + "");
		}
	}
	
	private void initHeaderUI() {
		ivAvatar = (CircleImageView) headerView.findViewById(R.id.iv_avatar);
		tvNickname = (TextView) headerView.findViewById(R.id.tv_nickname);
		tvTime = (TextView) headerView.findViewById(R.id.tv_time);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		tvConent = (TextView) headerView.findViewById(R.id.tv_content);
		layoutContent = (LinearLayout) headerView.findViewById(R.id.layout_content);
		tvCommentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
	}
	
	/**
	 * Called from handleTopicDetail after the server fields are set, and again on each
	 * pull-to-refresh, which is why layoutContent is cleared and index reset before images are
	 * re-added.
	 */
	private void initHeader() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.mipmap.pic_person_normal)
		.showImageForEmptyUri(R.mipmap.pic_person_normal)
        .showImageOnFail(R.mipmap.pic_person_normal)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
		
		// avatar holds the avatar_id from the response, appended to the CDN prefix; an empty or
		// failed load shows the default person image set in options.
		mImageLoader.displayImage("http://app.cdn.example/" + avatar, ivAvatar, options);
		tvNickname.setText(nickname);
		tvTime.setText(TimeUtil.getTopicTime(time));
		tvTitle.setText(title);
		
		// Plain content is rendered as HTML in tvConent; content with image tags is instead split
		// into separate TextViews and image views inside layoutContent.
		if (content.contains("<img")) {
			layoutContent.removeAllViews();
			index = 0;
			imgs = RegularUtils.getImgs(content);
			widths = RegularUtils.getWidths(content);
			heights = RegularUtils.getHeights(content);
			// images become "#" separators, other tags and &nbsp; are stripped
			content = content.replaceAll("<img[^>]*>", "#").replaceAll("</?[^>]+>","").replaceAll("&nbsp;","");
			// Each segment becomes a TextView followed by the next image, and an empty segment
			// means an image with no text before it. E.g. "<img…>hello" becomes "#hello" and
			// splits into "" and "hello": the empty part places image 0 with margins, then the
			// text follows. Because split drops trailing empty strings, "hello<img…>" yields only
			// "hello", whose addImage(false) still places the image.
			String[] strings = content.split("#");
			if (strings.length > 0) {
				for (String string : strings) {
					if (!TextUtils.isEmpty(string)) {
						TextView textView = new TextView(this);
						textView.setText(string);
						textView.setTextSize(16);
						textView.setTextColor(getResources().getColor(R.color.fc_6));
						textView.setLineSpacing(Utils.dp2px(getResources(), 8), 1.2f);
						LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsTv.topMargin = (int)Utils.dp2px(getResources(), 15);
						paramsTv.bottomMargin = (int)Utils.dp2px(getResources(), 7);
						layoutContent.addView(textView, paramsTv);
						addImage(false);
					}else {
						addImage(true);
					}

				}
				// Catches images left after the segments; addImage does nothing once index reaches
				// imgs.length, so surplus iterations place nothing.
				if (imgs.length > strings.length) {
					for (int i = strings.length-1; i <imgs.length; i++) {
						addImage(true);
					}
				}
				
			}else {
				// Content made only of images, e.g. "##", splits into an empty array, so each
				// image is placed here with margins.
				for (String string : imgs) {
					addImage(true);
				}
			}
			
		}else {
			tvConent.setText(Html.fromHtml(content));
		}
	}
	
	/**
	 * Places imgs[index] in an inflated frame, sized first from the declared width and height and
	 * again from the decoded bitmap, then advances index; a call after all images are placed does
	 * nothing.
	 */
	private void addImage(final boolean needMargin) {
		if (index < imgs.length) {
			
			View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_img, null, false);
			final ImageView imageView = (ImageView)view.findViewById(R.id.iv_img);
			final ImageView imageDefault = (ImageView)view.findViewById(R.id.iv_default);
			final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
			// The failure color shows behind the image until a successful load turns it
			// transparent; on failure the image is hidden and this color stays.
			layout.setBackgroundColor(getResources().getColor(R.color.failure_pic));
			if (widths != null && widths.length > index) {
				RelativeLayout.LayoutParams imgParams;
				// Images wider than the screen minus 15dp are scaled down to that width, keeping
				// their ratio. E.g. with a 1080px screen and 15dp at 45px, a 2070x1000 image gets
				// width 1035 and height 1000*1035/2070 = 500; narrower images keep their declared
				// size.
				if (Integer.parseInt(widths[index]) > Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 15)) {
					int height = (int) (Integer.parseInt(heights[index]) * (Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 15)) / Integer.parseInt(widths[index]));
					int width = (int) (Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 15));
					imgParams = new RelativeLayout.LayoutParams(width, height);
					imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}else {
					imgParams = new RelativeLayout.LayoutParams(Integer.parseInt(widths[index]), 
							Integer.parseInt(heights[index]));
					imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				if (needMargin) {
					imgParams.topMargin = (int)Utils.dp2px(getResources(), 15);
					imgParams.bottomMargin = (int)Utils.dp2px(getResources(), 15);
				}
				imageView.setLayoutParams(imgParams);
			}
			
			
			mImageLoader.displayImage(imgs[index], imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Only the image view is hidden, so the frame with its failure color and the
					// default icon stay visible.
					imageView.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageDefault.setVisibility(View.GONE);
					imageView.setImageBitmap(loadedImage);
					int height = loadedImage.getHeight();
					RelativeLayout.LayoutParams imgParams;
					int width = loadedImage.getWidth();
					
					// Repeats the same width cap using the decoded bitmap's real size, since the
					// declared size may be absent or differ; margins are set again because the new
					// LayoutParams replace the earlier ones.
					if (width > Utils.getScreenWidth(getApplicationContext()) - Utils.dp2px(getResources(), 15)) {
						height = (int) (height * (Utils.getScreenWidth(getApplicationContext()) - Utils.dp2px(getResources(), 15)) / width);
						width = (int) (Utils.getScreenWidth(getApplicationContext()) - Utils.dp2px(getResources(), 15));
						imgParams = new RelativeLayout.LayoutParams(width, height);
					}else {
						imgParams = new RelativeLayout.LayoutParams(loadedImage.getWidth(), loadedImage.getHeight());
					}
					imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					if (needMargin) {
						imgParams.topMargin = (int)Utils.dp2px(getResources(), 15);
						imgParams.bottomMargin = (int)Utils.dp2px(getResources(), 15);
					}
					imageView.setLayoutParams(imgParams);
					layout.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			// Views are appended in call order, which keeps text and images in the order they had
			// in the HTML.
			layoutContent.addView(view);
			index++;
		}
	}
	
	/**
	 * Runs on every topic-detail success, so the old footer is removed first to keep just one, and
	 * a new adapter replaces the old list. addDefault adds a placeholder entry that onItemClick
	 * ignores and that handleComments clears once a non-empty first page arrives.
	 */
	private void initAdapter() {
		if (footerView != null) {
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		tvFootview = (TextView) footerView.findViewById(R.id.tv);
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		commentAdapter = new CommentAdapter(this);
		commentAdapter.addDefault();
		mPullToRefreshListView.getRefreshableView().setAdapter(commentAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only after a comment request failed. With no entries the first page (last
				// id 0) is requested again; otherwise the next page after the last entry is
				// requested.
				if (tvFootview.getText().toString().equals(FOOT_FAILURE)) {
					if (commentAdapter.getCount() == 0) {
						HttpRequestHelper.getInstance().getTopicComments(getApplicationContext(), id, 0, new BaseResponseCallback(TAG_GET_COMMENTS));
						// The success handler removes the footer after every comments response, so
						// it is re-added here to show the progress text.
						mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
						mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
						tvFootview.setText(FOOT_PROGRESS);
					}else {
						loadMore();
					}
				}
			}
		});
	}
	
	/**
	 * Builds Comment objects from a JSON array and appends them. A first-page response replaces
	 * the list only when it is non-empty, so an empty refresh keeps the current entries. A
	 * load-more page with fewer than 10 entries sets isloadDone, and onLastItemVisible then shows
	 * the no-more toast instead of requesting again.
	 */
	private void handleComments(String response) {
		try {
			JSONArray array = new JSONArray(response);
			if (!isLoadMore) {
				isloadDone = false;
				if (array.length() > 0) {
					commentAdapter.clear();
				}
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.setId(object.optInt("id"));
				comment.setResourceId(object.optInt("resource_id"));
				comment.setResourceType(object.optInt("resource_type"));
				comment.setMessage(object.optString("message"));
				comment.setCreated_at(object.optInt("created_at"));

				// user and comment_to_user are optional; when one is missing, the matching setters
				// are not called.
				JSONObject userObject = object.optJSONObject("user");
				if (userObject != null) {
					comment.setUserNickname(userObject.optString("nickname"));
					comment.setUserId(userObject.optString("id"));
					comment.setUserAvatar(userObject.optString("avatar_id"));
				}
				JSONObject replyObject = object.optJSONObject("comment_to_user");
				if (replyObject != null) {
					comment.setReplyToUserId(replyObject.optString("id"));
					comment.setReplyToUserNickname(replyObject.optString("nickname"));
				}

				JSONArray imageArray = object.optJSONArray("images");
				if (imageArray != null && imageArray.length() > 0) {
					List<Image> photos = new ArrayList<>();
					for (int j = 0; j < imageArray.length(); j++ ) {
						Image image = new Image();
						JSONObject imageObject = imageArray.getJSONObject(j);
						image.setId(imageObject.optString("id"));
						image.setWidth(imageObject.optInt("width"));
						image.setHeight(imageObject.optInt("height"));
						photos.add(image);
					}
					comment.setPhotos(photos);
				}

				commentAdapter.add(comment);
			}
			if (isLoadMore && array.length() < 10) {
				isloadDone = true;
			}
			// Runs only after the whole array parsed; a JSONException skips it along with every
			// entry after the bad one.
			MessageDBManager.getInstance(this).setTopicAllRead(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the fields from the response and updates the praise icon, then rebuilds the header and
	 * adapter before requesting the first page, because handleComments writes into the
	 * commentAdapter that initAdapter creates.
	 */
	private void handleTopicDetail(String response) {
		Topic topic = new Topic();
		try {
			JSONObject object = new JSONObject(response);
			JSONObject userObject = object.optJSONObject("user");
			if (userObject != null) {
				nickname = userObject.optString("nickname");
				avatar = userObject.optString("avatar_id");
			}
			time = object.optInt("created_at");
			title = object.optString("subject");
			content = object.optString("message");
			isPraised = object.optBoolean("is_praised");
			praiseCount = object.optInt("praise_count");
			replyCount = object.optInt("comment_count");
			if (isPraised) {
				ivPraise.setImageResource(R.mipmap.ic_like_on);
			}else {
				ivPraise.setImageResource(R.mipmap.ic_like_normal);
			}
			JSONArray imageArray = object.optJSONArray("images");
			if (imageArray != null && imageArray.length() > 0) {
				List<Image> photos = new ArrayList<>();
				for (int j = 0; j < imageArray.length(); j++ ) {
					Image image = new Image();
					JSONObject imageObject = imageArray.getJSONObject(j);
					image.setId(imageObject.optString("id"));
					image.setWidth(imageObject.optInt("width"));
					image.setHeight(imageObject.optInt("height"));
					photos.add(image);
				}
				topic.setPhotos(photos);
			}
			// Joins the topic's photo entries with "#" into photoString, e.g. three photos give
			// "a#b#c", then splits that back into photos.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < topic.getPhotos().size(); i++) {
				sb.append(topic.getPhotos().get(i));
				if (i != topic.getPhotos().size() - 1) 
					sb.append("#");
			}
			photoString = sb.toString();
			photos = photoString.split("#");
			
			initHeader();
			initAdapter();
			
			setCommentPraiseCount();
			// Marks a comment request as in flight, so onLastItemVisible and onRefresh start no
			// other until a response clears the flag.
			isLoading = true;
			HttpRequestHelper.getInstance().getTopicComments(this, id, 0, new BaseResponseCallback(TAG_GET_COMMENTS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single entry point for all success responses, switched on the tag given to
	 * BaseResponseCallback; the progress dialog from init or clickPraise is dismissed for every
	 * tag.
	 */
	@Override
	protected void handleOnSuccessResponseData(String response, String methodCode) {
		super.handleOnSuccessResponseData(response, methodCode);
		dismissProgressDialog();
		if (methodCode.equals(TAG_GET_COMMENTS)) {
			mPullToRefreshListView.onRefreshComplete();
			// The footer is dropped after each comment response; loadMore and the footer retry
			// re-add it.
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
			isLoading = false;
			handleComments(response);
		}else if (methodCode.equals(TAG_GET_TOPIC_DETAIL)) {
			mPullToRefreshListView.onRefreshComplete();
			handleTopicDetail(response);
		}else if (methodCode.equals(TAG_PRAISE_TOPIC)) {
			TopicPraise event = new TopicPraise();
			event.setTopicId(id);
			// Flips from the state before the request: if praised, this was an unpraise, so the
			// count goes down and the event has type 2; otherwise the count goes up with type 1.
			// The count text itself is redrawn by onEventMainThread(TopicPraise), not here.
			if (isPraised) {
				ToastUtils.showShort(getApplicationContext(), "取消赞成功");
				praiseCount--;
				isPraised = false;
				event.setType(2);
				ivPraise.setImageResource(R.mipmap.ic_like_normal);
			}else {
				ToastUtils.showShort(getApplicationContext(), "点赞成功");
				praiseCount++;
				isPraised = true;
				event.setType(1);
				ivPraise.setImageResource(R.mipmap.ic_like_on);
			}
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Mirrors the success dispatch. A comment failure leaves the footer showing FOOT_FAILURE so a
	 * tap retries; a 404 on the topic detail closes the screen, while other detail errors leave it
	 * open for pull-to-refresh.
	 */
	@Override
	protected void handleOnFailureResponseData(int statusCode, String response, String methodCode) {
		super.handleOnFailureResponseData(statusCode, response, methodCode);
		dismissProgressDialog();
		if (methodCode.equals(TAG_GET_COMMENTS)) {
			ToastUtils.showShort(getApplicationContext(), "网络错误，请检查你的网络");
			mPullToRefreshListView.onRefreshComplete();
			tvFootview.setText(FOOT_FAILURE);
			isLoading = false;
		}else if (methodCode.equals(TAG_PRAISE_TOPIC)) {
			if (statusCode == 404) {
				ToastUtils.showShort(getApplicationContext(), "话题已被删除");
			}else if (isPraised) {
				ToastUtils.showShort(getApplicationContext(), "取消赞失败");
			}else {
				ToastUtils.showShort(getApplicationContext(), "点赞失败");
			}
		}else if (methodCode.equals(TAG_GET_TOPIC_DETAIL)) {
			mPullToRefreshListView.onRefreshComplete();
			isLoading = false;
			if (statusCode == 404) {
				ToastUtils.showShort(getApplicationContext(), "话题已被删除");
				finish();
			}else {
				ToastUtils.showShort(getApplicationContext(), "网络错误，请检查你的网络");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns null for header and footer rows, which were added without
		// data, so those taps and the default placeholder are ignored; a real comment opens the
		// editor as a reply to its author.
		Comment comment = (Comment) parent.getItemAtPosition(position);
		if (comment != null && !comment.isDefault()) {
			if (!StorageUtils.getBoolean(TopicDetailsActivity.this, "logined")) {
				Intent intent = new Intent(TopicDetailsActivity.this, LoginSelectActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(TopicDetailsActivity.this, PublishCommentActivity.class);
				intent.putExtra("topic_id", this.id);
				intent.putExtra("reply_to_user_id", comment.getUserId());
				intent.putExtra("reply_to_user_nickname", comment.getUserNickname());
				intent.putExtra("reply_to_reply_id", comment.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Uses the id of the last entry as the cursor for the next page; skipped when the list is
	 * empty, a case the footer retry covers by requesting from 0.
	 */
	private void loadMore() {
		if (commentAdapter.getCount() != 0) {
			isLoadMore = true;
			isLoading = true;
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
			mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
			tvFootview.setText(FOOT_PROGRESS);
			Comment comment = (Comment) commentAdapter.getItem(commentAdapter.getCount()-1);
			HttpRequestHelper.getInstance().getTopicComments(this, id, comment.getId(), new BaseResponseCallback(TAG_GET_COMMENTS));
		}
	}

	/**
	 * isloadDone is checked before isLoading, so after the last page every scroll to the end shows
	 * the toast rather than sending a request.
	 */
	@Override
	public void onLastItemVisible() {
		if (isloadDone) {
			ToastUtils.showShort(this, "没有更多了");
		}else if (!isLoading) {
			loadMore();
		}
	}

	/**
	 * Pull-to-refresh reloads the whole topic; its success path rebuilds the adapter and fetches
	 * the first comment page with isLoadMore false. A pull made while a request is running is
	 * ignored.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (!isLoading) {
			isLoadMore = false;
			isLoading = true;
			HttpRequestHelper.getInstance().getTopicDetails(this, id, new BaseResponseCallback(TAG_GET_TOPIC_DETAIL));
		}
	}
}
