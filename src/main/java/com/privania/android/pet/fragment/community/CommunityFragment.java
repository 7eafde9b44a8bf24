/*
 * Shows the community topic feed: a pull-to-refresh list of topics, a banner pager as the list
 * header and a button for publishing a new topic. The first page is requested in onCreate.
 * Pull-to-refresh requests it again, and reaching the last row asks for the page after the last
 * loaded topic. GetTopicsTask answers both kinds of request, and the isLoading, isLoadMore and
 * isloadDone flags decide whether it replaces or appends the list. Banners come from cached JSON
 * and form a looping pager with dot indicators, while EventBus events update counts, prepend newly
 * published topics and refresh the feed after a long absence.
 */
package com.privania.android.pet.fragment.community;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.Utils.ViewPageScrollAnim;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.WebViewActivity;
import com.privania.android.pet.activity.community.PublishTopicActivity;
import com.privania.android.pet.activity.community.TopicDetailsActivity;
import com.privania.android.pet.adapters.BannerAdapter;
import com.privania.android.pet.adapters.TopicAdapter;
import com.privania.android.pet.domain.Banner;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.event.AppGoForeground;
import com.privania.android.pet.event.PublishTopicSuccess;
import com.privania.android.pet.event.TopicComment;
import com.privania.android.pet.event.TopicPraise;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.views.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题
 */
