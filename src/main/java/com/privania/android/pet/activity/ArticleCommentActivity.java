/*
 * Shows the comments of one article in a pull-to-refresh list and pages through them from the
 * server. The article id comes in as an intent extra and is sent with every comments request: 0
 * for a fresh load, and the id of the last listed comment when fetching the next page. Every reply
 * carries TAG_GET_ARTICLE_COMMENTS and comes back through handleOnSuccessResponseData or
 * handleOnFailureResponseData, which stop the spinner, drop the loading footer and clear
 * isLoading. The flags isLoadMore, isLoading and isloadDone decide whether a reply replaces or
 * extends the list and whether more paging is allowed. Comments posted elsewhere arrive as
 * ArticleCommentEvent and are put at the top.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.ArticleCommentAdapter;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.event.ArticleCommentEvent;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentActivity extends TitleBarActivity
		implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Tag given to each comments callback so the shared response handlers can tell these replies
	 * apart from others.
	 */
	public static final String TAG_GET_ARTICLE_COMMENTS = "tag_get_article_comments";
	/**
	 * Read from the "articleId" extra, defaulting to 0 when absent; it is used for requests, for
	 * the publish screen and for filtering events.
	 */
	private int articleId;
	ArticleCommentAdapter adapter;
	
	/**
	 * Passes articleId so the publish screen targets this article; startActivity is used, so no
	 * result comes back here.
	 */
	@OnClick(R.id.layout_comment) public void clickComment() {
		Intent intent = new Intent(this, PublishArticleCommentActivity.class);
		intent.putExtra("articleId", articleId);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_comment);
		ButterKnife.bind(this);
		articleId = getIntent().getIntExtra("articleId", 0);
		initTitle();
		// init must run before the request so that the list, footer and adapter exist when the
		// reply handlers touch them.
		init();
		HttpRequestHelper.getInstance().getArticleComments(this, articleId, 0,
				new BaseResponseCallback(TAG_GET_ARTICLE_COMMENTS));
	}
	
	private void init() {
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		// The empty view's icon is made INVISIBLE, so it keeps its space but only the text prompt
		// shows.
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_comment, null);
		emptyView.findViewById(R.id.iv).setVisibility(View.INVISIBLE);
		TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv);
		tvEmpty.setText("暂无评论，快来抢沙发吧");
		mPullToRefreshListView.getRefreshableView().setEmptyView(emptyView);
		footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		adapter = new ArticleCommentAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);
		// The footer is shown during loading; both reply handlers remove it, and loadMore adds it
		// again.
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		// Shows the refreshing state at once to cover the request from onCreate; the listeners are
		// attached afterwards, so this call cannot reach onRefresh.
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
	}
	
	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		TextView tv = new TextView(this);
		tv.setText("评论");
		tv.setTextColor(getResources().getColor(R.color.title));
		tv.setTextSize(20);
		setTitleMiddle(tv);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(iv);
	}
	
	/**
	 * Parses a JSON array of comments into the adapter. On a refresh (isLoadMore false) it resets
	 * isloadDone and clears the old rows only when the reply has entries, so an empty refresh
	 * keeps what was shown. The optional user, comment_to_user and images objects fill in the
	 * author, reply target and photos. A JSONException stops parsing and leaves any rows added so
	 * far.
	 */
	private void handleComments(String response) {
		try {
			JSONArray array = new JSONArray(response);
			if (!isLoadMore) {
				isloadDone = false;
				if (array.length() > 0) {
					adapter.clear();
				}
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.setId(obj.optInt("id"));
				comment.setResourceId(obj.optInt("resource_id"));
				comment.setMessage(obj.optString("message"));
				comment.setCreated_at(obj.optInt("created_at"));
				JSONObject user = obj.optJSONObject("user");
				if (user != null) {
					comment.setUserNickname(user.optString("nickname"));
					comment.setUserId(user.optString("id"));
					comment.setUserAvatar(user.optString("avatar_id"));
				}
				JSONObject replyUser = obj.optJSONObject("comment_to_user");
				if (replyUser != null) {
					comment.setReplyToUserId(replyUser.optString("id"));
					comment.setReplyToUserNickname(replyUser.optString("nickname"));
				}
				JSONArray images = obj.optJSONArray("images");
				if (images != null && images.length() > 0) {
					List<Image> photos = new ArrayList<Image>();
					for (int j = 0; j < images.length(); j++) {
						Image photo = new Image();
						JSONObject photoObj = images.getJSONObject(j);
						photo.setId(photoObj.optString("id"));
						photo.setWidth(photoObj.optInt("width"));
						photo.setHeight(photoObj.optInt("height"));
						photos.add(photo);
					}
					comment.setPhotos(photos);
				}
				adapter.add(comment);
			}
			// A page shorter than 10 while paging marks the end: for example, 7 entries sets
			// isloadDone, and later scrolls only show the no-more toast. Refreshes never set it,
			// so a short first page does not end paging.
			if (isLoadMore && array.length() < 10) {
				isloadDone = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		// The spinner, the footer and isLoading are reset before parsing, so a parse failure still
		// leaves the list usable for another pull.
		if (tag.equals(TAG_GET_ARTICLE_COMMENTS)) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
			isLoading = false;
			handleComments(response);
		}
	}

	@Override
	protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
		super.handleOnFailureResponseData(statusCode, response, tag);
		if (tag.equals(TAG_GET_ARTICLE_COMMENTS)) {
			ToastUtils.showShort(getApplicationContext(), "网络错误，请检查你的网络");
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
			isLoading = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Requests the page after the last shown comment, passing its id as the cursor; it is skipped
	 * on an empty list because there is no id to continue from. The footer is removed before it is
	 * added so it appears only once.
	 */
	private void loadMore() {
		if (adapter.getCount() == 0) {
			return;
		}
		isLoadMore = true;
		isLoading = true;
		mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		Comment comment = (Comment) adapter.getItem(adapter.getCount() - 1);
		HttpRequestHelper.getInstance().getArticleComments(this, articleId, comment.getId(),
				new BaseResponseCallback(TAG_GET_ARTICLE_COMMENTS));
	}

	/**
	 * Runs when scrolling reaches the end: once isloadDone is set it only shows a toast; otherwise
	 * it pages, unless a request is already running.
	 */
	@Override
	public void onLastItemVisible() {
		if (isloadDone) {
			ToastUtils.showShort(this, "没有更多了");
		} else if (!isLoading) {
			loadMore();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (!isLoading) {
			isLoadMore = false;
			isLoading = true;
			HttpRequestHelper.getInstance().getArticleComments(this, articleId, 0,
					new BaseResponseCallback(TAG_GET_ARTICLE_COMMENTS));
		}
	}

	/**
	 * Prepends a newly posted comment only when its resource id matches this article, so events
	 * for other articles are ignored.
	 */
	public void onEventMainThread(ArticleCommentEvent articleCommentEvent) {
		if (articleId == articleCommentEvent.getComment().getResourceId()) {
			adapter.addInHeader(articleCommentEvent.getComment());
		}
	}
	
}
