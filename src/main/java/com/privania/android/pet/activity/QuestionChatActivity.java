/*
 * Shows one question's conversation with its doctor and sends new text and image messages over a
 * socket. initData reads the intent extras, resets the list adapter and, depending on comeFrom,
 * either fetches the question from the server or builds the header from the passed Question. A
 * loaded question triggers a doctor lookup, and that lookup loads the message archive into
 * messageItemList. Outgoing items go into the list before the socket ack and take their status
 * from the ack; images are compressed on a worker thread, returned through handler, uploaded, and
 * emitted as a picture message when an UploadImageObject event arrives. EventBus events for the
 * matching qid close, grab, resend or deliver messages.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.CompressImgUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.NetworkUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.GridImgAdapter;
import com.privania.android.pet.adapters.MessageAdapter;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.album.ImageTool;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.domain.Doctor;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.MessageItem;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.CloseMessageBar;
import com.privania.android.pet.event.Evaluate;
import com.privania.android.pet.event.QuestionClose;
import com.privania.android.pet.event.QuestionGrapNotify;
import com.privania.android.pet.event.ResendMsgObject;
import com.privania.android.pet.event.SocketIOMessage;
import com.privania.android.pet.event.UpdateSymtom;
import com.privania.android.pet.event.UploadImageObject;
import com.privania.android.pet.event.UploadingObject;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.talk.SocketIOMananger;
import com.privania.android.pet.talk.TalkUtils;
import com.privania.android.pet.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header, the affix buttons and the praise text, and as the
 * pull-to-refresh listener that reloads the whole archive.
 */
