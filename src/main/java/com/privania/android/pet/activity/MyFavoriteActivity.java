/*
 * Shows the user's favorite maintenance articles in a pull-to-refresh list, first from the local
 * database and then from paged server requests. onCreate fills the adapter from the database and
 * sends a first page request. Pull-down refresh and the event handler restart from cursor 0, while
 * reaching the last row asks for ten more after the last item's favorite id. The isloading and
 * isloaddone flags gate these requests, and the shared type field tells the response handler
 * whether to replace the rows or append to them. Tapping a row opens the article detail screen.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.db.MaintainArticleDBManager;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.event.FavMaintain;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteActivity extends TitleBarActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private static final String TAG = "MyFavoriteActivity";
	public static final String TAG_GET_FAV_LIST = "tag_get_fav_list";
	@Bind(R.id.refresh_listview)
	PullToRefreshListView refreshListview;

	/**
	 * Request modes stored in type: a refresh replaces both the adapter contents and the articles
	 * list, while an add-more appends to them.
	 */
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_ADDMORE = 2;

	/**
	 * Mode of the request in flight, read by the success handler to choose between clearing and
	 * appending.
	 */
	private int type = TYPE_REFRESH;
	/**
	 * Set once a page returns fewer than ten entries, which blocks further add-more requests until
	 * a refresh clears it.
	 */
	private boolean isloaddone;
	/**
	 * True from sending a list request until its success or failure callback, so scrolling or
	 * pulling does not start a second one.
	 */
	private boolean isloading;
	/**
	 * Progress row placed at the bottom of the list while a page loads, and removed when any list
	 * response arrives.
	 */
	private View footview;
	/**
	 * Mirror of what the adapter shows, used to find the cursor for the next page.
	 */
	private ArrayList<MaintainArticle> articles;
	private AdapterBase<MaintainArticle> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fav);
		ButterKnife.bind(this);

		initTitleBar();
		MaintainArticleDBManager maintainArticle = new MaintainArticleDBManager(
				this);
		// Cached favorites are shown at once, before the server answers; null and empty results
		// are both skipped below.
		articles = (ArrayList<MaintainArticle>) maintainArticle.queryFavList();
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_fav, null);
		footview = LayoutInflater.from(this).inflate(
				R.layout.footview_progress, null);
		// The list shows this view whenever the adapter has no rows.
		refreshListview.getRefreshableView().setEmptyView(emptyView);
		refreshListview.getRefreshableView().addFooterView(footview);
		refreshListview.setOnRefreshListener(this);
		refreshListview.setOnLastItemVisibleListener(this);

		adapter = new AdapterBase<MaintainArticle>(this,
				new int[] { R.layout.item_my_fav }) {

			@Override
			protected void covert(ViewHolderHelper viewHolderHelper,
					MaintainArticle item) {
				viewHolderHelper.setText(R.id.tv_article_name, item.getTitle());
			}

			@Override
			protected ViewHolderHelper getAdapterHelper(int position,
					View convertView, ViewGroup parent) {
				ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(
						MyFavoriteActivity.this, convertView, parent,
						R.layout.item_my_fav, position);
				return viewHolderHelper;
			}
		};
		refreshListview.getRefreshableView().setAdapter(adapter);
		if(articles!=null&&articles.size()>0){
			adapter.addData(articles);
		}
		refreshListview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// The footer row yields no article, so the null check keeps a tap on it
						// from launching anything.
						MaintainArticle article = (MaintainArticle) adapterView
								.getItemAtPosition(position);
						if (article != null) {
							Intent intent = new Intent(MyFavoriteActivity.this,
									MaintenenceDetailActivity.class);
							intent.putExtra("id", article.getId());
							intent.putExtra("favorite_id",article.getFavorite_id());
							intent.putExtra("url", article.getUrl());
							intent.putExtra("title", article.getTitle());
							intent.putExtra("cover", article.getCover());
							startActivity(intent);
						}
					}
				});
		// First page uses cursor 0 and limit 10, and its reply replaces whatever the database
		// supplied.
		getFavsFromServe(0, 10, TYPE_REFRESH);
	}

	// 请求网络获取数据
	private void getFavsFromServe(int cursor, int limit, int type) {
		// Stored before sending so the shared callback knows how to merge the reply; any later
		// call overwrites it.
		this.type = type;
		isloading = true;
		HttpRequestHelper.getInstance().getFavArticleList(this, cursor, limit,
				new BaseResponseCallback(TAG_GET_FAV_LIST));
	}

	private void initTitleBar() {
		setBackTitleBar("我的收藏", getResources().getColor(R.color.title),
				R.mipmap.ic_nav_back, getResources().getColor(R.color.cc_1));
	}

	@Override
	public void onLastItemVisible() {
		// Once a short final page has arrived, paging stays ended until a refresh resets the flag.
		if (isloaddone) {
			ToastUtils.showShort(this, "没有更多了");
		} else {
			// Requests only when idle and when a last item exists, because getLastItemFavId reads
			// the final element.
			if (!isloading && articles != null && !articles.isEmpty()) {
				// The cursor is the favorite id of the last loaded row: a list ending in favorite
				// id 57 sends cursor 57 with limit 10.
				getFavsFromServe(getLastItemFavId(), 10, TYPE_ADDMORE);
				// Removing before adding keeps a single progress footer at the end instead of
				// stacking duplicates.
				refreshListview.getRefreshableView().removeFooterView(footview);
				refreshListview.getRefreshableView().addFooterView(footview);
			}
		}
	}

	public int getLastItemFavId() {
		// Precondition: articles is non-null and non-empty, otherwise this throws.
		return articles.get(articles.size() - 1).getFavorite_id();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
		// Pulls made while a request is pending are ignored, and the pull indicator then stays
		// until that request's callback calls onRefreshComplete.
		if (!isloading) {
			isloaddone = false;
			getFavsFromServe(0, 10, TYPE_REFRESH);
		}
	}

	/**
	 * Receives every successful request of this screen but acts only on the favorite list tag: it
	 * ends the pull indicator, hides the footer, parses the page and merges it according to type.
	 */
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		if (tag.equals(TAG_GET_FAV_LIST)) {
			isloading = false;
			refreshListview.onRefreshComplete();
			refreshListview.getRefreshableView().removeFooterView(footview);
			try {
				JSONArray array = new JSONArray(response);
				// Completeness is judged on raw entries before filtering: ten entries with two
				// lacking an article still add eight rows and keep paging open.
				if (array.length() < 10) {
					isloaddone = true;
				}
				ArrayList<MaintainArticle> list=new ArrayList<MaintainArticle>();
				for (int i=0;i<array.length();i++){
					MaintainArticle article = new MaintainArticle();
					// The outer id is the favorite record's id and later serves as the paging
					// cursor; the article fields come from the nested object.
					article.setFavorite_id(array.getJSONObject(i).optInt("id"));
					JSONObject articleobj=array.getJSONObject(i).optJSONObject("article");
					// Entries without an article object are dropped.
					if(articleobj!=null){
						article.setId(articleobj.optInt("id"));
						article.setCover(articleobj.optString("cover"));
						article.setUrl(articleobj.optString("url"));
						article.setTitle(articleobj.optString("title"));
						article.setCreated_at(articleobj.optInt("updated_at"));
						list.add(article);
					}
				}
				if(list.size()>=0){
					// On refresh the adapter and the articles mirror are both reset, so they stay
					// in step before the new page is added to each.
					if(type==TYPE_REFRESH){
						adapter.clear();
						articles = new ArrayList<MaintainArticle>();
					}
					adapter.addData(list);
					articles.addAll(list);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleOnFailureResponseData(int statusCode,
			String responseString, String tag) {
		super.handleOnFailureResponseData(statusCode, responseString, tag);

		// Same cleanup as on success, so another request can start; the rows already shown are
		// kept.
		if (tag.equals(TAG_GET_FAV_LIST)) {
			isloading = false;
			refreshListview.onRefreshComplete();
			refreshListview.getRefreshableView().removeFooterView(footview);
			ToastUtils.showShort(getApplicationContext(), "网络异常");
		}
	}

	public void onEventMainThread(FavMaintain favMaintain) {
		// Reloads the first page whenever a FavMaintain event reaches this method, replacing the
		// shown list.
		getFavsFromServe(0,10,TYPE_REFRESH);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking for analytics, paired with the matching calls in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
