/*
 * Shows the user's questions in a pull-to-refresh list: open questions first, then closed
 * questions in pages of LIMIT. onResume and a pull-down fetch the open list, and its success
 * handler replaces the adapter contents. Reaching the bottom of the list, or getting fewer than 5
 * open results, calls loadMore, which pages closed questions after them. The superclass flags
 * isLoading, isLoadMore and isloadDone decide whether a list request may start and whether the
 * shared success handler replaces or appends. Deleting goes through a confirmation popup whose
 * buttons call back into onClick.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ActivityUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.QuestionListAdapter;
import com.privania.android.pet.db.QuestionDBManager;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.event.Evaluate;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;

import java.util.List;

/**
 * 我的提问
 *
 */
public class MyQuestionActivity extends TitleBarActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	private static final String TAG = "MyQuestionActivity";
	public static final String TAG_DELETE_QUESTION = "tag_delete_question";
	public static final String TAG_GET_OPEN_QUESTION = "tag_get_open_question";
	public static final String TAG_GET_CLOSE_QUESTION = "tag_get_close_question";

	/**
	 * Page size for closed-question requests; a page shorter than this marks the end of the list.
	 */
	private static final int LIMIT = 10;

	private QuestionListAdapter mAdapter;

	/**
	 * Number of open questions from the last full refresh, subtracted from the adapter count to
	 * get the offset into the closed list.
	 */
	private int openedSize;

	/**
	 * Id of the question awaiting delete confirmation; set by the adapter's delete callback and
	 * read both when the request is sent and when it succeeds.
	 */
	private String deleteQuestionId;

	/**
	 * Created on the first delete tap and reused afterwards.
	 */
	private SelectCommitCanclePupwindow selectCommitCanclePupwindow;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads open questions each time the screen returns unless a request is pending;
		// clearing isLoadMore makes the response replace the list instead of appending to it.
		if (!isLoading) {
			isLoadMore = false;
			isLoading = true;
			mPullToRefreshListView.setRefreshing();
			HttpRequestHelper.getInstance().getUserOpenedQuestionList(this, new BaseResponseCallback(TAG_GET_OPEN_QUESTION));
		}

		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setActivityContentView() {
		super.setActivityContentView();
		setContentView(R.layout.activity_my_question);
	}

	@Override
	public void initViews() {
		initTitle();
		initListView();
	}

	private void initTitle() {
		TextView tv_middle = new TextView(this);
		tv_middle.setText("我的提问");
		tv_middle.setTextColor(getResources().getColor(R.color.title));
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		ImageView img_back = new ImageView(this);
		img_back.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(img_back);
		setTitleMiddle(tv_middle);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.mipmap.ic_nav_home);
		setTitleRight(imageView);

		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
	}

	@Override
	public void initData() {
		showProgressDialog();
	}

	@Override
	protected void handleOnFailureResponseData(int statusCode, String content,
											   String tag) {
		// The footer is removed on every failure, including a failed delete; isLoading is left
		// alone for deletes because a delete never sets it.
		mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		dismissProgressDialog();
		if (!TAG_DELETE_QUESTION.equals(tag)) {
			isLoading = false;
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void handleOnSuccessResponseData(String content, String tag) {
		dismissProgressDialog();
		if (tag.equals(TAG_DELETE_QUESTION)) {
			dismissProgressDialog();
			// A successful delete drops the item locally by the stored id instead of reloading the
			// list.
			mAdapter.removeItemById(deleteQuestionId);
			ToastUtils.showShort(getApplicationContext(), "删除成功");
		} else {
			mPullToRefreshListView
					.getRefreshableView().removeFooterView(footerView);
			if (!isLoadMore) {
				// insertList turns the response into questions and stores them in the local
				// database; its result becomes the whole list.
				List<Question> caseList = QuestionDBManager.getInstance(this).insertList(content);
				LogUtils.loge("caseList---->", caseList.toString() + caseList.size());
				mAdapter.refreshList(caseList);
				isLoading = false;
				isloadDone = false;
				openedSize = caseList.size();

				// Few open questions start the first closed page at once: with 3 open, loadMore
				// runs with offset 3 - 3 = 0.
				if (openedSize < 5) {
					loadMore();
				}
			} else {
				List<Question> caseList = QuestionDBManager.getInstance(this).insertList(content);
				mAdapter.addListToFooter(caseList);
				isLoading = false;
				// A short page, for example 4 items against LIMIT 10, sets isloadDone, so later
				// bottom scrolls only show a toast.
				if (caseList.size() < LIMIT) {
					isloadDone = true;
				}
			}
			// Hides the refresh indicator 500 ms later rather than immediately.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 500);
		}

	}

	/* 回到首页 */
	@Override
	public void onClickRight(View view) {
		Intent intent = new Intent(this,HomeActivity.class);
		startActivity(intent);
	}

	private void initListView() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_my_question);
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_my_question, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
		mPullToRefreshListView.getRefreshableView().setEmptyView(emptyView);
		mAdapter = new QuestionListAdapter(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		// The footer acts as a loading row; each response handler removes it.
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);

		mAdapter.setOnDeleteClickListener(new QuestionListAdapter.OnDeleteClickListener() {
			@Override
			public void click(String questionId) {
				deleteQuestionId = questionId;
				// The popup gets this activity as its click listener, so its confirm and cancel
				// buttons arrive in onClick.
				if (selectCommitCanclePupwindow == null) {
					selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(MyQuestionActivity.this, MyQuestionActivity.this, "是否删除该提问?", "确定");
				}
				selectCommitCanclePupwindow.showAtLocation(MyQuestionActivity.this.findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 列表头和底部加载视图不对应提问
		int index = position - 1;
		// Position 1 gives index 0, the first question; index -1 (the header) and index equal to
		// the list size (the footer) are dropped.
		if (index < 0 || index >= mAdapter.getQuestionList().size()) {
			return;
		}
		Question question = mAdapter.getQuestionList().get(index);
		if(question != null) {
			// sid is the stored user id and rid the question's doctor id, passed with qid, the
			// question itself and comeFrom 1.
			String sid = StorageUtils.getString(this, "user_id");
			String qid = question.getId();
			String rid = question.getDoctor_id();
			Bundle bundle = new Bundle();
			bundle.putString("sid", sid);
			bundle.putString("rid", rid);
			bundle.putString("qid", qid);
			bundle.putSerializable("question", question);
			bundle.putInt("comeFrom",1);
			ActivityUtils.enterActivityWithBundle(this, QuestionChatActivity.class, bundle);
		}
	}

	@Override
	public void onLastItemVisible() {
		if (isloadDone) {
			ToastUtils.showShort(getApplicationContext(), "没有更多了");
		} else {
			if (!isLoading) {
				loadMore();
			}
		}
	}

	private void loadMore() {
		isLoadMore = true;
		isLoading = true;
		// Removing before adding keeps a single footer, because it may still be attached from
		// initListView or an earlier request.
		mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		// Offset is the count shown minus the open questions: 3 open plus 10 closed gives count 13
		// and offset 10.
		HttpRequestHelper.getInstance().getUserClosedQuestionList(this, mAdapter.getCount()-openedSize, LIMIT, new BaseResponseCallback(TAG_GET_CLOSE_QUESTION));

	}



	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull while a request is pending starts nothing new; that request's handler closes the
		// indicator when it finishes.
		if (!isLoading) {
			isLoadMore = false;
			isLoading = true;
			HttpRequestHelper.getInstance().getUserOpenedQuestionList(this, new BaseResponseCallback(TAG_GET_OPEN_QUESTION));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			selectCommitCanclePupwindow.dismiss();
			deleteQuestion();
		} else if (v.getId() == R.id.btn_cancel) {
			selectCommitCanclePupwindow.dismiss();
		}
	}

	private void deleteQuestion() {
		// The progress dialog is dismissed by either response handler.
		showProgressDialog();
		HttpRequestHelper.getInstance().deleteUserQuestion(getApplicationContext(), deleteQuestionId, new BaseResponseCallback(TAG_DELETE_QUESTION));
	}


	/**
	 * Passes each Evaluate event to the adapter, so a question's status changes without a reload.
	 */
	public void onEventMainThread(Evaluate evaluate){
		mAdapter.changeQuestionStatu(evaluate);
	}
}
