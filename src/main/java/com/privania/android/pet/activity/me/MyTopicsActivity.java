/*
 * Shows the user's own topics in a paged list. A long press deletes a topic and a tap opens its
 * details. onCreate binds the views, builds the title bar, wires the list in init and then
 * requests the first page. A further page is requested when scrolling stops at the bottom, with
 * the id of the last loaded topic as the cursor. Responses to both request kinds arrive in
 * handleOnSuccessResponseData or handleOnFailureResponseData, told apart by the tag each request
 * carried. The isloading and isloaddone flags, the footer view and deleteId are shared between the
 * listeners and these handlers.
 */
package com.privania.android.pet.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.activity.community.TopicDetailsActivity;
import com.privania.android.pet.adapters.MyTopicAdapter;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.views.DeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的话题
 */
public class MyTopicsActivity extends TitleBarActivity{

    /**
     * Each request carries one of these tags, and the response handlers compare against them with
     * equals to tell page loads from deletes.
     */
    private static final String TAG_GET_MY_TOPICS = "tag_get_my_topics";
    private static final String TAG_DELETE_TOPIC = "tag_delete_topic";

    /**
     * True while a page request is in flight, so a second idle scroll at the bottom does not send
     * a duplicate request; both response handlers reset it.
     */
    private boolean isloading; //正在加载
    /**
     * Set once a page comes back with fewer than 10 topics; after that, reaching the bottom only
     * shows a toast, and nothing here clears it again.
     */
    private boolean isloaddone; //加载完成

    @Bind(R.id.listview)
    ListView listView;
    /**
     * Holds the loaded topics; rows are appended per page response and removed after a confirmed
     * delete.
     */
    MyTopicAdapter adapter;

    //要删除话题的id
    private int deleteId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        ButterKnife.bind(this);

        initTitleBar();

        // init creates the adapter, footer and listeners, which must exist before the first
        // response arrives.
        init();

