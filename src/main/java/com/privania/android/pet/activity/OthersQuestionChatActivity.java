/*
 * Shows someone else's question as a read-only chat: the pet and symptom header, the answering
 * doctor's card, and the archived messages in a pull-to-refresh list. The data loads as a chain of
 * requests. getQuestionInfo fetches the question by qid, which fills the header and starts
 * initDoctorInfo. Its success handler then calls fetchMessageRecord, and GetMessageRecordTask
 * parses the archive through parseMessageListData. Pulling the list refetches the archive, guarded
 * by the isLoading flag, and the bottom buttons open the ask-question, login or hospital screens.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.hosptal.HosptalListActivity;
import com.privania.android.pet.adapters.GridImgAdapter;
import com.privania.android.pet.adapters.MessageAdapter;
import com.privania.android.pet.domain.Doctor;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.MessageItem;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header, the doctor block and both bottom layouts, and as
 * the list's refresh listener.
 */
public class OthersQuestionChatActivity extends TitleBarActivity implements
        View.OnClickListener,PullToRefreshBase.OnRefreshListener{

    private static final String TAG = "OthersQuestionChatActivity";

    private PullToRefreshListView mListView;
    private LinearLayout layoutAskquestion;
    private LinearLayout layoutAskHosptal;

    /**
     * qid comes from the intent and is sent with both the question and archive requests. sid
     * starts as the intent's "userid" and is later replaced by the question owner's id.
     */
    private String qid;
    private String sid;
    private String rid;
    /**
     * The adapter holds this same list instance, so the archive handler replaces its contents in
     * place rather than reassigning the field.
     */
    private List<MessageItem> messageItemList;
    private MessageAdapter msgAdapter;
    private Question mQuestion;

    private View header;

    private CircleImageView doctorAvatar;
    private TextView doctorName;
    private TextView doctorExp;
    private TextView tvAddress;
    private RelativeLayout doctorInfoLayout;
    /**
     * Copied from the loaded question. A null value skips the doctor lookup and, with it, the
     * automatic archive fetch.
     */
    private String doctor_id;
    /**
     * Set before fetchMessageRecord runs, so parsing can attach the doctor avatar to messages from
     * the other side.
     */
    private String doctorAvatarId;
    /**
     * Stays null until the doctor response is parsed; until then, taps on the doctor block do
     * nothing.
     */
    private Doctor doctor;
    private String userAvatarId = "";

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.activity_others_chat);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initTitle(){
    	setBothTitleBar("问题详情", this.getResources().getColor(R.color.title),
    			R.mipmap.ic_nav_back, this.getResources().getColor(R.color.cc_1), "");
    }

    @Override
    public void initViews() {
    	initTitle();
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Added below as a list header, so the question details scroll together with the messages.
        header = getLayoutInflater().inflate(R.layout.item_other_question_header, null);
        header.setOnClickListener(this);
        doctorInfoLayout = (RelativeLayout)header.findViewById(R.id.layout_doctorinfo);
        doctorInfoLayout.setOnClickListener(this);
        doctorAvatar = (CircleImageView)header.findViewById(R.id.iv_doctor_avatar);
        doctorName = (TextView)header.findViewById(R.id.tv_doctor_name);
        doctorExp = (TextView)header.findViewById(R.id.tv_doctor_exp);
        tvAddress = (TextView)header.findViewById(R.id.tv_address);
        mListView.getRefreshableView().addHeaderView(header);

        layoutAskquestion = (LinearLayout) findViewById(R.id.layout_question);
        layoutAskHosptal = (LinearLayout) findViewById(R.id.layout_hospital);
        layoutAskquestion.setOnClickListener(this);
        layoutAskHosptal.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // qid must be read before getQuestionInfo, and the list and adapter must exist before any
        // response handler touches them.
        getIntentData();
        initMsgList();
        getQuestionInfo();
    }

    private void getIntentData(){
        // The launching intent must carry extras; a missing "qid" leaves qid null, and
        // getQuestionInfo then sends nothing.
        Bundle bundle = this.getIntent().getExtras();
        qid = bundle.getString("qid");
        sid = bundle.getString("userid");
    }

    private void initMsgList(){
        messageItemList = new ArrayList<MessageItem>();
        msgAdapter = new MessageAdapter(this,messageItemList);
        mListView.setAdapter(msgAdapter);
        mListView.setOnRefreshListener(this);
    }

    private void initDoctorAndQuestionData(){
        doctor_id = mQuestion.getDoctor_id();
        initHeader(mQuestion);
        initDoctorInfo();
    }

    private void getQuestionInfo() {
        if (qid != null) {
            HttpRequestHelper.getInstance().getOthersQuestionInfo(this, sid, qid, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        Gson gson = new Gson();
                        // Gson maps the response onto Question. sid is then replaced by the
                        // asker's id, so ownership checks in parsing compare against the question
                        // owner rather than the intent's userid.
                        mQuestion = gson.fromJson(response,Question.class);
                        if(mQuestion != null){
                            sid = mQuestion.getUser_id();
                            rid = mQuestion.getDoctor_id();
                            initDoctorAndQuestionData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the doctor card. The message archive is fetched only after this succeeds, so
     * doctorAvatarId is already known when the messages are built.
     */
    private void initDoctorInfo(){
        if(doctor_id != null){
            HttpRequestHelper.getInstance().getDoctorById(this, doctor_id, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        LogUtils.logi("initDoctorInfo", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optString returns an empty string for a missing key, so absent
                            // fields leave blank text instead of throwing. "hospital" is an
                            // optional nested object.
                            String avatarId = obj.optString("avatar_id");
                            String name = obj.optString("name");
                            String signature = obj.optString("signature");
                            String hospital = "";
                            JSONObject hosOjb = obj.optJSONObject("hospital");
                            if(hosOjb != null){
                                hospital = hosOjb.optString("name");
                            }
                            doctorAvatarId = avatarId;
                            mImageLoader.displayImage("http://app.cdn.example/" + avatarId, doctorAvatar);
                            doctorName.setText(name);
                            // An empty signature leaves whatever text the layout already holds.
                            if(!Utils.isEmpty(signature)){
                                doctorExp.setText(signature);
                            }
                            tvAddress.setText(hospital);
                            // This snapshot supplies the extras passed when the doctor block is
                            // tapped.
                            doctor = new Doctor();
                            doctor.setId(obj.optString("id"));
                            doctor.setAvatar_id(avatarId);
                            doctor.setName(name);
                            doctor.setIntro(obj.optString("intro"));
                            doctor.setHospital(hospital);
                            doctor.setSignature(signature);
                            // A failed doctor request or a JSONException thrown before this line
                            // skips the automatic archive load; only a pull refresh loads it then.
                            fetchMessageRecord();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the header from the question: pet name, sex icon, a summary line, the symptom text and
     * a photo grid.
     */
    private void initHeader(Question mQuestion) {
        if(mQuestion != null){
            TextView petNameTv = (TextView) header.findViewById(R.id.tv_pet_name);
            ImageView petSexIv = (ImageView) header.findViewById(R.id.iv_pet_sex);
            TextView petInfoTv = (TextView) header.findViewById(R.id.tv_petinfo);
            TextView illnessDescTv = (TextView) header.findViewById(R.id.tv_illness_desc);
            GridView imgGrid = (GridView) header.findViewById(R.id.gridview_photos);
            Pet pet = mQuestion.getPet();
            if (pet != null) {
                petNameTv.setText(pet.getNickname());
                // A sex value of 1 shows one icon; any other value shows the other.
                if (pet.getSex() == 1) {
                    petSexIv.setImageResource(R.mipmap.pic_man);
                } else {
                    petSexIv.setImageResource(R.mipmap.pic_woman);
                }

                // Builds a parenthesised line from the sterilisation prefix, the age that
                // TimeUtil.getPetAge derives from the birth value, and the breed name.
                StringBuffer stringBuffer = new StringBuffer();
                if (pet.isSterilized()) {
                    stringBuffer.append("(已绝育，");
                } else {
                    stringBuffer.append("(未绝育，");
                }
                stringBuffer.append(TimeUtil.getPetAge(pet.getBirth())).append("的").append(pet.getBreed().getName()).append(")");
                petInfoTv.setText(stringBuffer.toString());
            }
            illnessDescTv.setText(mQuestion.getSymptom());
            imgGrid.setAdapter(new GridImgAdapter(this,mQuestion.getPhotos()));
            // Replaces the earlier listener (this) with an empty one, so taps on the header do
            // nothing after the question loads. The doctor block keeps its own listener.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Reads qid and sid at call time and is shared by the first load and by pull refresh.
     */
    private void fetchMessageRecord() {
        HttpRequestHelper.getInstance().getOtherQuestionChatArchive(this, qid, sid, new GetMessageRecordTask());
    }

    /**
     * Success and failure both end the refresh animation and clear isLoading, so the next pull can
     * fetch again.
     */
    class GetMessageRecordTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            mListView.onRefreshComplete();
            isLoading = false;
            if (bytes != null) {
                List<MessageItem> list;
                try {
                    list = parseMessageListData(bytes);
                    // A null or empty result keeps the messages already shown instead of clearing
                    // them.
                    if (list != null && !list.isEmpty()) {
                        messageItemList.clear();
                        messageItemList.addAll(list);
                        msgAdapter.notifyDataSetChanged();
                        // The header takes list position 0, so with 5 messages the adapter count
                        // is 5, and setSelection(5) scrolls to the last message.
                        mListView.getRefreshableView().setSelection(msgAdapter.getCount());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            mListView.onRefreshComplete();
            isLoading = false;
        }
    }

    /**
     * The local messageItemList and qid shadow the fields of the same names; only sid and
     * doctorAvatarId are read from the fields.
     */
    private List<MessageItem> parseMessageListData(byte[] bytes) throws JSONException {
        String response = new String(bytes);
        List<MessageItem> messageItemList = new ArrayList<MessageItem>();
        JSONArray messageArray = new JSONArray(response);
        // An empty array returns an empty list, and the caller then leaves the display unchanged.
        if (messageArray == null || messageArray.length() == 0) {
            return messageItemList;
        }
        for (int i = 0; i < messageArray.length(); i++) {
            JSONObject messageObj = messageArray.optJSONObject(i);
            String id = messageObj.optString("id");
            String qid = messageObj.optString("qid");
            String send_id = messageObj.optString("sid");
            String receive_id = messageObj.optString("rid");
            long ts = messageObj.optLong("ts");
            JSONObject dataObj = messageObj.optJSONObject("data");
            // Type and body sit in a "data" object nested inside each element's "data"; elements
            // without the inner object are skipped.
            JSONObject innerDataObj = dataObj.optJSONObject("data");
            if (innerDataObj != null) {
                String msgType = innerDataObj.optString("type");
                String body = innerDataObj.optString("body");
                MessageItem messageItem = new MessageItem();
                messageItem.setId(id);
                messageItem.setQid(qid);
                messageItem.setSid(send_id);
                messageItem.setRid(receive_id);
                messageItem.setTime(ts);
                // A message whose sender equals sid is marked as the user's own and gets the
                // user's avatar; any other sender is marked as the other side and gets the
                // doctor's avatar if it is known. When sid is null, neither the flag nor an avatar
                // is set.
                if (sid != null) {
                    if (sid.equals(send_id)) {
                        messageItem.setIsComMsg(false);
                        messageItem.setHeadImg(userAvatarId);
                    } else {
                        messageItem.setIsComMsg(true);
                        if (doctorAvatarId != null) {
                            messageItem.setHeadImg(doctorAvatarId);
                        }
                    }
                }
                // Every archived message gets status 1.
                messageItem.setStatus(1);
                // "text" maps to type 1 and "pic" to type 2; any other type leaves MessageItem's
                // default.
                if ("text".equals(msgType)) {
                    messageItem.setMsgType(1);
                } else if ("pic".equals(msgType)) {
                    messageItem.setMsgType(2);
                }
                messageItem.setBody(body);
                messageItemList.add(messageItem);
            }
        }
        return messageItemList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_praise:
                onClickRight(v);
                break;
            case R.id.layout_question:
                // A user who is not logged in goes to the login selection screen instead of the
                // question form.
                if(Utils.isLogin(getApplicationContext())){
                    Intent question = new Intent(getApplicationContext(),QuestionActivity.class);
                    startActivity(question);
                }else {
                    Intent intent = new Intent(getApplicationContext(),LoginSelectActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_hospital:
                Intent intent = new Intent(getApplicationContext(),HosptalListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_doctorinfo:
                if(doctor != null){
                    Intent toDoctor = new Intent(this, DoctorDetailsActivity.class);
                    toDoctor.putExtra("id", doctor.getId());
                    toDoctor.putExtra("avatar_id", doctor.getAvatar_id());
                    toDoctor.putExtra("name", doctor.getName());
                    toDoctor.putExtra("intro", doctor.getIntro());
                    toDoctor.putExtra("hospital", doctor.getHospital());
                    toDoctor.putExtra("signature", doctor.getSignature());
                    startActivity(toDoctor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Refreshes only when sid is non-empty and no archive request is in flight.
        if (!TextUtils.isEmpty(sid) && !isLoading) {
            // Set before the request so that a second pull while waiting is ignored;
            // GetMessageRecordTask clears it.
            isLoading = true;
            fetchMessageRecord();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking under TAG. onPageStart here pairs with onPageEnd in onPause.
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
