/*
 * Shows what is related to one symptom: possible diseases, related symptoms as checkable tags, and
 * related user questions. onCreate reads the symptom id and title from the intent and starts three
 * requests. Each response comes back through handleOnSuccessResponseData with its tag constant,
 * and each tag fills one part of the screen. Confirm sends the disease request again with the base
 * symptom plus the checked tags, and the same branch rebuilds the disease list. The question
 * button turns the title and checked tag texts into a description for QuestionActivity, or opens
 * the login screen if the user is not logged in.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.hosptal.HosptalListActivity;
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.views.FlowLayout;
import com.privania.android.pet.views.Lable;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 症状相关
 */
public class SymptomsRelativeActivity extends TitleBarActivity{
    
    /**
     * Used as the page name in the analytics calls of onResume and onPause.
     */
    private static final String TAG = SymptomsRelativeActivity.class.getSimpleName();
    
    /**
     * These three tags tell the shared success and failure handlers which request a response
     * belongs to.
     */
    public static final String TAG_GET_RELATIVE_DISEASES = "tag_get_relative_diseases";
    public static final String TAG_GET_RELATIVE_SYMPTOMS = "tag_get_relative_symptoms";
    private static final String TAG_RELATIVE_QUESTION = "tag_relative_question";
    
    /**
     * Holds at most three diseases, because the response loop stops at the fourth id; the item
     * click listener indexes this list by row position.
     */
    List<Disease> diseases = new ArrayList<>();
    
    /**
     * Opens the full disease list; initListView attaches it only when more than three disease ids
     * came back.
     */
    View footview; //更多footview
    View questionfootview; //更多问题footview
    
    RelativeDiseaseAdapter diseaseAdapter; //相关疾病adapter
    RelativeQuestionAdapter questionAdapter; //相关问题adapter
    
    @Bind(R.id.lv_result)
    SrollListView listView; //相关疾病Listview
    
    @Bind(R.id.layout_all)
    LinearLayout layoutAll;
    
    @Bind(R.id.layout_question_title)
    LinearLayout layoutQuestionTitle; //相关问题标题
    @Bind(R.id.listview_question)
    SrollListView listviewQuestion; //相关问题Listview
    
    @Bind(R.id.tag_layout)
    FlowLayout tagLayout; //标签
    
    private String title; //标题
    private int symptomId;
    
    /**
     * Reset by each disease response and set to true only when that response holds more than three
     * ids.
     */
    private boolean showFootview;
    
    /**
     * Shared by the question response handler and initQuestionAdatper; when there are more than
     * five hits, the last one is removed here so the rows match the list.
     */
    private List<RelativeQuestion> questions = new ArrayList<>();
    
    @OnClick(R.id.layout_hospital)
    public void clickFindHospital(){
        Intent intent = new Intent(this,HosptalListActivity.class);
        startActivity(intent);
    }
    
    @OnClick(R.id.layout_question)
    public void clickCreateQuestion(){
        // The "logined" flag in storage decides between the login screen and the question screen.
        if (!StorageUtils.getBoolean(this,"logined")) {
            Utils.enterActivity(this, LoginSelectActivity.class);
        }else {
            Intent intent = new Intent(this, QuestionActivity.class);
            StringBuffer sb = new StringBuffer();
            // The title and every checked tag text are each followed by a full-width comma.
            sb.append(title).append("，");
            for (int i = 0; i < tagLayout.getChildCount(); i++) {
                Lable lable = (Lable) tagLayout.getChildAt(i);
                if (lable.isChecked()) {
                    sb.append(lable.getText()).append("，");
                }
            }
            // Drops the trailing comma; for example title Cough with Fever checked gives
            // "Cough，Fever，", which becomes "Cough，Fever".
            String result = sb.toString().substring(0, sb.length()-1);
            
            intent.putExtra("description",result);
            startActivity(intent);
        }
    }
    
