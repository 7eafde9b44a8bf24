/*
 * Shows a chat-style feedback thread and lets the user send new feedback. The list always begins
 * with a locally built welcome reply; the server's feedback history is then fetched and appended
 * after it. Each sent message is posted with the stored user id, and the record the server returns
 * is added at the end. Both requests share one success handler and one failure handler that branch
 * on the request tag, and the last sent text is kept in pendingContent so a failed send can be put
 * back into the input box.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.NetworkUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.FeedbackAdapter;
import com.privania.android.pet.entities.Feedback;
import com.privania.android.pet.event.FeedbackReply;
import com.privania.android.pet.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;

/**
 * @描述 意见反馈
 * @类名 FeedbackActivity
 */
public class FeedbackActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    public static final String TAG_SEND_FEEDBACK = "tag_send_feedback";
    public static final String TAG_GET_FEEDBACK = "tag_get_feedback";

    private List<Feedback> feedbackList;
    private FeedbackAdapter feedbackAdapter;
    private String user_id;
    /**
     * Loaded from the stored first-reply flag each time the welcome entry is built.
     */
    private boolean isFirstReply;

    private PullToRefreshListView mListView;
    private Button sendButton;
    private EditText mEditTextContent;
    /**
     * Holds the last text handed to postUserFeedback; it is not cleared on success, only
     * overwritten by the next send.
     */
    private String pendingContent;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any sticky FeedbackReply event held by the default EventBus, so subscribers
        // registering later no longer receive it.
        EventBus.getDefault().removeStickyEvent(FeedbackReply.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(FeedbackActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(FeedbackActivity.this);
    }

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        setBackTitleBar("意见反馈", getResources().getColor(R.color.title), R.mipmap.ic_nav_back, getResources().getColor(R.color.cc_1));
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the last row 200 ms after the input box is tapped; getCount() - 1 is
                // the index of the bottom entry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.getRefreshableView()
                                        .setSelection(feedbackAdapter.getCount() - 1);
                            }
                        });
                    }
                }, 200);

            }
        });

        setListView();
    }

    private void setListView() {
        feedbackList = new ArrayList<>();
        // The welcome entry goes in before any server data, so the fetched history is appended
        // after it.
        feedbackList.add(0, generateFirstFeedback());

        feedbackAdapter = new FeedbackAdapter(this, feedbackList);
        mListView.setAdapter(feedbackAdapter);
        mListView.getRefreshableView().setSelection(feedbackAdapter.getCount() - 1);

        // The history arrives later in handleOnSuccessResponseData under TAG_GET_FEEDBACK.
        HttpRequestHelper.getInstance().getFeedbackList(this, new BaseActivity.BaseResponseCallback(TAG_GET_FEEDBACK));
    }

    private Feedback generateFirstFeedback() {
        Feedback offcialFeedback = new Feedback();
        offcialFeedback.setUser_id(user_id);
        offcialFeedback.setIsComeMsg(true);// 收到的为true发送的为false
        // Only the reply field carries text, taken from the first_reply string; content stays
        // empty.
        offcialFeedback.setReply(getString(R.string.first_reply));
        offcialFeedback.setContent("");

        // The timestamp is written only while the flag is true, and the flag is saved as false at
        // the same time. Every later visit therefore reads back the time of the first visit
        // instead of the current time.
        isFirstReply = StorageUtils.getFirstReply(this, "is_first_reply");
        if (isFirstReply) {
            StorageUtils.save(this, "is_first_reply", false);
            // The current time is narrowed to int before saving because it is read back with
            // getInt.
            StorageUtils.save(this, "is_first_reply_time", (int) TimeUtil.getCurrentTime(this));
        }
        offcialFeedback.setCreated_at(StorageUtils.getInt(this, "is_first_reply_time"));
        offcialFeedback.setUpdated_at(StorageUtils.getInt(this, "is_first_reply_time"));

        return offcialFeedback;
    }

    @Override
    public void initData() {
        user_id = StorageUtils.getString(this,"user_id");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                send();
                break;
        }
    }

    public void send() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String contString = mEditTextContent.getText().toString();
            // Empty input is ignored without any message; text made only of spaces still has a
            // length and is sent.
            if (contString.length() > 0) {
                pendingContent = contString;
                // The box is cleared before the request completes, while pendingContent keeps the
                // text in case the failure handler has to restore it.
                mEditTextContent.setText("");
                HttpRequestHelper.getInstance().postUserFeedback(this, user_id, contString, new BaseActivity.BaseResponseCallback(TAG_SEND_FEEDBACK));
            }

        } else {
            // With no network nothing is cleared or sent, so the typed text stays in the box.
            ToastUtils.showShort(this, R.string.tip_network_error);
        }

    }


    private void addMessageToList(final Feedback item) {
        // Waits 300 ms, then hands the record to the adapter and scrolls to the new last row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackAdapter.updateMsg(item);
                mListView.getRefreshableView().setSelection(feedbackAdapter.getCount() - 1);
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);

        if (tag.equals(TAG_SEND_FEEDBACK)) {
            MobclickAgent.onEvent(this, "success_feedback");
            Gson gson = new Gson();
            // The body is parsed as a single Feedback record; a null result, which Gson returns
            // for an empty body, adds nothing.
            Feedback feedback = gson.fromJson(response, Feedback.class);
            if (feedback != null) {
                addMessageToList(feedback);
            }
        } else if (tag.equals(TAG_GET_FEEDBACK)) {
            List<Feedback> list = new ArrayList<Feedback>();
            try {
                // Each element becomes one entry; a missing key falls back to optString's empty
                // string or optInt's 0. An entry is marked as incoming only when its reply is
                // non-empty.
                JSONArray dataArray = new JSONArray(response);
                for (int i = 0; i < dataArray.length(); i++) {
                    Feedback itemfeedback = new Feedback();
                    itemfeedback.setContent(dataArray.getJSONObject(i).optString("content"));
                    itemfeedback.setCreated_at(dataArray.getJSONObject(i).optInt("created_at"));
                    itemfeedback.setUpdated_at(dataArray.getJSONObject(i).optInt("updated_at"));
                    String reply = dataArray.getJSONObject(i).optString("reply");
                    if (!Utils.isEmpty(reply)) {
                        itemfeedback.setReply(reply);
                        itemfeedback.setIsComeMsg(true);
                    }
                    list.add(itemfeedback);
                }

            } catch (JSONException e) {
                // A malformed element ends the loop, but the entries parsed before it stay in list
                // and are still shown below.
                e.printStackTrace();
            }

            // The received order is reversed before appending, so the array [c, b, a] appears as
            // a, b, c under the welcome entry, and the view then jumps to the last row.
            Collections.reverse(list);
            feedbackList.addAll(list);
            feedbackAdapter.notifyDataSetChanged();
            mListView.getRefreshableView().setSelection(feedbackAdapter.getCount() - 1);

        }

    }

    @Override
    protected void handleOnFailureResponseData(int code, String response, String tag) {
        super.handleOnFailureResponseData(code, response, tag);
        dismissProgressDialog();

        // A failed send puts the text back into an empty box and shows a notice.
        if (tag.equals(TAG_SEND_FEEDBACK)) {
            // The text is restored only if nothing new has been typed since sending, and the
            // cursor is placed at its end ("hello" puts it at position 5).
            if (pendingContent != null && mEditTextContent.getText().length() == 0) {
                mEditTextContent.setText(pendingContent);
                mEditTextContent.setSelection(pendingContent.length());
            }
            ToastUtils.showShort(this, R.string.tip_send_error);
        } else if (tag.equals(TAG_GET_FEEDBACK)) {

        }
    }

}