public class CommunityFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Pager index of the first real banner; with two or more banners, index 0 holds a copy of the
     * last banner, so the real banners occupy indices 1 to n.
     */
    private static final int FIRST_ITEM_INDEX = 1;

    private ImageView ivAddTopic;
    /**
     * Set when a load-more page returns fewer than 10 topics, which makes onLastItemVisible show a
     * toast instead of loading; the next refresh response clears it.
     */
    protected boolean isloadDone = false;
    /**
     * True while a request started from onRefresh or loadMore is in flight; it blocks a second
     * request, and both GetTopicsTask callbacks clear it.
     */
    protected boolean isLoading = false;
    /**
     * Tells GetTopicsTask whether to append to the adapter (true) or to clear the adapter and
     * replace the list (false).
     */
    protected boolean isLoadMore = false;
    private PullToRefreshListView mPullToRefreshListView;
    private TopicAdapter topicAdapter;

    View header;

    AutoScrollViewPager viewPager;

    LinearLayout layoutBannerDot;

    /**
     * Pages of the banner pager, including the two wrap-around copies when there are two or more
     * banners.
     */
    private List<View> banners = new ArrayList<View>();

    /**
     * One dot per real banner, so its size is the real banner count n used by the wrap-around
     * logic.
     */
    List<ImageView> bannerdots = new ArrayList<ImageView>();

    /**
     * Index into bannerdots of the dot currently drawn as focused; -1 means none is focused, so
     * the next setCurrentDot always repaints.
     */
    private int mCurrentIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events for the whole fragment lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        // Starts the first page load before any view exists; GetTopicsTask treats it as a refresh
        // because isLoadMore starts out false.
        getRefrshRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        // initHeader must run first, because initUI attaches the header it builds and resetBanners
        // needs the pager and dot layout found in it.
        initHeader();
        initUI(view);
        resetBanners();
        return view;
    }

    private void resetBanners() {
        // Banners are read only from this stored JSON; if parsing fails the exception is caught,
        // the list stays empty and the placeholder page from initHeader remains.
        String json = StorageUtils.getString(getActivity(), "key_banners");
        final List<Banner> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int type = jsonObject.optInt("category_id");
                // Only entries whose category_id is 3 become banners on this page.
                if(type == 3){
                    final Banner banner = new Banner();
                    banner.setId(jsonObject.optInt("id"));
                    banner.setCategory_id(jsonObject.optInt("category_id"));
                    banner.setCover(jsonObject.optString("cover"));
                    banner.setLink(jsonObject.optString("link"));
                    banner.setTitle(jsonObject.optString("title"));
                    banner.setTarget_id(jsonObject.optInt("target_id"));

                    list.add(banner);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For n > 1 banners the pages become [copy of last, banners 0 to n-1, copy of first], n +
        // 2 pages in all; with n = 1 only the single page is used, with no copies, visible dots or
        // auto-scroll.
        if(list.size() >0){
            banners.clear();
            bannerdots.clear();
            layoutBannerDot.removeAllViews();

            if(list.size() > 1) {
                View view_end = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_banner, null, false);
                ImageView iv_end = (ImageView) view_end.findViewById(R.id.iv);

                String cover_end = list.get(list.size()-1).getCover();
                if (TextUtils.isEmpty(cover_end)) {
                    iv_end.setImageResource(R.mipmap.pic_unload_4);
                } else {
                    ImageLoader.getInstance().displayImage(cover_end, iv_end);
                }

                banners.add(view_end);
            }

            for(int i = 0; i < list.size(); i ++) {
                final int position = i;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_banner, null, false);
                // Opens the banner's link in WebViewActivity with its title; a banner with an
                // empty link does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = list.get(position).getLink();
                        if (!Utils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", list.get(position).getTitle());
                            startActivity(intent);
                        }
                    }
                });
                ImageView iv = (ImageView) view.findViewById(R.id.iv);

                String cover = list.get(position).getCover();
                if (TextUtils.isEmpty(cover)) {
                    iv.setImageResource(R.mipmap.pic_unload_4);
                } else {
                    ImageLoader.getInstance().displayImage(cover, iv);
                }
                banners.add(view);

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.dot_normal);
                // Dots are 5 dp square; the left margin of 20 is in raw pixels.
                int dotLength = (int) Utils.dp2px(getResources(), 5.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotLength, dotLength);
                params.leftMargin = 20;
                imageView.setLayoutParams(params);
                layoutBannerDot.addView(imageView);
                bannerdots.add(imageView);

            }

            if(list.size() > 1) {
                View view_head = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_banner, null, false);
                ImageView iv_head = (ImageView) view_head.findViewById(R.id.iv);

                String cover_head = list.get(0).getCover();
                if (TextUtils.isEmpty(cover_head)) {
                    iv_head.setImageResource(R.mipmap.pic_unload_4);
                } else {
                    ImageLoader.getInstance().displayImage(cover_head, iv_head);
                }

                banners.add(view_head);
            }

            viewPager.setAdapter(new BannerAdapter(banners));
            // With copies present, paging starts at page 1, the first real banner, so a swipe to
            // the left lands on the wrap-around copy.
            viewPager.setCurrentItem(banners.size() > 1 ? 1 : 0);
            if(list.size() > 1) {
                // Passing true draws the pages from last to first, so the page on the left is
                // drawn over the page that DepthPageTransformer keeps in place beneath it.
                viewPager.setPageTransformer(true, new DepthPageTransformer());
                ViewPageScrollAnim.controlViewPagerSpeed(viewPager);
            }

            // bannerdots.size() equals n, so this branch runs exactly when the wrap-around copies
            // exist.
            if(bannerdots.size() > 1) {
                viewPager.startAutoScroll();
                layoutBannerDot.setVisibility(View.VISIBLE);
                // Reset so that setCurrentDot(1) does not treat dot 0 as already focused and skip
                // painting it.
                mCurrentIndex = -1;
                setCurrentDot(1);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Example with n = 3 (pages 0 to 4): selecting page 4, the copy of banner
                        // 0, gives position 1; selecting page 0, the copy of banner 2, gives
                        // position 3; pages 1 to 3 map to themselves.
                        if(bannerdots.size() > 1) {
                            mIsChanged = true;
                            if (position > bannerdots.size()) {
                                mCurrentPagePosition = FIRST_ITEM_INDEX;
                            } else if (position < FIRST_ITEM_INDEX) {
                                mCurrentPagePosition = bannerdots.size();
                            } else {
                                mCurrentPagePosition = position;
                            }

                            setCurrentDot(mCurrentPagePosition);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if(bannerdots.size() > 1) {
                            // The jump waits for SCROLL_STATE_IDLE so the swipe onto the copy
                            // finishes first; setCurrentItem with smoothScroll false then moves
                            // without animation to the real page with the same image, so the loop
                            // looks continuous.
                            if (state == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
                                mIsChanged = false;

                                viewPager.setCurrentItem(mCurrentPagePosition, false);
                            }
                        }
                    }

                });
            }else{
                layoutBannerDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选中点
     * @param positon
     */
    private void setCurrentDot(int positon) {
        // Real banners use 1-based pager positions, so page p maps to dot p - 1; an index below 0,
        // past the last page or equal to the focused one returns without repainting.
        int newPositon = positon - 1;
        if(newPositon < 0 || newPositon > banners.size()-1 || mCurrentIndex == newPositon){
            return;
        }

        for (int i = 0; i < bannerdots.size(); i++) {
            if (i == newPositon) {
                bannerdots.get(i).setImageResource(R.drawable
                        .dot_focused);
            } else {
                bannerdots.get(i).setImageResource(R.drawable.dot_normal);
            }
        }

        mCurrentIndex = newPositon;
    }

    View footerView;
    private void initUI(View view){
        ivAddTopic = (ImageView)view.findViewById(R.id.iv_add_topic);
        ivAddTopic.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // The footer acts as a loading row: added here, removed by GetTopicsTask when any response
        // arrives, and re-added by loadMore.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer, null);
        topicAdapter = new TopicAdapter(getActivity());
        mPullToRefreshListView.setAdapter(topicAdapter);
        mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);

        // Shows the refresh indicator for the request already sent from onCreate; GetTopicsTask
        // hides it with onRefreshComplete.
        mPullToRefreshListView.setRefreshing();

        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
    }

    private void initHeader(){
        header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_topic_head, null);
        layoutBannerDot = (LinearLayout) header.findViewById(R.id.layout_dot);
        viewPager = (AutoScrollViewPager) header.findViewById(R.id.topic_banner);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_banner, null, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        iv.setImageResource(R.mipmap.pic_community_banner);
        banners.add(view);
        viewPager.setAdapter(new BannerAdapter(banners));
    }

    /**
     * 点击发新帖按钮
     */
    private void clickAddTopic() {

        if (!Utils.isLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), LoginSelectActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_topic:
                clickAddTopic();
                break;
        }
    }

    private void loadMore() {
        if (topicAdapter.getCount() == 0)
            return;
        isLoadMore = true;
        isLoading = true;
        // Removing the footer before adding it again keeps a single footer instance at the end of
        // the list.
        mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
        mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
        // The last loaded topic's id is passed to getTopics for the next page, while a refresh
        // passes 0.
        Topic topic = (Topic) topicAdapter.getItem(topicAdapter.getCount()-1);
        HttpRequestHelper.getInstance().getTopics(getActivity(), topic.getId(), false, new GetTopicsTask());
    }

    public void onEventMainThread(TopicPraise topicPraise){
        topicAdapter.praiseChange(topicPraise);
    }

    public void onEventMainThread(TopicComment topicComment){
        topicAdapter.commentChange(topicComment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that carry no Topic, such as the header and footer added through addHeaderView and
        // addFooterView, return null here, so clicks on them are ignored.
        Topic topic = (Topic) parent.getItemAtPosition(position);
        if (topic == null)
            return;

        Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
        intent.putExtra("id", topic.getId());
        intent.putExtra("nickname", topic.getUserNickname());
        intent.putExtra("avatar", topic.getUserAvatar());
        intent.putExtra("time", topic.getCreated_at());
        intent.putExtra("title", topic.getSubject());
        intent.putExtra("content", topic.getMessage());
        intent.putExtra("praised", topic.isPraised());
        intent.putExtra("praise_count", topic.getPraiseCount());
        intent.putExtra("reply_count", topic.getReplyCount());

        startActivity(intent);
    }



    @Override
    public void onLastItemVisible() {
        // The end-of-list toast takes priority; otherwise a request already in flight suppresses a
        // new one.
        if (isloadDone) {
            ToastUtils.showShort(getActivity(), "没有更多了");
            return;
        }

        if (isLoading)
            return;
        loadMore();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (isLoading)
            return;
        // Marks this as a refresh, so the response clears the adapter and resets isloadDone.
        isLoadMore = false;
        isLoading = true;
        getRefrshRequest();
    }

    private void getRefrshRequest(){
        HttpRequestHelper.getInstance().getTopics(getActivity(), 0, false, new GetTopicsTask());
    }

    public void onEventMainThread(PublishTopicSuccess ps) {
        LogUtils.logd("onEventMainThread", "发布话题成功" + ps.getTopic().getId());
        Topic topic = ps.getTopic();
        // The published topic is put at the head of the list locally, without a new request.
        topicAdapter.addHead(topic);
    }

    public void onEventMainThread(AppGoForeground appGoForeground){
        // Milliseconds since the last successful response saved its timestamp; a refresh happens
        // only after more than 30 * 60 * 1000 = 1,800,000 ms (30 minutes). onFailure saves
        // nothing, so after a failed load the older timestamp stays.
        long time = System.currentTimeMillis() - StorageUtils.getLong(getActivity(), "refresh_topics");
        if(time > 30 * 60 * 1000){
            isLoadMore = false;
            mPullToRefreshListView.setRefreshing();
            getRefrshRequest();
        }
    }

    /**
     * Pages moving off to the left slide normally, while the page on the right stays in place,
     * fading and shrinking toward MIN_SCALE, so the next page seems to come out from beneath it.
     */
    private class DepthPageTransformer implements ViewPager.PageTransformer {
        private float MIN_SCALE = 0.95f;
        @Override
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5 and scale 0.95 + 0.05 * 0.5 = 0.975; at
                // position 1 it is fully transparent at scale 0.95.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Written in onPageSelected and read in onPageScrollStateChanged; the flag marks a pending
     * jump, and the position is the real page to jump to.
     */
    private boolean mIsChanged = false;
    private int mCurrentPagePosition = 1;

    class GetTopicsTask extends AsyncHttpResponseHandler {
        String TAG = "GetTopicsTask";

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The indicator, the footer and isLoading are reset first, so the list accepts new
            // requests even if the body is null or cannot be parsed.
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            isLoading = false;

            long now = System.currentTimeMillis();
            // The timestamp is saved on every successful response, even one with a null body, and
            // is read by the AppGoForeground handler.
            StorageUtils.save(getActivity(), "refresh_topics", now);
            if (responseBody == null)
                return;

            String responseStr = new String(responseBody);
            LogUtils.logd(TAG, responseStr);
            // Only a refresh clears the list and the end-of-list flag; a load-more response is
            // appended to the topics already shown.
            if(!isLoadMore){
                isloadDone = false;
                topicAdapter.clear();
            }


            try {
                JSONArray jsonArray = new JSONArray(responseStr);
                for (int i = 0; i < jsonArray.length(); i++) {

                    Topic topic = new Topic();

                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    topic.setId(jsonObj.optInt("id"));
                    topic.setSubject(jsonObj.optString("subject"));
                    topic.setMessage(jsonObj.optString("message"));
                    topic.setIsPraised(jsonObj.optBoolean("is_praised"));
                    topic.setPraiseCount(jsonObj.optInt("praise_count"));
                    topic.setReplyCount(jsonObj.optInt("comment_count"));

                    // The user object is optional; without it the topic's user id, nickname and
                    // avatar are left unset.
                    JSONObject jsonUser = jsonObj.optJSONObject("user");
                    if (jsonUser != null) {
                        topic.setUserId(jsonUser.optString("id"));
                        topic.setUserNickname(jsonUser.optString("nickname"));
                        topic.setUserAvatar(jsonUser.optString("avatar_id"));
                    }

                    topic.setCreated_at(jsonObj.optInt("created_at"));
                    topic.setIsPraised(jsonObj.optBoolean("is_praised"));

                    JSONArray imgs = jsonObj.optJSONArray("images");
                    if (imgs != null && imgs.length() > 0) {
                        List<Image> photos = new ArrayList<>();
                        for (int j = 0; j < imgs.length(); j++) {
                            Image image = new Image();
                            JSONObject imgobj = imgs.getJSONObject(j);
                            image.setId(imgobj.optString("id"));
                            image.setWidth(imgobj.optInt("width"));
                            image.setHeight(imgobj.optInt("height"));

                            photos.add(image);
                        }
                        topic.setPhotos(photos);
                    }

                    topicAdapter.add(topic);

                }
                // A load-more page of fewer than 10 topics counts as the last page (7 items sets
                // isloadDone, for example); a refresh never sets this flag.
                if(isLoadMore && jsonArray.length() < 10){
                    isloadDone = true;
                }
            } catch (JSONException e) {
                // Topics parsed before the bad element stay in the adapter, because each one is
                // added as soon as it is built.
                e.printStackTrace();
                ToastUtils.showShort(getActivity(), "网络错误，请检查你的网络");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtils.logd(TAG, "onFailure");
            ToastUtils.showShort(getActivity(), "网络错误，请检查你的网络");
            // Resets the same state as onSuccess, but saves no timestamp and leaves the list as it
            // was.
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            isLoading = false;
        }
    }
}