    @OnClick(R.id.btn_confirm)
    public void clickConfirm(){
        // No tags means the related symptoms response has not filled the layout, so there is
        // nothing to send.
        if (tagLayout.getChildCount()==0)
            return;
        StringBuffer sb = new StringBuffer();
        // Ids are joined with '#', starting with this screen's symptom.
        sb.append(symptomId).append("#");
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            Lable lable = (Lable) tagLayout.getChildAt(i);
            if (lable.isChecked()){
                 sb.append(lable.getSymptomId()).append("#");
            }
        }
        
        
        // Removes the trailing '#'; symptom 12 with tags 5 and 8 checked gives "12#5#8#", which
        // becomes "12#5#8", and with none checked it becomes "12".
        String result = sb.toString().substring(0, sb.length()-1);
        showProgressDialog();
        // The reply goes through the TAG_GET_RELATIVE_DISEASES branch, which replaces the disease
        // list and rebuilds its adapter.
        HttpRequestHelper.getInstance().getRelativeDiseases(this,result,
                new BaseResponseCallback(TAG_GET_RELATIVE_DISEASES));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page timing; onPause ends it with the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms_relative);
        // Falls back to 0 when the intent has no "id" extra.
        symptomId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        // Must run before the bound views are used below, since the fields are null until then.
        ButterKnife.bind(this);
    
        layoutAll.setFocusable(true);
        layoutAll.setFocusableInTouchMode(true);
        // With these settings the outer layout takes focus itself rather than one of its children.
        layoutAll.requestFocus();
        initTitle();
        // Needs the bound list views, which serve as parents for the footers' layout params.
        initFootView();
        showProgressDialog();
        
        // The symptom id is sent as a string, the same form clickConfirm uses, with a single id.
        HttpRequestHelper.getInstance().getRelativeDiseases(this, "" + symptomId, new BaseResponseCallback(TAG_GET_RELATIVE_DISEASES));
        HttpRequestHelper.getInstance().getRelativeSymptoms(this, "" + symptomId, new BaseResponseCallback(TAG_GET_RELATIVE_SYMPTOMS));
        // Related questions are searched by the symptom title, not its id.
        HttpRequestHelper.getInstance().getSearchKeywordForRelativeQuestion(this, title,false,new BaseResponseCallback(TAG_RELATIVE_QUESTION));
        
        
    }
    
    /** 初始化footview **/
    private void initFootView() {
        // Inflated with the list as parent only for its layout params and not attached;
        // initListView adds it as a footer when needed.
        footview = LayoutInflater.from(this).inflate(R.layout.footview_disease_more, listView, false);
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MoreDiseaseActivity.class);
                // The full id string was stored under "more_diseases" when this footer was
                // enabled.
                intent.putExtra("title", "更多患病结果");
                intent.putExtra("comefrom",2);
                startActivity(intent);
            }
        });
        
        questionfootview = LayoutInflater.from(this).inflate(R.layout.footview_question_more, listviewQuestion, false);
        questionfootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),SearchMoreActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("keyword", title);
                startActivity(intent);
            }
        });
    }
    
    private void initTitle() {
        // The title bar setters come from TitleBarActivity.
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_4));
        TextView titleTv = new TextView(this);
        titleTv.setText(title);
        titleTv.setTextColor(getResources().getColor(R.color.fc_1));
        titleTv.setTextSize(20);

        setTitleMiddle(titleTv);
        
        ImageView img = new ImageView(this);
        img.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(img);
    }
    
    
    /** 加载相关症状标签
     * @param ids
     */
    private void initTagLayout(String[] ids){
        // One params object with 10dp right and bottom margins spaces every tag in the flow
        // layout.
        FlowLayout.MarginLayoutParams params = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) Utils.dp2px(getResources(),10);
        params.bottomMargin = (int) Utils.dp2px(getResources(),10);
        // Each id becomes a Lable that shows the symptom name and keeps the id for clickConfirm;
        // labels are appended to those already present.
        for (int i = 0; i < ids.length; i++) {
            Lable lable = new Lable(this);
            lable.setContent(Utils.getSymptomNameById(this, ids[i]), ids[i]);
            tagLayout.addView(lable,params);
        }
    }
    
    private void initListView() {
        // Removing the footer first keeps repeated calls after confirm from adding it twice.
        listView.removeFooterView(footview);
        if (showFootview)
            listView.addFooterView(footview);
        // A new adapter is built from the current diseases on every call, so the list always shows
        // the latest response.
        diseaseAdapter = new RelativeDiseaseAdapter(this);
        diseaseAdapter.setShowLine(true);
        if (showFootview)
            diseaseAdapter.setHaveFootview(true);
        diseaseAdapter.addData(diseases);
        
        listView.setAdapter(diseaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position maps straight into diseases because the adapter was filled from the
                // same list.
                Disease d = diseases.get(position);
                Intent intent = new Intent(SymptomsRelativeActivity.this,DiseaseDetailsActivity.class);
                intent.putExtra("id", d.getId());
                intent.putExtra("title", d.getTitle());
                startActivity(intent);
            }
        });
        
    }
    
    private void initQuestionAdatper(){
        
        // The footer is removed first so it can be added again below without stacking.
        listviewQuestion.removeFooterView(questionfootview);
        // With no questions, any old rows are cleared and the section title is hidden.
        if (questions.size() == 0) {
            if (questionAdapter != null)
                questionAdapter.clear();
            layoutQuestionTitle.setVisibility(View.GONE);
        }else {
            layoutQuestionTitle.setVisibility(View.VISIBLE);
            questionAdapter = new RelativeQuestionAdapter(this);
            questionAdapter.setKeyword(title);
            // Over five hits: the footer linking to the full search is shown and only the last hit
            // is dropped, so 6 hits show 5 rows and 8 hits show 7.
            if (questions.size() > 5) {
                listviewQuestion.addFooterView(questionfootview);
                questions.remove(questions.size()-1);
            }
            questionAdapter.clear();
            questionAdapter.addData(questions);
            listviewQuestion.setAdapter(questionAdapter);
            listviewQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    RelativeQuestion q = questions.get(position);
                    Intent intent = new Intent(getApplicationContext(),OthersQuestionChatActivity.class);
                    intent.putExtra("userid", q.getUserid());
                    intent.putExtra("qid", "" +q.getQid());
                    startActivity(intent);
                }
            });
        }
    }
    
    
    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        // The reply is a bracketed comma list; for example "[3,7,9,11]" becomes "3,7,9,11" once
        // the first and last characters are cut off.
        if (tag.equals(TAG_GET_RELATIVE_DISEASES)) {
            showFootview = false;
            String res = response.substring(1,response.length()-1);
            LogUtils.logi("tag_get_relative_diseases", res);
            // An empty list such as "[]" leaves the current diseases and list unchanged.
            if (!TextUtils.isEmpty(res)) {
                diseases.clear();
                String[] ids = res.split(",");
                for (int i = 0;i < ids.length;i++) {
                    // At the fourth id the whole list is saved and the footer is enabled, so
                    // "3,7,9,11" shows diseases 3, 7 and 9 and a "more" footer.
                    if (i > 2){
                        StorageUtils.save(this,"more_diseases", res); //用于更多病种界面使用
                        showFootview = true;
                        break;
                    }
                    Disease disease = new Disease();
                    // Each id must be an integer; parseInt throws NumberFormatException otherwise,
                    // and it is not caught here.
                    disease.setId(Integer.parseInt(ids[i]));
                    disease.setTitle(Utils.getDiseaseNameById(getApplicationContext(),ids[i]));
                    disease.setTag(Utils.getDiseaseTagsById(getApplicationContext(), ids[i]));//病
                    diseases.add(disease);
                }
                initListView();
            }
        }else if (tag.equals(TAG_GET_RELATIVE_SYMPTOMS)) {
            // Symptom ids arrive in the same bracketed list form as disease ids.
            String res = response.substring(1,response.length()-1);
            LogUtils.logi("tag_get_relative_symptoms", res);
            if (!TextUtils.isEmpty(res)) {
                String[] ids = res.split(",");
                initTagLayout(ids);
            }
        }else if (tag.equals(TAG_RELATIVE_QUESTION)) {
            // If the array itself cannot be parsed, questions is left untouched; a bad element
            // part way through stops the loop before the list is shown.
            try {
                JSONArray res = new JSONArray(response);
                questions.clear();
                for (int i = 0;i < res.length();i++) {
                    JSONObject obj = res.getJSONObject(i);
                    String temp = obj.optString("_index");
                    // Only hits whose "_index" is "user_question" become questions; other hits are
                    // ignored.
                    if (temp.equals("user_question")){
                        RelativeQuestion q = new RelativeQuestion();
                        // A hit missing its "_source", "question" or "doctor" object is skipped.
                        try {
                            JSONObject _source = obj.getJSONObject("_source");
                            q.setUserid(_source.getJSONObject("question").optString("user_id"));
                            q.setQid(_source.getJSONObject("question").optInt("id"));
                            q.setSymptom(_source.getJSONObject("question").optString("symptom"));
                            q.setDoctorName(_source.getJSONObject("doctor").optString("name"));
                            q.setDoctorAvatar(_source.getJSONObject("doctor").optString("avatar_id"));
                            q.setDoctorAnswer(_source.optString("body"));
                            questions.add(q);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a non-empty result reaches initQuestionAdatper, so an empty reply leaves
                // the question section as it was.
                if (questions.size() != 0) {
                    layoutQuestionTitle.setVisibility(View.VISIBLE);
                    initQuestionAdatper();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);
        
        // Only the disease and symptom requests show a toast on failure; a failed question request
        // shows nothing.
        if (tag.equals(TAG_GET_RELATIVE_DISEASES)) {
            ToastUtils.showShort(getApplicationContext(), "网络异常");
        }else if (tag.equals(TAG_GET_RELATIVE_SYMPTOMS)) {
            ToastUtils.showShort(getApplicationContext(), "网络异常");
        }
    }
    
}
