package com.privania.android.pet.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.me.MyMessageActivity;
import com.privania.android.pet.callback.GetQuestionDetailsCallback;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.db.QuestionDBManager;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.CloseMessageBar;
import com.privania.android.pet.event.FeedbackReply;
import com.privania.android.pet.event.NewQuestionMessage;
import com.privania.android.pet.event.QuestionGrapNotify;
import com.privania.android.pet.event.ShowMessageDot;
import com.privania.android.pet.event.SocketIOMessage;
import com.privania.android.pet.event.TopicMessage;
import com.privania.android.pet.fragment.HealthFragment;
import com.privania.android.pet.fragment.HomeFragment;
import com.privania.android.pet.fragment.MeFragment;
import com.privania.android.pet.fragment.community.CommunityFragment;
import com.privania.android.pet.globle.PetApplication;
import com.privania.android.pet.service.CheckAndUpdateAppService;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Activity
 */
public class HomeActivity extends TitleBarActivity {

    /**
     * The handlers below that receive FeedbackReply, TopicMessage or NewQuestionMessage only turn
     * this dot on. Only ShowMessageDot can turn it off.
     */
    private static final String TAG = "HomeActivity";
    @Bind(R.id.iv_dot)
    ImageView ivDot;

    /**
     * Tapping the bar hides it and persists it as closed before opening the message list, so it
     * stays hidden after returning.
     */
    @OnClick({R.id.layout_newmessage})
    public void clickNewMessageLayout() {
        // This class's CloseMessageBar handler also hides the bar on a background thread. The
        // direct hide below makes the change immediate.
        EventBus.getDefault().post(new CloseMessageBar());
        StorageUtils.setMessageBarOpen(this, false);
        layoutNewMessage.setVisibility(View.GONE);
        // 打开我的消息Activity
        Intent intent = new Intent(HomeActivity.this, MyMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Closing the bar only hides it. The message list is not opened.
     */
    @OnClick({R.id.layout_close})
    public void clickLayoutClose(){
        StorageUtils.setMessageBarOpen(this,false);
        EventBus.getDefault().post(new CloseMessageBar());
        layoutNewMessage.setVisibility(View.GONE);
    }


    /**
     * 收到新的Intent时切换回首页标签
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this activity switches back to the home tab.
        clickLayoutHome();
    }

    /**
     * 用来计算返回键的点击间隔时间
     */
    private long mExitTime;


    /**
     * 重置底部按钮栏
     */
    private void resetBottomBar() {
        ivHome.setImageResource(R.mipmap.ic_tarbar_home_normal);
        ivHealth.setImageResource(R.mipmap.ic_tarbar_health_normal);
        ivCommunity.setImageResource(R.mipmap.ic_tarbar_community_normal);
        ivMe.setImageResource(R.mipmap.ic_tarbar_my_normal);
        tvHome.setTextColor(getResources().getColor(R.color.fc_tarbar));
        tvHealth.setTextColor(getResources().getColor(R.color.fc_tarbar));
        tvCommunity.setTextColor(getResources().getColor(R.color.fc_tarbar));
        tvMe.setTextColor(getResources().getColor(R.color.fc_tarbar));
    }

    @Bind(R.id.layout_home)
    RelativeLayout layoutHome;
    @Bind(R.id.layout_health)
    RelativeLayout layoutHealth;
    @Bind(R.id.layout_community)
    RelativeLayout layoutCommunity;
    @Bind(R.id.layout_me)
    RelativeLayout layoutMe;
    @Bind(R.id.iv_home)
    ImageView ivHome;
    @Bind(R.id.iv_health)
    ImageView ivHealth;
    @Bind(R.id.iv_community)
    ImageView ivCommunity;
    @Bind(R.id.iv_me)
    ImageView ivMe;
    @Bind(R.id.tv_home)
    TextView tvHome;
    @Bind(R.id.tv_health)
    TextView tvHealth;
    @Bind(R.id.tv_community)
    TextView tvCommunity;
    @Bind(R.id.tv_me)
    TextView tvMe;
    @Bind(R.id.tv_newmessage)
    TextView tvNewMessage;
    @Bind(R.id.layout_newmessage)
    RelativeLayout layoutNewMessage;
    @Bind(R.id.layout_close)
    RelativeLayout layoutClose;

    /**
     * currentFragment is the visible tab. It is set in onCreate and updated by addOrShowFragment.
     */
    Fragment currentFragment, homeFragment, healthFragment, communityFragment, meFragment;

    @OnClick(R.id.layout_home)
    public void clickLayoutHome() {
        setTitleBarGone();
        resetBottomBar();
        ivHome.setImageResource(R.mipmap.ic_tarbar_home_on);
        tvHome.setTextColor(getResources().getColor(R.color.fc_8));
        if (homeFragment == null)
            homeFragment = new HomeFragment();
        addOrShowFragment(getFragmentManager().beginTransaction(), homeFragment);
    }

    @OnClick(R.id.layout_health)
    public void clickLayoutHealth() {
        setTitleBarGone();
        resetBottomBar();
        ivHealth.setImageResource(R.mipmap.ic_tarbar_health_on);
        tvHealth.setTextColor(getResources().getColor(R.color.fc_8));
        if (healthFragment == null)
            healthFragment = new HealthFragment();
        addOrShowFragment(getFragmentManager().beginTransaction(), healthFragment);
    }

    @OnClick(R.id.layout_community)
    public void clickLayoutCommunity() {
        setTitleBarGone();
        resetBottomBar();
        ivCommunity.setImageResource(R.mipmap.ic_tarbar_community_on);
        tvCommunity.setTextColor(getResources().getColor(R.color.fc_8));
        if (communityFragment == null)
            communityFragment = new CommunityFragment();
        addOrShowFragment(getFragmentManager().beginTransaction(), communityFragment);
    }

    /**
     * A logged-out user is sent to login. The selected tab and visible fragment stay as they were.
     */
    @OnClick(R.id.layout_me)
    public void clickLayoutMe() {
        if (!StorageUtils.getBoolean(HomeActivity.this, "logined")) {
            //判断用户是否登录
            Intent loginIntent = new Intent(HomeActivity.this, LoginSelectActivity.class);
            startActivity(loginIntent);
        } else {
            // Only the Me tab shows the title bar. The other tabs hide it.
            setNormalVisible();
            setTitleRightInvisible();
            setTitleMiddle("我的");
            resetBottomBar();
            ivMe.setImageResource(R.mipmap.ic_tarbar_my_on);
            tvMe.setTextColor(getResources().getColor(R.color.fc_8));
            if (meFragment == null)
                meFragment = new MeFragment();
            addOrShowFragment(getFragmentManager().beginTransaction(), meFragment);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // The home tab is the starting tab. currentFragment is only assigned here when the
        // fragment is first added.
        if (homeFragment == null)
            homeFragment = new HomeFragment();
        if (!homeFragment.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.layout_content, homeFragment).commit();
            currentFragment = homeFragment;
            ivHome.setImageResource(R.mipmap.ic_tarbar_home_on);
            tvHome.setTextColor(getResources().getColor(R.color.fc_8));
        }
        initTitle();
        setTitleBarGone();

        checkUpdateAppVersion();

        // Feedback replies are only fetched for logged-in users.
        if (StorageUtils.getBoolean(this, "logined")) {
            HttpRequestHelper.getInstance().getFeedbackList(this, new GetFeedBackTask());
        }

        // Restores the message bar to its persisted open or closed state.
        baseBarColsedStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.judgeMessageDot(this);
        MobclickAgent.onPageStart("HomeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * @Title: checkUpdateAppVersion
     * @Description: 升级检查
     */
    private void checkUpdateAppVersion() {
        // In debug builds, a missing application instance shows a toast and skips the update check
        // instead of failing.
        if (LogUtils.DEBUG && PetApplication.getInstance() == null) {
            ToastUtils.showShort(getApplicationContext(), "看到这个告诉开发人员");
            return;
        }
        PetApplication.getInstance().setCurrentActivity(this);
        Intent update_software_intent = new Intent(getApplicationContext(), CheckAndUpdateAppService.class);
        startService(update_software_intent);
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        setSearchVisible();
        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setTitleMiddle(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);
    }

    @Override
    public void onClickRight(View v) {
        super.onClickRight(v);
    }


    /**
     * 添加显示fragment.
     *
     * @param transaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Tapping the already-visible tab commits no transaction. Fragments are hidden rather than
        // removed so each keeps its state. This relies on currentFragment having been set in
        // onCreate.
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment)
                    .add(R.id.layout_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }


    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the toast. Example: a press at
        // 10,000 ms followed by one at 11,500 ms gives 1,500 ≤ 2,000, so the activity finishes. A
        // second press after more than 2 s restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.showShort(this, "再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    public void onEventMainThread(FeedbackReply feedbackReply) {
        ivDot.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(TopicMessage topicMessage){
        ivDot.setVisibility(View.VISIBLE);
        // 论坛通知存入本地，我的消息 ▸ 通知里显示（未读）
        JSONObject data = topicMessage.getResponse().optJSONObject("data");
        ForumMessage forumMessage = new ForumMessage();
        forumMessage.setId(UUID.randomUUID().toString());
        forumMessage.setUserid(StorageUtils.getString(this, "user_id"));
        forumMessage.setTopic_id(data.optInt("key"));
        forumMessage.setMessage(data.optString("message"));
        forumMessage.setCreated_at((int) (System.currentTimeMillis() / 1000));
        MessageDBManager.getInstance(this).save(forumMessage);
    }

    public void onEventMainThread(NewQuestionMessage newQuestionMessage){
        ivDot.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(ShowMessageDot showMessageDot){
        if(showMessageDot.isShow() || EventBus.getDefault().getStickyEvent(FeedbackReply.class) != null){
            ivDot.setVisibility(View.VISIBLE);
        }else{
            ivDot.setVisibility(View.GONE);
        }
    }

    /////////////////////////////////////////////////////////////////
    ///// Socket IO
    ////////////////////////////////////////////////////////////////
    private String sid, qid, rid;

    // 接收消息事件， 在后台线程进行消息处理
    public void onEventBackgroundThread(SocketIOMessage msg) {
        // Runs off the main thread. The bar methods it calls post their view changes with
        // runOnUiThread.
        LogUtils.logd("收到问诊消息", "收到问诊消息----Background");
        JSONObject data = msg.getResponse();
        LogUtils.loge("message", String.valueOf(data));
        if (null == data)
            return;
        // sid, rid and qid are overwritten by every incoming message, whoever it is addressed to.
        String send_id = data.optString("sid");  // 发送者
        String receive_id = data.optString("rid");  // 接收者
        sid = StorageUtils.getString(HomeActivity.this, "user_id");
        rid = send_id;
        qid = data.optString("qid");
        // Messages for another user close the bar and are not stored.
        if (!receive_id.equals(sid)) {
            //说明不是发给自己的消息
            hideNotifyLayout();
            return;
        }
        // The text is posted before the bar is shown, so the bar never appears with old text.
        setNewMessage("你有一条新回复，请查收");
        showNotifyLayout();
        // 保存数据
        insertMessageDB(data);
    }

    /**
     * If data.data is missing, getJSONObject throws and nothing is stored.
     */
    private void insertMessageDB(JSONObject response){
        LogUtils.logd("insertMessageDB", " response == " + response);
        try {
            QuestionMessage qmessage = new QuestionMessage();
            // Picture messages are stored with placeholder text instead of a body.
            if(response.getJSONObject("data").getJSONObject("data").optString("type").equals("pic")){
                qmessage.setContent("[图片]");
            }else{
                qmessage.setContent(response.getJSONObject("data").getJSONObject("data").optString("body"));
            }
            qmessage.setCreated_at(response.optLong("ts"));
            qmessage.setQid(response.optString("qid"));
            qmessage.setId(response.optString("id"));
            qmessage.setUserid(StorageUtils.getString(this,"user_id"));
            String symptom = QuestionDBManager.getInstance(this).getSymptomById(qmessage.getQid());
            qmessage.setSymptom(symptom);
            // The message is saved before the symptom is known. The callback receives the same
            // object to fill the symptom in later.
            QuestionMessageDBManager.getInstance(this).operate(qmessage);
            if(TextUtils.isEmpty(symptom)){
                // 需要请求网络获得症状
                HttpRequestHelper.getInstance().getQuestionInfo(this,qmessage.getQid(),new GetQuestionDetailsCallback(this,qmessage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 按保存的状态显示或隐藏消息细条
    public void baseBarColsedStatus(){
        boolean messagebar_open = StorageUtils.getBoolean(HomeActivity.this, "messagebar_open");
        if(!messagebar_open) {
            layoutNewMessage.setVisibility(View.GONE);
        }else{
            layoutNewMessage.setVisibility(View.VISIBLE);
        }
    }

    // 显示消息细条
    public void showNotifyLayout() {
        StorageUtils.setMessageBarOpen(this,true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutNewMessage.setVisibility(View.VISIBLE);
            }
        });
    }
    // 把消息细条隐藏
    public void hideNotifyLayout() {
        StorageUtils.setMessageBarOpen(this,false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutNewMessage.setVisibility(View.GONE);
            }
        });
    }
    // 设置新消息
    public void setNewMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNewMessage.setText(message);

                layoutNewMessage.setVisibility(View.VISIBLE);
                // Only this exact waiting text makes the bar unclickable and hides its close
                // button. Any other text restores both.
                if(message.equals("正在为您转接医生，请稍等......")){
                    layoutClose.setVisibility(View.GONE);
                    layoutNewMessage.setClickable(false);
                }else{
                    layoutNewMessage.setClickable(true);
                    layoutClose.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    // 监听消息细条的关闭事件
    public void onEventBackgroundThread(CloseMessageBar event) {
        hideNotifyLayout();
    }

    /**
     * Replaces the question id kept from the last socket message.
     */
    public void onEventMainThread(QuestionGrapNotify event){
        qid = event.getQid();
    }




    /////////////////////////////////////////////////////////////////
    ///// 反馈回复
    ////////////////////////////////////////////////////////////////

    class GetFeedBackTask extends AsyncHttpResponseHandler {
        /**
         * Only the first feedback entry is checked. An empty array or a non-fresh first entry
         * posts nothing.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            if (null == bytes) {
                return;
            }
            String feedbackStr = new String(bytes);
            try {
                JSONArray feedbackJsonArray = new JSONArray(feedbackStr);
                for (int j = 0; j < feedbackJsonArray.length(); j++) {
                    if (j == 0) {//查看是否有新的回复
                        JSONObject feedbackJsonObj = feedbackJsonArray.getJSONObject(j);
                        boolean isFresh = feedbackJsonObj.optBoolean("is_fresh");
                        if (isFresh) {//说明是新的回复
                            // sticky: unread until the feedback page is opened, for pages made later too
                            EventBus.getDefault().postSticky(new FeedbackReply());
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Failures are only logged. The dot is left unchanged.
            if (bytes != null) {
                String response = new String(bytes);
                LogUtils.logi("GetFeedBackTask", response);
            }
        }
    }
}