        //请求第一次加载
        HttpRequestHelper.getInstance().getTopics(this, 0, true, new BaseActivity.BaseResponseCallback(TAG_GET_MY_TOPICS));
    }

    /**
     * Puts a centered title text and a back icon into the title bar provided by TitleBarActivity.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        //标题居中
        TextView textView = new TextView(this);
        textView.setText("我的话题");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        //设置返回
        ImageView back = new ImageView(this);
        back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(back);
    }

    /**
     * Attaches a loading footer and an empty placeholder to the list and registers the long-click,
     * click and scroll listeners.
     */
    protected void init() {
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_topic, null);
        adapter = new MyTopicAdapter(this);
        // The footer is added before setAdapter and stays visible during the first load until the
        // first response removes it.
        listView.addFooterView(footerView);
        ((ViewGroup)listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        //删除话题
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Topic topic = (Topic) adapterView.getItemAtPosition(i);
                // Kept in a field because the delete success handler needs it to remove the same
                // topic from the adapter.
                deleteId = topic.getId();
                DeleteDialog dialog = new DeleteDialog(MyTopicsActivity.this,"删除这个话题");
                dialog.setItemClickListener(new DeleteDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The progress dialog is dismissed in both response handlers for the
                        // delete tag.
                        showProgressDialog();
                        HttpRequestHelper.getInstance().deleteTopic(getApplicationContext(), deleteId,
                                new BaseResponseCallback(TAG_DELETE_TOPIC));
                    }
                });
                // Skips showing while the activity is finishing, since a dialog cannot attach to a
                // window that is going away.
                if (!dialog.isShowing() && !isFinishing()) {
                    dialog.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the details page.
                return true;
            }
        });

        //点击查看此话题的详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Topic topic = (Topic) adapterView.getItemAtPosition(i);
                // getItemAtPosition returns null for the footer row, which was added without data,
                // so tapping the footer does nothing.
                if (topic != null){
                    //跳到详情页去
                    Intent intent = new Intent(MyTopicsActivity.this, TopicDetailsActivity.class);
                    intent.putExtra("id", topic.getId());
                    intent.putExtra("nickname", topic.getUserNickname());
                    intent.putExtra("avatar", topic.getUserAvatar());
                    intent.putExtra("time", topic.getCreated_at());
                    intent.putExtra("title", topic.getSubject());
                    intent.putExtra("content", topic.getMessage());
                    intent.putExtra("praised", topic.isPraised());
                    intent.putExtra("praise_count", topic.getPraiseCount());
                    intent.putExtra("reply_count", topic.getReplyCount());
                    //处理图片
                    StringBuffer sb = new StringBuffer();
                    for (int index = 0; index < topic.getPhotos().size(); index++){
                        sb.append(topic.getPhotos().get(index));
                        if (index != topic.getPhotos().size() - 1){
                            sb.append("#");
                        }
                    }
                    intent.putExtra("photos", sb.toString());
                    startActivity(intent);
                }
            }
        });

        //滚动到底部时加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i){
                    case SCROLL_STATE_IDLE:
                        //滚动到最后一页了
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)){
                            if (isloaddone){
                                ToastUtils.showShort(getApplicationContext(), "没有更多了");
                                return;
                            }
                            //请求加载
                            if (!isloading){
                                isloading = true;
                                //把footer移到底部
                                listView.removeFooterView(footerView);
                                listView.addFooterView(footerView);

                                //lastId
                                Topic topic = (Topic) adapter.getItem(adapter.getCount() - 1);
                                int lastId = topic.getId();
                                HttpRequestHelper.getInstance().getTopics(getApplicationContext(), lastId, true, new BaseResponseCallback(TAG_GET_MY_TOPICS));
                            }
                        }

                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        // The tag given when the request was made selects the branch.
        if (tag.equals(TAG_DELETE_TOPIC)){
            dismissProgressDialog();
            // Removes the topic locally only after the server confirms, using the id saved on the
            // long press.
            adapter.deleteTopic(deleteId);
        }else if (tag.equals(TAG_GET_MY_TOPICS)){
            //隐藏footer
            listView.removeFooterView(footerView);
            isloading = false;
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Topic topic = new Topic();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optInt, optString and optBoolean fall back to 0, empty text or false when a
                    // key is missing, so a sparse topic still loads.
                    topic.setId(jsonObject.optInt("id"));
                    topic.setSubject(jsonObject.optString("subject"));
                    topic.setMessage(jsonObject.optString("message"));
                    topic.setIsPraised(jsonObject.optBoolean("is_praised"));
                    topic.setPraiseCount(jsonObject.optInt("praise_count"));
                    topic.setReplyCount(jsonObject.optInt("reply_count"));

                    // getJSONObject throws JSONException when user is missing; the catch below
                    // then stops the loop, and topics already added from this page stay in the
                    // list.
                    topic.setUserId(jsonObject.getJSONObject("user").optString("id"));
                    topic.setUserNickname(jsonObject.getJSONObject("user").optString("nickname"));
                    topic.setUserAvatar(jsonObject.getJSONObject("user").optString("avatar_id"));

                    topic.setCreated_at(jsonObject.optInt("created_at"));
                    topic.setIsPraised(jsonObject.optBoolean("is_praised"));

                    //图片
                    JSONArray jsonArray1 = jsonObject.optJSONArray("images");
                    // A missing or empty images array leaves setPhotos uncalled for that topic.
                    if (jsonArray1 != null && jsonArray1.length() > 0){
                        List<Image> imgs = new ArrayList<Image>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            Image img = new Image();
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            img.setId(jsonObject1.optString("id"));
                            img.setWidth(jsonObject1.optInt("width"));
                            img.setHeight(jsonObject1.optInt("height"));
                            imgs.add(img);
                        }
                        topic.setPhotos(imgs);
                    }
                    // Each topic goes straight into the adapter, so rows appear in response order
                    // after those of earlier pages.
                    adapter.add(topic);
                }
                //没有更多了
                if (jsonArray.length() < 10) {
                    isloaddone = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        if (tag.equals(TAG_DELETE_TOPIC)){
            // Dismisses the progress dialog shown on confirm; the topic stays in the list.
            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(), "删除话题失败");
        }else if (tag.equals(TAG_GET_MY_TOPICS)){
            // Clearing isloading after a failed page load lets the next idle scroll at the bottom
            // retry from the same last id.
            listView.removeFooterView(footerView);
            isloading = false;
        }
    }

}
