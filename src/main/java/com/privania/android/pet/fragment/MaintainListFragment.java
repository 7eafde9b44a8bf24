/*
 * Shows a pull-to-refresh, paged list of maintenance articles for the category id passed in the
 * fragment arguments. Rows cached in the local database are shown first, then pages of 10 are
 * fetched from the server. Each successful response is parsed from its JSON "data" array, put into
 * the adapter and posted over EventBus, so onEventBackgroundThread can write it to the database
 * off the main thread. The isloading flag stops requests from overlapping, while page and
 * isloaddone track how far paging has gone.
 */
package com.privania.android.pet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.MaintenenceDetailActivity;
import com.privania.android.pet.adapters.ArticleListAdapter;
import com.privania.android.pet.db.MaintainArticleDBManager;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.event.ArticleList;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private static final String TAG = "MaintainListFragment";

	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_ADDMORE = 2;

	private PullToRefreshListView refreshListview;
	private int id; // 分类 id
	private ArticleListAdapter articleListAdapter;
	private View footview;
	/**
	 * Next page number for load-more. It starts at 1 and only advances after a full page of 10
	 * rows arrives.
	 */
	private int page = 1;
	/**
	 * True from the start of a request until its success or failure callback runs.
	 */
	private boolean isloading;
	/**
	 * Set when a page returns fewer than 10 rows, and cleared only by a pull refresh.
	 */
	private boolean isloaddone;
	/**
	 * Database rows read in onCreate, before any view exists, so that onCreateView can show them
	 * right away.
	 */
	private List<MaintainArticle> articles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initArgument();
		articleListAdapter = new ArticleListAdapter(getActivity());
		MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(
				getActivity());
		articles = maintainArticleDBManager.queryListByCategoryId(id);
		// The first request is a refresh, so a non-empty server page clears the cached rows out of
		// the adapter and replaces them.
		getArticlesFromServe(1, 10, TYPE_REFRESH);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_maintain, container,
				false);
		refreshListview = (PullToRefreshListView) view
				.findViewById(R.id.refresh_listview);
		footview = LayoutInflater.from(getActivity()).inflate(
				R.layout.footview_progress, null);
		refreshListview.getRefreshableView().addFooterView(footview);
		refreshListview.getRefreshableView().setAdapter(articleListAdapter);
		refreshListview.setOnRefreshListener(this);
		refreshListview.setOnLastItemVisibleListener(this);
		// The getCount() check stops cached rows from being added a second time when the view is
		// rebuilt. It also stops them being added when a server page has already filled the
		// adapter.
		if (articles != null && articles.size() > 0
				&& articleListAdapter.getCount() == 0)
			articleListAdapter.addListFoot(articles);
		refreshListview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MaintainArticle article = (MaintainArticle) parent
								.getItemAtPosition(position);
						// Tapping the progress footer, which was added without data, yields a null
						// item and is ignored.
						if (article != null) {
							Intent intent = new Intent(getActivity(),
									MaintenenceDetailActivity.class);
							intent.putExtra("id", article.getId());
							intent.putExtra("favorite_id",
									article.getFavorite_id());
							intent.putExtra("title", article.getTitle());
							intent.putExtra("url", article.getUrl());
							intent.putExtra("cover", article.getCover());
							startActivity(intent);
						}
					}
				});
		return view;
	}

	private void initArgument() {
		// Requires arguments holding an int under "id".
		id = getArguments().getInt("id");
	}

	@Override
	public void onLastItemVisible() {
		if (isloaddone) {
			ToastUtils.showShort(getActivity(), "没有更多了");
		} else {
			if (!isloading) {
				// Requests the stored page, and the adapter appends the result.
				getArticlesFromServe(page, 10, TYPE_ADDMORE);
				// Removing the footer before adding it keeps a single progress footer at the end
				// of the list. Both callbacks remove it again.
				refreshListview.getRefreshableView().removeFooterView(footview);
				refreshListview.getRefreshableView().addFooterView(footview);
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isloading) {
			// Restarts paging. If the refresh returns a full page, page becomes 2, so the next
			// load-more asks for page 2.
			page = 1;
			isloaddone = false;
			getArticlesFromServe(1, 10, TYPE_REFRESH);
		}
	}

	private void getArticlesFromServe(int page, int limit, int type) {
		isloading = true;
		HttpRequestHelper.getInstance().getArticlesByCategoryId(getActivity(),
				id, page, limit, new GetArticlesTask(type));
	}

	/**
	 * Carries the request type, so that a single handler can both replace rows (TYPE_REFRESH) and
	 * append them (TYPE_ADDMORE).
	 */
	class GetArticlesTask extends AsyncHttpResponseHandler {
		private static final String TAG = "GetArticlesTask";
		private int type;

		public GetArticlesTask(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] result) {
			isloading = false;
			refreshListview.onRefreshComplete();
			refreshListview.getRefreshableView()
					.removeFooterView(footview);
			if (getActivity() != null && result != null) {
				String json = new String(result);
				try {
					JSONArray jSONArray = new JSONObject(json)
							.getJSONArray("data");
					// A full page of 10 moves page from 1 to 2. A page of 7 sets isloaddone and
					// leaves page unchanged.
					if (jSONArray.length() < 10) {
						isloaddone = true;
					} else {
						page++;
					}
					List<MaintainArticle> lists = new ArrayList<MaintainArticle>();
					for (int i = 0; i < jSONArray.length(); i++) {
						MaintainArticle maintainArticle = new MaintainArticle();
						maintainArticle.setId(jSONArray.getJSONObject(i)
								.optInt("id"));
						maintainArticle.setCover(jSONArray.getJSONObject(i)
								.optString("cover"));
						maintainArticle.setUrl(jSONArray.getJSONObject(i)
								.optString("url"));
						maintainArticle.setTitle(jSONArray.getJSONObject(i)
								.optString("title"));
						// The category comes from this fragment, not from the JSON.
						maintainArticle.setCategory_id(id);
						maintainArticle.setCreated_at(jSONArray
								.getJSONObject(i).optInt("created_at"));
						maintainArticle.setFavorite_id(jSONArray
								.getJSONObject(i).optInt("favorite_id"));
						lists.add(maintainArticle);
					}
					// An empty result leaves the adapter untouched, even on a refresh, so the rows
					// already shown stay visible.
					if (lists.size() > 0) {
						if (type == TYPE_REFRESH)
							articleListAdapter.clear();
						articleListAdapter.addListFoot(lists);
						ArticleList articleList = new ArticleList();
						articleList.setList(lists);
						// The posted list is written to the database by onEventBackgroundThread.
						EventBus.getDefault().post(articleList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] result,
				Throwable throwable) {
			isloading = false;
			refreshListview.onRefreshComplete();
			refreshListview.getRefreshableView()
					.removeFooterView(footview);
			// Neither page nor isloaddone changes here, so the same page is requested again next
			// time.
			ToastUtils.showShort(getActivity(), "网络异常");
		}

	}

	/**
	 * EventBus calls this off the main thread. It inserts or updates by article id: rows already
	 * stored are updated and new ones are saved.
	 */
	public void onEventBackgroundThread(ArticleList articleList) {
		MaintainArticleDBManager maintainArticleDBManager = new MaintainArticleDBManager(
				getActivity());
		List<MaintainArticle> lists = articleList.getList();
		for (MaintainArticle maintainArticle : lists) {
			if (maintainArticleDBManager.containArticleById(maintainArticle
					.getId())) {
				maintainArticleDBManager.update(maintainArticle);
			} else {
				maintainArticleDBManager.save(maintainArticle);
			}
		}
	}

}
