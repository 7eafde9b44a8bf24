/*
 * Builds the home screen: a ListView whose two header views hold a banner carousel with a search
 * bar and a row of shortcut entries, followed by hot articles loaded page by page over HTTP.
 * onCreate registers with EventBus and starts the article and banner requests. GetHotArticlesTask
 * parses each page into the adapter, and GetBannerTask filters banners and hands them to
 * resetBanner, which rebuilds the looping carousel. The scroll listener shows fixed copies of the
 * search bar and shortcut row once the headers scroll away, and asks for the next page at the list
 * end. The fields page, isloading, isloaddone and isRefresh are shared by the scroll listener, the
 * foreground event and the response handler to coordinate paging.
 */
package com.privania.android.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.Utils.ViewPageScrollAnim;
import com.privania.android.pet.activity.HotArticleDetailActivity;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.MaintenenceDetailActivity;
import com.privania.android.pet.activity.QuestionActivity;
import com.privania.android.pet.activity.SearchActivity;
import com.privania.android.pet.activity.SelfSearchActivity;
import com.privania.android.pet.activity.WebViewActivity;
import com.privania.android.pet.activity.hosptal.HosptalListActivity;
import com.privania.android.pet.adapters.BannerAdapter;
import com.privania.android.pet.adapters.HotArticleAdapter;
import com.privania.android.pet.domain.Banner;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.event.AppGoForeground;
import com.privania.android.pet.event.ArticleCommentEvent;
import com.privania.android.pet.event.ArticlePraise;
import com.privania.android.pet.views.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private static final int FIRST_ITEM_INDEX = 1;
	private static final String TAG = "HomeFragment";
	private ProgressBar bar;
	private ListView listView;
	private View header1,header2;
	private AutoScrollViewPager banner ;
	private List<View> banners = new ArrayList<View>();
	private HotArticleAdapter adapter;
	RelativeLayout layoutSearch;
	RelativeLayout layoutSearchFix;
	private int layoutSearchHeight;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private RelativeLayout symptomsLayout, questionLayout, hospitalLayout,
									symptomsLayoutFix, questionLayoutFix, hospitalLayoutFix;
	LinearLayout layoutFix;
	List<ImageView> bannerdots = new ArrayList<ImageView>();
	LinearLayout layoutBannerDot;
	/**
	 * Category id sent with every article request and copied into each parsed article.
	 */
	private int hotId = 0;
	/**
	 * Next page to request. It starts at 1, goes up after each parsed response, and is reset to 1
	 * when a first page or refresh replaces the list.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Set by the foreground event so the next response replaces the list even though page is
	 * already past 1.
	 */
	private boolean isRefresh ;
	/**
	 * Set before each article request and cleared on success or failure, so the scroll listener
	 * never starts a second request while one is in flight.
	 */
	public boolean isloading ;
	/**
	 * Set once a page returns fewer than limit items. Reaching the list end then shows a toast
	 * instead of requesting more.
	 */
	public boolean isloaddone ;
	/**
	 * On-screen top of header1, measured once on the first scroll callback that has children. It
	 * is the baseline for how far the list has scrolled.
	 */
	private int initHeader1Position;
	private int header1Height;
	private boolean initHeader1Positioned;

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Marked as loading before the first request so the scroll listener does not start a
		// duplicate first-page request.
		isloading = true;
		HttpRequestHelper.getInstance().getArticlesByCategoryId(getActivity(), hotId, page, limit, new GetHotArticlesTask());
		HttpRequestHelper.getInstance().getBanners(getActivity(),new GetBannerTask());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initUI(view);
		// Must run after initUI, because it fills the banner pager found there.
		initBanner();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	private void initUI(View view) {
		bar = (ProgressBar) view.findViewById(R.id.bar);
		listView = (ListView) view.findViewById(R.id.listview);
		header1 = View.inflate(getActivity(), R.layout.home_header1, null);
		header2 = View.inflate(getActivity(), R.layout.home_header2, null);
		// Headers are added before setAdapter. Because they are added without data,
		// getItemAtPosition returns null for them.
		listView.addHeaderView(header1);
		listView.addHeaderView(header2);
		adapter = new HotArticleAdapter(getActivity());
		listView.setAdapter(adapter);
		layoutBannerDot = (LinearLayout) header1.findViewById(R.id.layout_dot);
		layoutSearch = (RelativeLayout) header1.findViewById(R.id.layout_search);
		// The fixed copies come from the fragment's own layout rather than the list, so they stay
		// in place while the list scrolls.
		layoutSearchFix = (RelativeLayout) view.findViewById(R.id.layout_search_fix);
		layoutSearch.setOnClickListener(this);
		layoutSearchFix.setOnClickListener(this);
		banner = (AutoScrollViewPager) header1.findViewById(R.id.banner);
		layoutFix = (LinearLayout)view.findViewById(R.id.layout_fix);
		symptomsLayout = (RelativeLayout) header2
				.findViewById(R.id.rl_symptoms);
		symptomsLayoutFix = (RelativeLayout) view
				.findViewById(R.id.rl_symptoms_fix);
		questionLayout = (RelativeLayout) header2
				.findViewById(R.id.rl_question);
		questionLayoutFix = (RelativeLayout) view
				.findViewById(R.id.rl_question_fix);
		hospitalLayout = (RelativeLayout) header2
				.findViewById(R.id.rl_hosptal);
		hospitalLayoutFix = (RelativeLayout) view
				.findViewById(R.id.rl_hosptal_fix);

		symptomsLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		hospitalLayout.setOnClickListener(this);
		
		symptomsLayoutFix.setOnClickListener(this);
		questionLayoutFix.setOnClickListener(this);
		hospitalLayoutFix.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				MaintainArticle maintainArticle = (MaintainArticle) adapterView.getItemAtPosition(position);
				// The null check skips taps on the two header views, which carry no data item.
				if (maintainArticle != null) {
					Intent intent = new Intent(getActivity(), HotArticleDetailActivity.class);
					intent.putExtra("id" , maintainArticle.getId());
					intent.putExtra("favorite_id" , maintainArticle.getFavorite_id());
					intent.putExtra("title", maintainArticle.getTitle());
					intent.putExtra("url", maintainArticle.getUrl());
					intent.putExtra("cover", maintainArticle.getCover());
					intent.putExtra("comment_count", maintainArticle.getComment_count());
					intent.putExtra("praise_count", maintainArticle.getPraise_count());
					intent.putExtra("fav_count", maintainArticle.getFav_count());
					intent.putExtra("isPraised", maintainArticle.is_praised());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// getCount includes the two headers, so this fires when the list is idle and the
				// last article row is visible.
				if (scrollState == SCROLL_STATE_IDLE
						&& absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
					if(isloaddone&&getActivity()!= null){
						ToastUtils.showShort(getActivity(), "没有更多了");
					}else if (!isloading) {
						isloading = true;
						HttpRequestHelper.getInstance().getArticlesByCategoryId(getActivity(), hotId, page, limit, new GetHotArticlesTask());
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Positions are only meaningful once the list has laid out children.
				if (listView.getChildCount() > 0) {
					// The baseline and heights are read on the first callback, when header1 is
					// still at its resting position.
					if (!initHeader1Positioned) {
						int[] location = new int[2];
						header1.getLocationOnScreen(location);
						initHeader1Position = location[1];
						layoutSearchHeight =  layoutSearch.getHeight();
						header1Height = header1.getHeight();

						initHeader1Positioned = true;
					}
					int[] location = new int[2];
					header1.getLocationOnScreen(location);
					int y = location[1];
					// initHeader1Position - y is how far header1 has moved up. Any upward movement
					// shows the fixed search bar.
					if (initHeader1Position - y > 0){
						layoutSearchFix.setVisibility(View.VISIBLE);
					} else {
						layoutSearchFix.setVisibility(View.GONE);
					}
					// For example, with header1Height 400 and layoutSearchHeight 50, the fixed
					// shortcut row appears once header1 has moved up more than 350 px, i.e. once
					// less of it remains than the search bar's height.
					if (initHeader1Position - y > header1Height - layoutSearchHeight){
						layoutFix.setVisibility(View.VISIBLE);
					} else {
						layoutFix.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Shows one placeholder page from a bundled image so the carousel is not empty before banners
	 * arrive. No dots and no auto-scroll are set up for it.
	 */
	private void initBanner() {
		View banner = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
		ImageView img = (ImageView) banner.findViewById(R.id.iv_banner);
		ImageView ivLoading = (ImageView) banner.findViewById(R.id.iv_loading);
		ivLoading.setVisibility(View.GONE);
		img.setImageResource(R.mipmap.pic_banner);
		banners.add(banner);
		this.banner.setAdapter(new BannerAdapter(banners));
		this.banner.setPageTransformer(true, new DepthPageTransformer());
		ViewPageScrollAnim.controlViewPagerSpeed(this.banner);
	}

	/**
	 * For n > 1 banners, builds the pages [copy of last, b0 … bn-1, copy of first]. For example, n
	 * = 3 gives 5 pages, with the real ones at 1..3, so the carousel can wrap around. An empty
	 * list leaves the current pages untouched.
	 */
	private void resetBanner(final List<Banner> list) {
		if (list.size() > 0) {
			banners.clear();
			layoutBannerDot.removeAllViews();
			if (list.size() > 1) {
				View banner0 = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
				ImageView img0 = (ImageView) banner0.findViewById(R.id.iv_banner);
				// The leading copy shows the last banner's cover, so scrolling left from the first
				// real page looks continuous.
				String cover0 = list.get(list.size() - 1).getCover();
				if (TextUtils.isEmpty(cover0)) {
					img0.setImageResource(R.mipmap.pic_unload_4);
				} else {
					ImageLoader.getInstance().displayImage(cover0, img0);
				}
				banners.add(banner0);
			}
			for (int i = 0; i < list.size(); i++) {
				final int position = i;
				View banner = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
				banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(getActivity(), "click_banners");
						// Category 1 opens the link in a WebView, and category 2 opens the article
						// detail by target_id. Both require a non-empty link, and any other
						// category does nothing.
						if (list.get(position).getCategory_id() == 1){
							if (!Utils.isEmpty(list.get(position).getLink())) {
								Intent intent = new Intent(getActivity(), WebViewActivity.class);
								intent.putExtra("url", list.get(position).getLink());
								intent.putExtra("title", list.get(position).getTitle());
								startActivity(intent);
							}
						} else if (list.get(position).getCategory_id() == 2){
							if (!Utils.isEmpty(list.get(position).getLink())) {
								Intent intent = new Intent(getActivity(), MaintenenceDetailActivity.class);
								intent.putExtra("id" ,list.get(position).getTarget_id());
								intent.putExtra("title", list.get(position).getTitle());
								intent.putExtra("url", list.get(position).getLink());
								intent.putExtra("cover", list.get(position).getCover());
								startActivity(intent);
							}
						}
					}
				});
				ImageView img = (ImageView) banner.findViewById(R.id.iv_banner);
				final ImageView ivLoading = (ImageView) banner.findViewById(R.id.iv_loading);
				String cover = list.get(position).getCover();
				// With no cover, the loading overlay shows the "unloaded" image. Otherwise the
				// overlay is hidden only when loading completes, so it stays visible after a
				// failed load.
				if (TextUtils.isEmpty(cover)) {
					ivLoading.setImageResource(R.mipmap.pic_unload);
				} else {
					ImageLoader.getInstance().displayImage(cover, img, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}
						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							ivLoading.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
				}
				banners.add(banner);
				// One dot is added per real banner: a 5dp square with a left margin of 20 raw
				// pixels.
				ImageView view = new ImageView(getActivity());
				view.setImageResource(R.drawable.dot_normal);
				int d = (int) Utils.dp2px(getResources(), 5);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d, d);
				params.leftMargin = 20;
				view.setLayoutParams(params);
				layoutBannerDot.addView(view);
				bannerdots.add(view);
			}
			if (list.size() > 1) {
				View bannerHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
				ImageView imgHead = (ImageView) bannerHead.findViewById(R.id.iv_banner);
				String cover2 = list.get(0).getCover();
				if (TextUtils.isEmpty(cover2)) {
					imgHead.setImageResource(R.mipmap.pic_unload_4);
				} else {
					ImageLoader.getInstance().displayImage(cover2, imgHead);
				}
				banners.add(bannerHead);
			}
			this.banner.setAdapter(new BannerAdapter(banners));
			// Page 1 is the first real banner when the list is padded. A single banner sits at
			// page 0.
			this.banner.setCurrentItem(banners.size() > 1 ? 1 : 0);
			if (list.size() > 1) {
				banner.setPageTransformer(true, new DepthPageTransformer());
				ViewPageScrollAnim.controlViewPagerSpeed(banner);
			}
			if (bannerdots.size() > 1) {
				banner.startAutoScroll();
				layoutBannerDot.setVisibility(View.VISIBLE);
				setCurrentDot(1);
				banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						if (bannerdots.size() > 1) {
							mIsChanged = true;
							// Maps padded positions to real ones. With n = 3, selecting 4 (the
							// copy of the first banner) gives 1, and selecting 0 (the copy of the
							// last) gives 3.
							if (position > bannerdots.size()) {
								mCurrentPagePosition = 1;
							} else if (position < 1) {
								mCurrentPagePosition = bannerdots.size();
							} else {
								mCurrentPagePosition = position;
							}
							setCurrentDot(mCurrentPagePosition);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (bannerdots.size() > 1) {
							// Once the swipe settles on a copy, it jumps without animation to the
							// matching real page, so the loop looks endless.
							if (state == ViewPager.SCROLL_STATE_IDLE) {
								if (mIsChanged) {
									mIsChanged = false;
									banner.setCurrentItem(mCurrentPagePosition, false);
								}
							}
						}
					}
				});
			} else {
				layoutBannerDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Zero-based index of the highlighted dot, or -1 if none. It lets setCurrentDot skip redrawing
	 * when nothing changed.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Real page position, from 1 to n, that the pager jumps to once scrolling stops.
	 */
	private int mCurrentPagePosition = 1;
	private boolean mIsChanged = false;

	/**
	 * Takes a 1-based page position and turns it into a 0-based dot index. Out-of-range values are
	 * ignored, with the bound checked against the padded page count.
	 */
	private void setCurrentDot(int positon) {
		int currentPosition = positon - 1;
		if (currentPosition < 0 || currentPosition > banners.size() - 1) return;
		if (mCurrentIndex == currentPosition) return;
		for (int i = 0; i < bannerdots.size(); i++) {
			if (i == currentPosition) {
				bannerdots.get(i).setImageResource(R.drawable.dot_focused);
			} else {
				bannerdots.get(i).setImageResource(R.drawable.dot_normal);
			}
		}
		mCurrentIndex = currentPosition;
	}

	@Override
	public void onClick(View view) {
		// Each in-list view and its fixed copy share a case, so both open the same screen.
		switch (view.getId()) {
			case R.id.layout_search:
			case R.id.layout_search_fix:
				MobclickAgent.onEvent(getActivity(), "click_search");
				Utils.enterActivity(getActivity(), SearchActivity.class);
				break;
			case R.id.rl_symptoms:
			case R.id.rl_symptoms_fix:
				MobclickAgent.onEvent(getActivity(), "click_autognosis");
				Utils.enterActivity(getActivity(), SelfSearchActivity.class);
				break;
			case R.id.rl_question:
			case R.id.rl_question_fix:
				MobclickAgent.onEvent(getActivity(), "click_question");
				// Asking a question requires the stored "logined" flag. Without it, the login
				// selection screen opens instead.
				if(!StorageUtils.getBoolean(getActivity(),  "logined")){
					Utils.enterActivity(getActivity(), LoginSelectActivity.class);
				}else{
					Utils.enterActivity(getActivity(), QuestionActivity.class);
                }
				break;
			case R.id.rl_hosptal:
			case R.id.rl_hosptal_fix:
				Utils.enterActivity(getActivity(), HosptalListActivity.class);
				break;
		}
	}

	/**
	 * The onEventMainThread naming makes EventBus deliver these events on the UI thread, where
	 * changing the adapter is allowed.
	 */
	public void onEventMainThread(ArticlePraise articlePraise) {
		adapter.changePraiseStatuCount(articlePraise);
	}

	public void onEventMainThread(ArticleCommentEvent articleCommentEvent) {
		adapter.changeCommentCount(articleCommentEvent);
	}

	public void onEventMainThread(AppGoForeground appGoForeground) {
		isRefresh =true;
		isloading = true;
		// Requests page 1 regardless of the current page. isRefresh makes the response replace the
		// list.
		HttpRequestHelper.getInstance().getArticlesByCategoryId(getActivity(), hotId, 1, limit, new GetHotArticlesTask());
	}

	class GetHotArticlesTask extends AsyncHttpResponseHandler {
		public static final String TAG = "GetHotArticlesTask";
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			// The progress bar and loading flag are reset before the early return, so a detached
			// fragment or empty body still unblocks later requests.
			bar.setVisibility(View.GONE);
			isloading = false;
			if (getActivity() == null || bytes == null) return;
			// Decodes the body with the platform default charset.
			String response = new String(bytes);
			try {
				JSONObject obj = new JSONObject(response);
				JSONArray array = obj.getJSONArray("data");
				List<MaintainArticle> items = new ArrayList<MaintainArticle>();
				for (int i = 0; i < array.length(); i++) {
					MaintainArticle item = new MaintainArticle();
					// The optX getters give 0, "" or false for missing fields, so a sparse item
					// still parses.
					item.setId(array.getJSONObject(i).optInt("id"));
					item.setCover(array.getJSONObject(i).optString("cover"));
					item.setUrl(array.getJSONObject(i).optString("url"));
					item.setTitle(array.getJSONObject(i).optString("title"));
					item.setCategory_id(hotId);
					item.setCreated_at(array.getJSONObject(i).optInt("publish_at"));
					item.setFavorite_id(array.getJSONObject(i).optInt("favorite_id"));
					item.setComment_count(array.getJSONObject(i).optInt("comment_count"));
					item.setPraise_count(array.getJSONObject(i).optInt("praise_count"));
					item.setFav_count(array.getJSONObject(i).optInt("favorite_count"));
					item.setIs_praised(array.getJSONObject(i).optBoolean("is_praised"));
					item.setType(0);
					items.add(item);
				}
				// The list is replaced only when the result is non-empty. An empty refresh keeps
				// the old items and leaves isRefresh set. The first item's type is set to -1, and
				// every other item keeps type 0.
				if (page == 1 || isRefresh) {
					if(items.size() > 0){
						isRefresh = false;
						isloaddone = false;
						page = 1;
						adapter.clear();
						items.get(0).setType(-1);
					}
				}
				// For example, with limit 10, a page of 7 items marks the end. page is still
				// incremented, so after a refresh it becomes 2.
				if(items.size() < limit){
					isloaddone = true;
				}
				adapter.addListFoot(items);
				page ++;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			bar.setVisibility(View.GONE);
			isloading = false;
			if (getActivity() == null || bytes == null) return;
			String response = new String(bytes);
			LogUtils.logi(TAG, response);
		}
	}

	class GetBannerTask extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			if (getActivity() == null || bytes == null) return;
			List<Banner> items = new ArrayList<Banner>();
			String response = new String(bytes);
			// The raw body is stored under "key_banners" before parsing, even if the parse later
			// fails.
			StorageUtils.save(getActivity(), "key_banners", response);
			try {
				// The banner response is a top-level JSON array, unlike the article response,
				// which wraps its items in "data".
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					JSONObject banner = array.getJSONObject(i);
					int category_id = banner.optInt("category_id");
					// Only banners with category_id 1 or 2 are kept.
					if (category_id == 1 || category_id == 2) {
						Banner item = new Banner();
						item.setId(banner.optInt("id"));
						item.setCategory_id(banner.optInt("category_id"));
						item.setCover(banner.optString("cover"));
						item.setLink(banner.optString("link"));
						item.setTitle(banner.optString("title"));
						item.setTarget_id(banner.optInt("target_id"));
						items.add(item);
					}
				}
				// An empty filtered list leaves the existing carousel as it is.
				resetBanner(items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			if (getActivity() == null || bytes == null) return;
			String response = new String(bytes);
			LogUtils.logi("GetBannerTask", response);
		}
	}

	/**
	 * As a page scrolls, the page at position [-1, 0] stays fully shown. The page in (0, 1] is
	 * shifted by -position × width, which cancels the swipe so it stays in place underneath. It
	 * also fades and shrinks from 1 toward MIN_SCALE. For example, at position 0.5 the alpha is
	 * 0.5, the scale is 0.975, and the shift is half the page width.
	 */
	private class DepthPageTransformer implements ViewPager.PageTransformer {

		private float MIN_SCALE = 0.95f;

		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 0) { // [-1,0]
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) { // (0,1]
				view.setAlpha(1 - position);
				view.setTranslationX(pageWidth * -position);
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
				view.setAlpha(0);
			}
		}
	}

}