public class QuestionChatActivity extends TitleBarActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Pull-to-refresh list whose first row is the inflated question header, so list positions are
     * one ahead of adapter positions.
     */
    private PullToRefreshListView mListView;
    private View header;
    private RelativeLayout doctorInfoLayout;

    private CircleImageView doctorAvatar;

    private CircleImageView doctorAvatar1;

    private TextView doctorName;

    private TextView doctorExp;

    private TextView tvAddress;

    private RelativeLayout mianzeLayout;

    /**
     * Backing list shared with msgAdapter; whenever one is recreated the other is recreated with
     * it, so the adapter and the list stay paired.
     */
    private List<MessageItem> messageItemList;
    private MessageAdapter msgAdapter;
    /**
     * sid, rid and qid start from the intent extras; getQuestionInfo overwrites sid with the
     * question's user id and rid with its doctor id, and onResume re-reads qid for comeFrom 2.
     */
    private String sid;
    private String rid;
    private String qid;
    private String userAvatarId;
    /**
     * Null until initDoctorInfo succeeds; archive parsing and incoming messages use it as the head
     * image of the other side.
     */
    private String doctorAvatarId;
    private String doctor_id;
    /**
     * Chooses the start-up path: 0 and 4 fetch the question, 1 and 3 check rid first, and 2 is
     * handled in onResume; Bundle.getInt yields 0 when the extra is absent.
     */
    private int comeFrom;
    private String symptom;
    private Doctor doctor;
    private Question mQuestion;

    /**
     * Set to true by any error ack and not reset in this class, so once it is set, image sends and
     * resends are marked status 0 without being attempted; send() does not check it.
     */
    private boolean isMessageSendFailure;
    /**
     * True from the upload event until its ack arrives; onRefresh checks it because a reload
     * clears messageItemList and would drop the item still waiting for that ack.
     */
    private boolean isUploading;
    /**
     * Set in onResume for comeFrom 2; the next socket message for this question is then skipped
     * once instead of being appended, and the flag is cleared.
     */
    private boolean isPushClicked;

    private Button sendButton;
    private EditText mEditTextContent;

    private RelativeLayout layoutChat;
    private RelativeLayout layoutClose;
    private LinearLayout layoutEvaluate;
    private LinearLayout affixLayout;

    private RelativeLayout layoutTips;

    private static final String TAG = QuestionChatActivity.class.getSimpleName();
    /**
     * Request codes for the gallery picker and the camera; onActivityResult also handles EVALUATE.
     */
    private static final int RESULT_PHOTO = 2;
    private static final int CAMERA_PHOTO = 3;

    private ImageButton takePhotoImgBtn;

    private ImageButton selectPicImgBtn;

    /**
     * Most recent outgoing item; the upload pipeline and the UploadImageObject handler update this
     * item, so it must point at the image being uploaded.
     */
    private MessageItem currentMessageItem;
    /**
     * Target file the camera writes to; it is saved and restored with the instance state so the
     * result can still be found after the activity is recreated.
     */
    private String mTakePhotoFilePath;
    private static int page = 1;
    /**
     * Records which picker produced the image in flight; only used to choose the analytics event
     * once the image message is acknowledged.
     */
    private int requestType;
    public static final int EVALUATE = 10001;

    private TextView tvPraise;

    @Override
    protected void setActivityContentView() {
        // ADJUST_RESIZE shrinks the list above the soft keyboard instead of covering the input
        // bar, and STATE_HIDDEN keeps the keyboard closed when the screen opens.
        setContentView(R.layout.activity_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds the title bar from code-created views; the right-hand text is hidden later through
     * setTitleRightInvisible once the question is closed or evaluated.
     */
    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("提问详情");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);

        TextView textView1 = new TextView(this);
        textView1.setText("评价");
        textView1.setTextColor(getResources().getColor(R.color.fc_8));
        textView1.setTextSize(16);
        setTitleRight(textView1);
    }

    @Override
    public void initViews() {
        initTitle();
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        header = getLayoutInflater().inflate(R.layout.item_question_header, null);
        header.setOnClickListener(this);
        doctorInfoLayout = (RelativeLayout) header.findViewById(R.id.layout_doctorinfo);
        doctorInfoLayout.setOnClickListener(this);
        mianzeLayout = (RelativeLayout) header.findViewById(R.id.layout_mianze);
        doctorAvatar = (CircleImageView) header.findViewById(R.id.iv_doctor_avatar);
        doctorName = (TextView) header.findViewById(R.id.tv_doctor_name);
        doctorExp = (TextView) header.findViewById(R.id.tv_doctor_exp);
        tvAddress = (TextView) header.findViewById(R.id.tv_address);
        // The header becomes list row 0, which is why scroll targets below use getCount() - 1 on
        // the list view but getCount() on the adapter.
        mListView.getRefreshableView().addHeaderView(header);
        sendButton = (Button) findViewById(R.id.btn_send);
        layoutChat = (RelativeLayout) findViewById(R.id.ll_chatmain_text);
        layoutClose = (RelativeLayout) findViewById(R.id.layout_close);
        layoutEvaluate = (LinearLayout) findViewById(R.id.layout_evaluate);
        affixLayout = (LinearLayout) findViewById(R.id.ll_chatmain_affix);
        layoutTips = (RelativeLayout) findViewById(R.id.layout_tips);
        setInputEditText();
        takePhotoImgBtn = (ImageButton) findViewById(R.id.ib_chatmain_affix_take_picture);
        selectPicImgBtn = (ImageButton) findViewById(R.id.ib_chatmain_affix_album);
        takePhotoImgBtn.setOnClickListener(this);
        selectPicImgBtn.setOnClickListener(this);
        doctorAvatar1 = (CircleImageView) findViewById(R.id.iv_doctor_avatar1);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvPraise.setOnClickListener(this);
    }

    private void setInputEditText() {
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // wait for the soft keyboard, then scroll to the last message
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QuestionChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list view count includes the header, so count - 1 is the
                                // last message row.
                                mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
                            }
                        });

                    }
                }, 200);
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Exactly one of the send button and the attachment buttons is visible: any typed text
            // shows send, and an empty field, including after send() clears it, brings the
            // attachment buttons back.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                    affixLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setEnabled(false);
                    affixLayout.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The user's own avatar id, stored under "avatar", used as the head image for outgoing
        // items and archived items sent by sid.
        userAvatarId = StorageUtils.getString(this, "avatar");
        getIntentData();
        initMsgList();
        // Values other than 0, 1, 3 and 4 load nothing here; 2 is loaded in onResume instead.
        switch (comeFrom) {
            case 0:
            case 4:
                handleMessageComeFromBar();
                break;
            case 1:
                handleMessageComeFromList();
                break;
            case 3:
                handleMessageComeFromQuestion();
                break;
        }
        // The unread count for qid is reset on every entry, whichever start-up branch ran.
        QuestionMessageDBManager.getInstance(this).resetUnreadCount(qid);
    }

    /**
     * Uses the Question passed in the intent when present and fetches it otherwise; an evaluated
     * question also hides the title's right-hand action.
     */
    private void setViewsInfo() {
        if (mQuestion != null) {
            boolean isDoctorGrap = mQuestion.is_evaluated();
            if (isDoctorGrap) {
                setTitleRightInvisible();
            }
            initDoctorAndQuestionData();
        } else {
            getQuestionInfo();
        }
    }

    /**
     * Entry paths 0 and 4 ignore any passed Question and load the current state from the server.
     */
    private void handleMessageComeFromBar() {
        getQuestionInfo();
    }

    /**
     * An empty rid puts the screen in a waiting state: tips shown, doctor and disclaimer blocks
     * hidden, input and both image buttons disabled until a matching QuestionGrapNotify re-enables
     * them. With a non-empty rid and a null qid nothing is loaded.
     */
    private void handleMessageComeFromList() {
        if (TextUtils.isEmpty(rid)) {
            setTitleRightInvisible();
            layoutTips.setVisibility(View.VISIBLE);
            doctorInfoLayout.setVisibility(View.GONE);
            mianzeLayout.setVisibility(View.GONE);
            // Replaces the list and adapter set up by initMsgList so the waiting screen starts
            // empty.
            messageItemList = new ArrayList<MessageItem>();
            msgAdapter = new MessageAdapter(this, messageItemList);
            mListView.setAdapter(msgAdapter);
            initHeader(mQuestion);
            mEditTextContent.setEnabled(false);
            takePhotoImgBtn.setEnabled(false);
            selectPicImgBtn.setEnabled(false);
        } else {
            if (qid != null) {
                setViewsInfo();
            }
        }
    }

    /**
     * Push entry always refetches, since the pushed question may have changed since it was listed.
     */
    private void handleMessageComeFromPush() {
        getQuestionInfo();
    }

    private void handleMessageComeFromRelativeQuestion() {
        getQuestionInfo();
    }

    /**
     * Same waiting state as the list entry when rid is empty; otherwise the question is fetched
     * and CloseMessageBar is posted.
     */
    private void handleMessageComeFromQuestion() {
        if (TextUtils.isEmpty(rid)) {
            setTitleRightInvisible();
            layoutTips.setVisibility(View.VISIBLE);
            doctorInfoLayout.setVisibility(View.GONE);
            mianzeLayout.setVisibility(View.GONE);
            messageItemList = new ArrayList<MessageItem>();
            msgAdapter = new MessageAdapter(this, messageItemList);
            mListView.setAdapter(msgAdapter);
            initHeader(mQuestion);
            mEditTextContent.setEnabled(false);
            takePhotoImgBtn.setEnabled(false);
            selectPicImgBtn.setEnabled(false);
        } else {
            getQuestionInfo();
            EventBus.getDefault().post(new CloseMessageBar());
        }
    }

    /**
     * Requires the launching intent to carry extras; getExtras returns null otherwise and the
     * first getString call throws.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        sid = bundle.getString("sid");
        rid = bundle.getString("rid");
        qid = bundle.getString("qid");
        mQuestion = (Question) bundle.getSerializable("question");
        comeFrom = bundle.getInt("comeFrom");
        symptom = bundle.getString("symptom");
    }

    private void initMsgList() {
        messageItemList = new ArrayList<MessageItem>();
        msgAdapter = new MessageAdapter(this, messageItemList);
        mListView.setAdapter(msgAdapter);
        mListView.setOnRefreshListener(this);
    }

    /**
     * doctor_id must be set before initDoctorInfo, because that lookup, and through it the archive
     * load, is skipped when doctor_id is null.
     */
    private void initDoctorAndQuestionData() {
        doctor_id = mQuestion.getDoctor_id();
        initHeader(mQuestion);
        initDoctorInfo();
        showBottomLayout();
    }

    /**
     * Three bottom states: open shows the chat bar; closed and evaluated shows the closed notice;
     * closed and not evaluated shows the evaluate panel. Both closed states hide the title's
     * right-hand action.
     */
    private void showBottomLayout() {
        if (mQuestion.is_closed()) {
            if (mQuestion.is_evaluated()) {
                layoutEvaluate.setVisibility(View.GONE);
                layoutClose.setVisibility(View.VISIBLE);
                layoutChat.setVisibility(View.GONE);
            } else {
                layoutEvaluate.setVisibility(View.VISIBLE);
                layoutClose.setVisibility(View.GONE);
                layoutChat.setVisibility(View.GONE);
                // doctorAvatarId may still be null here when the question loads before the doctor;
                // initDoctorInfo loads the same avatar into doctorAvatar1 again once it arrives.
                mImageLoader.displayImage("http://cdn.images.example/" + doctorAvatarId, doctorAvatar1);
            }
            setTitleRightInvisible();
        } else {
            layoutEvaluate.setVisibility(View.GONE);
            layoutClose.setVisibility(View.GONE);
            layoutChat.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Fetches the question by qid and parses it with Gson into mQuestion; sid and rid are then
     * replaced with the question's user and doctor ids, so later messages use the server's values.
     */
    private void getQuestionInfo() {
        if (qid != null) {
            HttpRequestHelper.getInstance().getQuestionInfo(this, qid, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    if (bytes != null) {
                        String response = new String(bytes);
                        Gson gson = new Gson();
                        mQuestion = gson.fromJson(response, Question.class);
                        if (mQuestion != null) {
                            sid=mQuestion.getUser_id();
                            rid=mQuestion.getDoctor_id();
                            initDoctorAndQuestionData();
                            showBottomLayout();
                            // For entry path 4 with no symptom in the intent, the server's symptom
                            // is broadcast as UpdateSymtom keyed by qid.
                            if(TextUtils.isEmpty(symptom)&&comeFrom==4){
                                UpdateSymtom updateSymtom=new UpdateSymtom();
                                updateSymtom.setQid(qid);
                                updateSymtom.setSymptom(mQuestion.getSymptom());
                                EventBus.getDefault().post(updateSymtom);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only a 404 gives feedback, a toast saying the question was deleted followed
                    // by finish(); other failures leave the screen as it is.
                    if(statusCode==404){
                        ToastUtils.showShort(getApplicationContext(),"问题已被删除");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Fetches the doctor by doctor_id and fills the header, the evaluate avatar and the doctor
     * field used by the doctor detail screen and the evaluate screen.
     */
    private void initDoctorInfo() {
        if (doctor_id != null) {

            HttpRequestHelper.getInstance().getDoctorById(this, doctor_id, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (bytes != null) {
                        final String response = new String(bytes);
                        LogUtils.logi("initDoctorInfo", response);

                        try {
                            final JSONObject obj = new JSONObject(response);
                            // optString returns an empty string for missing keys, so name and
                            // signature are never null; hospital stays empty when the hospital
                            // object is absent.
                            String avatarId = obj.optString("avatar_id");
                            String name = obj.optString("name");
                            String signature = obj.optString("signature");
                            String hospital="";
                            JSONObject hosOjb=obj.optJSONObject("hospital");
                            if(hosOjb!=null){
                                hospital=hosOjb.optString("name");
                            }

                            // Stored before fetchMessageRecord runs so the parsed archive items
                            // get the doctor's head image.
                            doctorAvatarId = avatarId;
                            mImageLoader.displayImage("http://cdn.images.example/" + avatarId, doctorAvatar);
                            mImageLoader.displayImage("http://cdn.images.example/" + avatarId, doctorAvatar1);
                            doctorName.setText(name);

                            if (!Utils.isEmpty(signature)) {
                                doctorExp.setText(signature);
                            }
                            if(!Utils.isEmpty(hospital)){
                                tvAddress.setText(hospital);

                            }


                            doctor = new Doctor();
                            doctor.setId(obj.optString("id"));
                            doctor.setAvatar_id(avatarId);
                            doctor.setName(name);
                            doctor.setIntro(obj.optString("intro"));
                            doctor.setHospital(hospital);
                            doctor.setSignature(signature);

                            // The archive is loaded only from here on first load, so if the doctor
                            // lookup fails the list stays empty until the user pulls to refresh.
                            fetchMessageRecord();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Fills the header from the question; a null question leaves the header untouched, and a null
     * pet skips only the pet line.
     */
    private void initHeader(Question question) {
        if (question != null) {
            TextView petNameTv = (TextView) header.findViewById(R.id.tv_pet_name);
            ImageView petSexIv = (ImageView) header.findViewById(R.id.iv_pet_sex);
            TextView petInfoTv = (TextView) header.findViewById(R.id.tv_petinfo);
            TextView illnessDescTv = (TextView) header.findViewById(R.id.tv_illness_desc);
            GridView imgGrid = (GridView) header.findViewById(R.id.gridview_photos);

            Pet pet = question.getPet();
            if (pet != null) {
                // Sex 1 shows the male icon; every other value, including 0, shows the female
                // icon.
                if (pet.getSex() == 1) {
                    petSexIv.setImageResource(R.mipmap.pic_man);
                } else {
                    petSexIv.setImageResource(R.mipmap.pic_woman);
                }
                petNameTv.setText(pet.getNickname());
                // Builds "(sterilization state, age of breed)" from fixed fragments; for example,
                // a sterilized pet for which getPetAge returns A and whose breed name is B gives
                // "(已绝育，A的B)".
                StringBuffer stringBuffer = new StringBuffer();
                if (pet.isSterilized()) {
                    stringBuffer.append("(已绝育，");
                } else {
                    stringBuffer.append("(未绝育，");
                }
                stringBuffer.append(TimeUtil.getPetAge(pet.getBirth())).append("的").append(pet.getBreed().getName()).append(")");
                petInfoTv.setText(stringBuffer.toString());
            }
            illnessDescTv.setText(question.getSymptom());
            imgGrid.setAdapter(new GridImgAdapter(this, question.getPhotos()));
        }
    }

    /**
     * Requests the full archive for qid, with no paging; GetMessageRecordTask replaces the list
     * with the result.
     */
    private void fetchMessageRecord() {
        HttpRequestHelper.getInstance().getUserQuestionChatArchive(this, qid, new GetMessageRecordTask());
    }

    /**
     * Both outcomes call onRefreshComplete and clear isLoading, so the pull indicator stops and
     * the next pull is accepted.
     */
    class GetMessageRecordTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            mListView.onRefreshComplete();
            isLoading = false;
            if (bytes != null) {
                try {
                    List<MessageItem> list = parseMessageListData(bytes);
                    // An empty or unparsable archive leaves the current list as it is, including
                    // items added locally but not yet archived.
                    if (list != null && !list.isEmpty()) {
                        messageItemList.clear();
                        messageItemList.addAll(list);
                        msgAdapter.notifyDataSetChanged();
                        // setSelection on the list view counts the header, so the adapter count is
                        // the last message row: 5 messages occupy rows 1 to 5 and setSelection(5)
                        // shows the last one.
                        mListView.getRefreshableView().setSelection(msgAdapter.getCount());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mListView.onRefreshComplete();
            isLoading = false;
        }
    }

    /**
     * Expects a JSON array of objects with id, qid, sid, rid, ts and a nested data.data object
     * holding type and body; elements without that inner object are skipped.
     */
    private List<MessageItem> parseMessageListData(byte[] responseBody) throws JSONException {
        String response = new String(responseBody);
        // The local list and qid shadow the fields of the same names; the field list is only
        // changed by the caller.
        List<MessageItem> messageItemList = new ArrayList<MessageItem>();
        JSONArray messageArray = new JSONArray(response);
        if (messageArray != null && messageArray.length() != 0) {
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageObj = messageArray.optJSONObject(i);
                String id = messageObj.optString("id");
                String qid = messageObj.optString("qid");
                String send_id = messageObj.optString("sid");
                String receive_id = messageObj.optString("rid");
                long ts = messageObj.optLong("ts");
                JSONObject dataObj = messageObj.optJSONObject("data");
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

                    // messages sent by the current user are shown on the own side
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
                    // Every archived item gets status 1; the same status is set by generateMessage
                    // and by a successful ack.
                    messageItem.setStatus(1);
                    // "text" maps to type 1 and "pic" to type 2; any other type leaves the type
                    // unset while the body is still stored.
                    if ("text".equals(msgType)) {
                        messageItem.setMsgType(1);
                    } else if ("pic".equals(msgType)) {
                        messageItem.setMsgType(2);
                    }
                    messageItem.setBody(body);
                    messageItemList.add(messageItem);
                }
            }
        }

        return messageItemList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_chatmain_affix_take_picture:
                MobclickAgent.onEvent(this,"click_photo");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The photo goes to a timestamped .jpg in the album helper's disk cache; passing
                // it as EXTRA_OUTPUT makes the camera write there, which is why the result handler
                // reads the path instead of the returned data.
                mTakePhotoFilePath = AlbumHelper.getHelper(this).getFileDiskCache() + File.separator + System.currentTimeMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTakePhotoFilePath)));
                startActivityForResult(intent, CAMERA_PHOTO);
                break;
            case R.id.ib_chatmain_affix_album:
                MobclickAgent.onEvent(this,"click_photos");
                Intent openAlbumIntent;
                // Below API 19 a generic image content request is used; from API 19 the picker
                // targets the external images store.
                if (Build.VERSION.SDK_INT < 19) {
                    openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                } else {
                    openAlbumIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(openAlbumIntent, RESULT_PHOTO);
                break;
            case R.id.tv_praise:
                onClickRight(v);
                break;
            // Does nothing until initDoctorInfo has filled doctor; the detail screen gets the
            // doctor's fields as separate extras.
            case R.id.layout_doctorinfo:
                if (doctor != null) {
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
        }
    }

    /**
     * Records the last sent text for the question with zero unread messages and an empty id; it
     * reads mQuestion, so it must only run once the question is loaded, and it is called from the
     * socket ack thread.
     */
    private void insertQMessageToDB(String qid, String content) {
        QuestionMessage qmessage = new QuestionMessage();
        qmessage.setContent(content);
        qmessage.setCreated_at(System.currentTimeMillis());
        qmessage.setQid(qid);
        qmessage.setId("");
        qmessage.setUnreader_num(0);
        qmessage.setSymptom(mQuestion.getSymptom());
        qmessage.setUserid(StorageUtils.getString(this, "user_id"));
        QuestionMessageDBManager.getInstance(getApplicationContext()).operate(qmessage);
    }

    /**
     * Trace for "hi": the field is cleared, an outgoing type 1 item with status 1 is added and
     * becomes currentMessageItem, and it is emitted even when offline, where it is first shown as
     * status 0. A later ack without "err" sets 1 and stores the text; err code 3 sets 2; code 4
     * leaves 0 with a login-timeout toast; any other code sets 0 without refreshing the list.
     */
    public void send(View view) {
        final String contString = mEditTextContent.getText().toString();
        if (contString.length() > 0) {
            mEditTextContent.setText("");
            final MessageItem sentItem = generateMessage(1, contString, false, userAvatarId, TimeUtil.getCurrentTime(QuestionChatActivity.this));
            currentMessageItem = sentItem;
            addMessageToList(currentMessageItem);
            if (!NetworkUtils.isNetworkAvailable(this)) {
                currentMessageItem.setStatus(0);
                msgAdapter.notifyDataSetChanged();
            }
            JSONObject msgObj = TalkUtils.getMessageByText(sid, rid, qid, contString, this);
            // The item is added optimistically before the ack. The ack callback runs off the UI
            // thread, so adapter refreshes go through runOnUiThread. The status is set on the
            // item created here when the ack arrives.
            mSocket.emit("usr", msgObj, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null) {
                        // The first ack argument is read as a JSONObject; an absent "err" object
                        // counts as success.
                        JSONObject errObj = (JSONObject) args[0];
                        errObj = errObj.optJSONObject("err");
                        if (errObj == null) {
                            sentItem.setStatus(1);
                            insertQMessageToDB(qid, contString);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    msgAdapter.notifyDataSetChanged();
                                }
                            });
                            LogUtils.logi(TAG, "ack call back");
                        } else {
                            sentItem.setStatus(0);
                            int code = errObj.optInt("code");
                            isMessageSendFailure = true;
                            switch (code) {
                                case 3:
                                    sentItem.setStatus(2);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            msgAdapter.notifyDataSetChanged();
                                            ToastUtils.showShort(QuestionChatActivity.this, R.string.tip_send_error);
                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            msgAdapter.notifyDataSetChanged();
                                            ToastUtils.showShort(QuestionChatActivity.this, "登录超时");
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hands the item to the adapter, then scrolls to the last row after 300 ms so the scroll runs
     * after the list has laid out the new row; the Handler binds to the calling thread, which is
     * the UI thread for each caller here.
     */
    private void addMessageToList(MessageItem item) {
        msgAdapter.updateMsg(item);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
            }
        }, 300);
    }

    /**
     * Builds a list item carrying the activity's current qid, sid and rid with status 1; incoming
     * messages get the same sid and rid, and only isComeMsg and the avatar tell the sides apart.
     */
    public MessageItem generateMessage(int msgType, String message, boolean isComeMsg, String avatar_id, long time) {
        MessageItem messageItem = new MessageItem();
        messageItem.setQid(qid);
        messageItem.setSid(sid);
        messageItem.setRid(rid);
        messageItem.setMsgType(msgType);
        messageItem.setBody(message);
        messageItem.setTime(time);
        messageItem.setIsComMsg(isComeMsg);
        messageItem.setHeadImg(avatar_id);
        messageItem.setStatus(1);
        return messageItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers, camera and evaluation screens change
        // nothing.
        if (-1 == resultCode) {
            switch (requestCode) {
                case RESULT_PHOTO:
                    requestType = RESULT_PHOTO;
                    handleSelectPhotoData(data);
                    break;
                case CAMERA_PHOTO:
                    requestType = CAMERA_PHOTO;
                    handlerTakePhotoData(data);
                    break;
                // After a successful evaluation the screen switches to the closed state locally
                // and posts Evaluate with qid, without refetching the question.
                case EVALUATE:
                    layoutEvaluate.setVisibility(View.GONE);
                    layoutClose.setVisibility(View.VISIBLE);
                    layoutChat.setVisibility(View.GONE);
                    setTitleRightInvisible();
                    Evaluate evaluate=new Evaluate();
                    evaluate.setQid(qid);
                    EventBus.getDefault().post(evaluate);
                    break;
            }
        }


    }

    private void handleSelectPhotoData(Intent data) {
        Uri selectedImage = data.getData();
        if (selectedImage != null) {
            String picturePath = TakePhotoUtils.getRealPath(this, selectedImage);
            currentMessageItem = generateMessage(2, "file://" + picturePath, false, userAvatarId, TimeUtil.getCurrentTime(QuestionChatActivity.this));
            addMessageToList(currentMessageItem);
            // index is the adapter position of the new item, never below 0; with 3 items after
            // adding, index is 2. It travels with the upload so the upload result refers to that
            // row.
            int index = 0;
            if (msgAdapter.getCount() - 1 >= 0) {
                index = msgAdapter.getCount() -1 ;
            }
            if (NetworkUtils.isNetworkAvailable(this) && !isMessageSendFailure) {
                currentMessageItem.setStatus(3);
                msgAdapter.notifyDataSetChanged();
                handleImgCompressAndUpload(picturePath, index);
                LogUtils.logi("filepath", picturePath);
            } else {
                currentMessageItem.setStatus(0);
                msgAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Compression runs on a new thread and the result is posted to handler on the main thread; if
     * compression yields null, no upload starts and the item keeps status 3.
     */
    private void handleImgCompressAndUpload(final String picturePath, final int index ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String compressPath = CompressImgUtils.saveCompressedBitmap(picturePath);
                Message message = handler.obtainMessage();
                message.obj = compressPath;
                message.arg1=index;
                handler.sendMessage(message);
            }
        }).start();
    }

    // receives the compressed image path and starts the upload
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            int index=msg.arg1;
            if (obj != null) {
                uploadImageToQiniu(obj,index);
            }
        }
    };

    /**
     * With EXTRA_OUTPUT the camera normally returns no data, so a null Intent means the photo is
     * in mTakePhotoFilePath and a thumbnail is made from it. A non-null Intent without a "data"
     * bitmap aborts, and otherwise the bitmap is only checked, not used.
     */
    private void handlerTakePhotoData(Intent data) {
        Bitmap bitmap = null;
        if (data == null) {
            ImageTool.createImageThumbnail(mTakePhotoFilePath);
        } else {
            Bundle extras = data.getExtras();
            bitmap = extras == null ? null : (Bitmap) extras.get("data");
            if (bitmap == null) {
                return;
            }
        }
        currentMessageItem = generateMessage(2, "file://" + mTakePhotoFilePath, false, userAvatarId, TimeUtil.getCurrentTime(QuestionChatActivity.this));
        addMessageToList(currentMessageItem);
        int index = 0;
        if (msgAdapter.getCount() - 1 >= 0) {
            index = msgAdapter.getCount() - 1;
        }
        if (NetworkUtils.isNetworkAvailable(this) && !isMessageSendFailure) {
            currentMessageItem.setStatus(3);
            msgAdapter.notifyDataSetChanged();
            LogUtils.loge("image path:", mTakePhotoFilePath);
            handleImgCompressAndUpload(mTakePhotoFilePath, index);
        } else {
            currentMessageItem.setStatus(0);
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the token cached under "qn_token" when present; otherwise GetQiniuTokenCallback fetches
     * one and carries the path and index. The picture message itself is sent from the
     * UploadImageObject handler.
     */
    private void uploadImageToQiniu( String filePath,int index) {
        String token = StorageUtils.getString(this, "qn_token");
        if (TextUtils.isEmpty(token)) {
            HttpRequestHelper.getInstance().getQiniuToken(this, new GetQiniuTokenCallback(this, filePath, 1,index));
        } else {
            UploadCloudManager.getInstance().uploadImage(this, filePath, token,index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation, since the camera activity may outlast
        // this one.
        outState.putString("take_photo_file_path", mTakePhotoFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTakePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
    }

    public void onEventMainThread(final ResendMsgObject resendMsgObject) {
        final MessageItem messageItem = resendMsgObject.getMessageItem();
        if (!isMessageSendFailure && NetworkUtils.isNetworkAvailable(this)) {
            JSONObject msgObj = null;
            switch (messageItem.getMsgType()) {
                case 1:
                    msgObj = TalkUtils.getMessageByText(sid, rid, qid, messageItem.getBody(), this);
                    reSendMessage(messageItem, msgObj);
                    break;
                case 2:
                    String imageId = messageItem.getBody();
                    // a local file path means the image was never uploaded
                    if (imageId.contains("file://")) {
                        currentMessageItem = messageItem;
                        currentMessageItem.setStatus(3);
                        msgAdapter.notifyDataSetChanged();
                        String filePath = imageId.replace("file://", "");
                        handleImgCompressAndUpload(filePath,resendMsgObject.getPosition());
                    } else {
                        String filePath = imageId.replace("file://", "");
                        int width = CompressImgUtils.getBitmapWidth(filePath);
                        int height = CompressImgUtils.getBitmapHeight(filePath);
                        msgObj = TalkUtils.getMessageByUrl(sid, rid, qid, messageItem.getUploadImageId(), width, height, this);
                        reSendMessage(messageItem, msgObj);
                    }
                    break;
            }
        } else {
            messageItem.setStatus(0);
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Emits an already-listed item and applies the same ack rules as send(): success sets 1 with a
     * resent toast, code 3 sets 2, code 4 leaves 0 with a login-timeout toast, and any other code
     * sets 0 without refreshing the list.
     */
    private void reSendMessage(final MessageItem messageItem, JSONObject msgObj) {
        mSocket.emit("usr", msgObj, new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null) {
                    JSONObject errObj = (JSONObject) args[0];
                    errObj = errObj.optJSONObject("err");
                    if (errObj == null) {
                        messageItem.setStatus(1);
                        LogUtils.logi(TAG, "ack call back");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                msgAdapter.notifyDataSetChanged();
                                ToastUtils.showShort(QuestionChatActivity.this, "消息重发成功");

                            }
                        });
                    } else {
                        messageItem.setStatus(0);
                        int code = errObj.optInt("code");
                        isMessageSendFailure = true;
                        switch (code) {
                            case 3:
                                messageItem.setStatus(2);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        msgAdapter.notifyDataSetChanged();
                                        ToastUtils.showShort(QuestionChatActivity.this, R.string.tip_send_error);
                                    }
                                });
                                break;
                            case 4:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        msgAdapter.notifyDataSetChanged();
                                        ToastUtils.showShort(QuestionChatActivity.this, "登录超时");
                                    }
                                });
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on an EventBus background thread after an upload finishes: it reconnects the socket,
     * reads the compressed file's size, and sends the picture message for currentMessageItem, with
     * all item and list changes done through runOnUiThread.
     */
    public void onEventBackgroundThread(final UploadImageObject uploadImageObject) {
        SocketIOMananger.getInstance(this).connectSocketIO();
        uploadImageObject.getImageUrl();
        final String filePath = uploadImageObject.getFilePath();
        int width = CompressImgUtils.getBitmapWidth(filePath);
        int height = CompressImgUtils.getBitmapHeight(filePath);
        // Set before the null check and cleared only inside the ack, so pull-to-refresh stays
        // blocked while the picture message is unacknowledged.
        isUploading = true;
        // The item is taken now, so a text sent before the ack arrives keeps its own status.
        final MessageItem sentItem = currentMessageItem;
        if (sentItem != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Storing the upload id lets a later resend of this item re-emit the uploaded
                    // image without uploading it again.
                    sentItem.setUploadImageId(uploadImageObject.getImageId());
                    sentItem.setUploadPercent(100);
                    sentItem.setStatus(3);
                    msgAdapter.notifyDataSetChanged();
                }
            });

            LogUtils.logi("image", "width:" + width + ",height:" + height);
            JSONObject msgObj = TalkUtils.getMessageByUrl(sid, rid, qid, uploadImageObject.getImageId(), width, height, this);
            LogUtils.logi("发送图片消息", msgObj.toString());
            mSocket.emit("usr", msgObj, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null) {
                        JSONObject errObj = (JSONObject) args[0];
                        errObj = errObj.optJSONObject("err");
                        if (errObj == null) {
                            // The analytics event depends on requestType, which the last
                            // onActivityResult set; a resend-triggered upload reuses whatever
                            // value it holds.
                            if(requestType==CAMERA_PHOTO){
                                MobclickAgent.onEvent(QuestionChatActivity.this,"uccess_photo");
                            }else if(requestType==RESULT_PHOTO){
                                MobclickAgent.onEvent(QuestionChatActivity.this,"success_photos");
                            }
                            isUploading = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sentItem.setStatus(1);
                                    msgAdapter.notifyDataSetChanged();
                                }
                            });
                            LogUtils.logi(TAG, "ack call back");
                        } else {
                            int code = errObj.optInt("code");
                            isUploading = false;
                            isMessageSendFailure = true;
                            switch (code) {
                                // For pictures, code 3 sets status 0, while send() uses 2 for the
                                // same code; code 4 keeps status 3 and only shows the
                                // login-timeout toast, and other codes only clear the flags.
                                case 3:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sentItem.setStatus(0);
                                            msgAdapter.notifyDataSetChanged();
                                            ToastUtils.showShort(QuestionChatActivity.this, R.string.tip_send_error);
                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            msgAdapter.notifyDataSetChanged();
                                            ToastUtils.showShort(QuestionChatActivity.this, "登录超时");
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    public void onEventMainThread(UploadingObject uploadingObject) {
    }

    /**
     * Runs on a background thread for every socket message and keeps only those whose qid matches
     * this screen; each match posts CloseMessageBar and builds an incoming item with the doctor's
     * avatar and the server timestamp.
     */
    public void onEventBackgroundThread(final SocketIOMessage socketIOMessage) {
        JSONObject response = socketIOMessage.getResponse();
        String question_id = response.optString("qid");
        if (qid.equals(question_id)) {
            EventBus.getDefault().post(new CloseMessageBar());
            JSONObject dataObj = response.optJSONObject("data");
            JSONObject innerDataObj = dataObj.optJSONObject("data");
            String type = innerDataObj.optString("type");
            String body = innerDataObj.optString("body");
            long time = response.optLong("ts");
            // Type defaults to 1, so any type other than "pic", for example an unknown "video"
            // type, is shown as text.
            int msgType = 1;
            if ("text".equals(type)) {
                msgType = 1;
            } else if ("pic".equals(type)) {
                msgType = 2;
            }
            final MessageItem item = generateMessage(msgType, body, true, doctorAvatarId, time);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adding happens on the UI thread because the adapter list is only changed
                    // there; after a push entry the first matching message is skipped once.
                    if (!isPushClicked) {
                        addMessageToList(item);
                    } else {
                        isPushClicked = false;
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (!isLoading && !isUploading) {
            isLoading = true;
            fetchMessageRecord();
        }
    }

    @Override
    public void onClickRight(View v) {
        super.onClickRight(v);
        if (doctor != null) {
            MobclickAgent.onEvent(this, "click_evaluate");
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", mQuestion);
            bundle.putString("id", doctor.getId());
            bundle.putString("avatar_id", doctor.getAvatar_id());
            bundle.putString("name", doctor.getName());
            bundle.putString("hospital", doctor.getHospital());
            bundle.putString("signature", doctor.getSignature());
            Intent intent = new Intent(this, EvaluateDoctorActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, EVALUATE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        // For push entry every resume marks isPushClicked, re-reads qid from the intent and
        // refetches the question.
        if (comeFrom == 2) {
            isPushClicked = true;
            qid = getIntent().getStringExtra("qid");
            handleMessageComeFromPush();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClickLeft() {
        if (comeFrom == 2) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onClickLeft();
    }

    /**
     * A matching close event shows the evaluate panel and hides the chat and closed-notice bars.
     */
    public void onEventMainThread(QuestionClose questionClose){
        String closeId = questionClose.getQid();
        if (qid.equals(closeId)) {
            layoutEvaluate.setVisibility(View.VISIBLE);
            setTitleRightInvisible();
            layoutClose.setVisibility(View.GONE);
            layoutChat.setVisibility(View.GONE);
        }
    }

    /**
     * A matching grab event refetches the question, which brings in the doctor, and undoes the
     * waiting state set by the list and question entries by showing the doctor blocks and enabling
     * input and the image buttons.
     */
    public void onEventMainThread(QuestionGrapNotify questionGrapNotify) {
        String questionId = questionGrapNotify.getQid();
        if (qid != null && qid.equals(questionId)) {
            qid = questionId;
            getQuestionInfo();
            EventBus.getDefault().post(new CloseMessageBar());
            doctorInfoLayout.setVisibility(View.VISIBLE);
            mianzeLayout.setVisibility(View.VISIBLE);
            mEditTextContent.setEnabled(true);
            takePhotoImgBtn.setEnabled(true);
            selectPicImgBtn.setEnabled(true);
            setTitleRightVisible();
            layoutTips.setVisibility(View.GONE);
            mEditTextContent.setEnabled(true);
            takePhotoImgBtn.setEnabled(true);
            selectPicImgBtn.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
