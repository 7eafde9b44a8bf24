/*
 * Shows a search screen that lists saved history tags and hot keywords while the query is empty,
 * and lists matching diseases, medicines and questions once there is a query. Typing goes through
 * a TextWatcher that updates the keyword field and posts a delayed handler message, so a request
 * is sent only after typing pauses. Taps and the search button go through searchKeyword, which
 * sends at once. Both paths hand the reply to GetKeywordSearchTask, which refills the three shared
 * lists and rebuilds each list view with an optional "more" footer. The keyword field is shared by
 * the watcher, the handler, the adapters and the click listeners that open other screens.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.adapters.RelativeMedicineAdapter;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.HotSearchKeyword;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.views.CleanEditText;
import com.privania.android.pet.views.FlowLayout;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity {
    private static final String TAG = "SearchActivity";
    @Bind (R.id.progress_bar)
    ProgressBar progressBar;
    @Bind (R.id.listview_disease)
    SrollListView listviewDisease;
    @Bind (R.id.listview_medicine)
    SrollListView listviewMedicine;
    @Bind (R.id.listview_question)
    SrollListView listviewQuestion;
    @Bind (R.id.layout_disease_title)
    LinearLayout layoutDiseaseTitle;
    @Bind (R.id.layout_medicine_title)
    LinearLayout layoutMedicineTitle;
    @Bind (R.id.layout_question_title)
    LinearLayout layoutQuestionTitle;
    @Bind (R.id.edit_search)
    CleanEditText searchEdit;
    @Bind (R.id.tv_search_cancle)
    TextView tv;
    @Bind (R.id.scrollview)
    ScrollView scrollView;
    @Bind (R.id.tv_noresult)
    TextView tvNoresult;
    @Bind (R.id.flowlayout_history)
    FlowLayout historyFlowlayout;
    @Bind(R.id.layout_history)
    LinearLayout historyLayout;
    @Bind (R.id.flowlayout_hot)
    FlowLayout hotFlowlayout;
    @Bind(R.id.layout_hot)
    LinearLayout hotLayout;
    @Bind(R.id.layout_lables)
    LinearLayout lablesLayout;

    /**
     * Footer rows are inflated once in initFootView and attached to a list only when that section
     * has more results than it shows.
     */
    View diseasefootview;
    View medicinefootview;
    View questionfootview;
    RelativeDiseaseAdapter diseaseAdapter;
    RelativeMedicineAdapter medicineAdapter;
    RelativeQuestionAdapter questionAdapter;
    /**
     * GetKeywordSearchTask fills these lists and the adapter builders read them, so a tapped row's
     * position indexes straight into the matching list.
     */
    private List<Disease> diseases = new ArrayList<Disease>();
    private List<Medicine> medicines = new ArrayList<Medicine>();
    private List<RelativeQuestion> questions = new ArrayList<RelativeQuestion>();

    /**
     * Holds the latest trimmed query. The watcher sets it on every edit and clickSearchOrCancle
     * sets it on a tap; it is read when a request is sent, when adapters are built and when
     * another screen is opened.
     */
    private String keyword;

    /**
     * Wall-clock milliseconds of the last edit, compared by the handler to tell whether typing has
     * paused.
     */
    private long spacetime;

    @OnClick(R.id.btn_back)
    public void clickBack(){finish();}

    @OnClick(R.id.tv_clear)
    public void clearSearchHistory(){
        // Storing an empty string makes the next initHistorySearch hide the history section as
        // well; the section is also hidden here at once.
        StorageUtils.save(this, "search_keyword", "");
        historyLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_search_cancle)
    public void clickSearchOrCancle(){
        // With no network only a toast is shown, and the query is neither read nor sent.
        if(!Utils.isNetworkConnected(this)){
            ToastUtils.showShort(this, getString(R.string.network_error));
        }else{
            keyword = searchEdit.getText().toString().trim();
            searchKeyword(true, keyword);
            // An empty query works as cancel: searchKeyword switches to the label panel, and the
            // keyboard is hidden here because searchKeyword hides it only for a non-empty query.
            if (TextUtils.isEmpty(keyword)) {
                Utils.hidSoftInput(getApplicationContext(), searchEdit);
            }
        }
    }

    private void initHistorySearch(){
        // Tags wrap to at most 3 lines; removing the old views first lets this run again without
        // duplicating tags.
        historyFlowlayout.setLimitLineNum(3);
        historyFlowlayout.removeAllViews();
        final String tags = StorageUtils.getString(this, "search_keyword");
        // History is one string of keywords joined by '#'. For example, "cat#dog#" splits into
        // "cat", "dog" and an empty piece, and the loop skips the empty piece.
        String tagsArray[] = tags.split("#");
        if(TextUtils.isEmpty(tags)){
            historyLayout.setVisibility(View.GONE);
        }else{
            historyLayout.setVisibility(View.VISIBLE);
            // One LayoutParams object with 10dp right and bottom margins is reused for every tag.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int)Utils.dp2px(getResources(), 10);
            lp.bottomMargin = (int)Utils.dp2px(getResources(), 10);
            for(int i = 0; i < tagsArray.length; i++){
                if(!Utils.isEmpty(tagsArray[i])){
                    TextView  textview = new TextView(this);
                    textview.setSingleLine(true);
                    textview.setEllipsize(TextUtils.TruncateAt.END);
                    final String string = tagsArray[i];
                    textview.setText(string);
                    textview.setBackgroundResource(R.drawable.lable_shape_off);
                    textview.setTextColor(getResources().getColor(R.color.fc_3));
                    textview.setTextSize(12);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a history tag searches at once with the progress bar shown.
                            searchKeyword(true, string);
                        }
                    });
                    historyFlowlayout.addView(textview, lp);
                }
            }
        }
    }

    private void initHotSearch(){
        // Hot keywords get up to 5 lines, and the old views are removed so repeated calls rebuild
        // the group.
        hotFlowlayout.setLimitLineNum(5);
        hotFlowlayout.removeAllViews();
        List<HotSearchKeyword> list = Utils.getHotSearchKeywords(this);
        // With no hot keywords the whole section is hidden.
        if(list.size() == 0){
            hotLayout.setVisibility(View.GONE);
        }else{
            hotLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int)Utils.dp2px(getResources(), 10);
            lp.bottomMargin = (int)Utils.dp2px(getResources(), 10);

            for(int i = 0; i < list.size(); i++){
                TextView  textview = new TextView(this);
                textview.setSingleLine(true);
                textview.setEllipsize(TextUtils.TruncateAt.END);

                final String word = list.get(i).getWord();
                final String url = list.get(i).getUrl();
                textview.setText(word);
                textview.setBackgroundResource(R.drawable.lable_shape_off);
                textview.setTextColor(getResources().getColor(R.color.fc_3));
                textview.setTextSize(12);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A keyword that carries a url opens that page in WebViewActivity with the
                        // word as title; a keyword without one is searched like a typed query.
                        if(!Utils.isEmpty(url)) {
                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", word);
                            startActivity(intent);
                        }else{
                            searchKeyword(true, word);
                        }
                    }
                });
                hotFlowlayout.addView(textview, lp);
            }
        }
    }

    /**
     * The parameter shadows the field, but setText below fires the watcher, which copies the
     * trimmed text into the field. The adapters and click listeners then see the new keyword.
     */
    private void searchKeyword(boolean isshowDialog, String keyword){
        if(TextUtils.isEmpty(keyword)){
            // An empty keyword sends no request and shows history and hot tags instead.
            initLables();
        }else{
            // This setText fires the text watcher, which posts a delayed message. The pending
            // messages are removed below, so the handler sends no second request.
            searchEdit.setText(keyword);
            // This puts the cursor after the inserted text.
            searchEdit.setSelection(searchEdit.getText().length());
            if (isshowDialog) {
                // The progress bar and keyboard hiding are tied to isshowDialog, which is also
                // passed to the request helper.
                progressBar.setVisibility(View.VISIBLE);
                Utils.hidSoftInput(getApplicationContext(), searchEdit);
            }
            HttpRequestHelper.getInstance().getSearchKeyword(getApplicationContext(), keyword, isshowDialog, new GetKeywordSearchTask());
            handler.removeMessages(0);
        }
    }

    private void initLables(){
        // The label panel replaces both the result list and the no-result text, and both tag
        // groups are rebuilt from storage so newly saved keywords appear.
        tvNoresult.setVisibility(View.GONE);
        lablesLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        initHistorySearch();
        initHotSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause so the analytics can
        // time this screen.
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView, and it must precede initFootView because the footers
        // are inflated against the bound list views.
        ButterKnife.bind(this);
        initFootView();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.logd(TAG,"beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.logd(TAG,"onTextChanged");
                // The keyword is refreshed on each change, before afterTextChanged posts its
                // message, so the handler reads the newest text.
                keyword = s.toString().trim();
                // The button label follows the text: an empty box shows one label and any text
                // shows the other, matching the two branches of clickSearchOrCancle.
                if (TextUtils.isEmpty(keyword)) {
                    tv.setText("取消");
                }else{
                    tv.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.logd(TAG,"afterTextChanged");
                // Every edit stamps the time and posts its own message 1010 ms later; the handler
                // uses the stamp to ignore messages that a newer edit has overtaken.
                spacetime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(0, 1010);
            }
        });

        // history search keyword
        initHistorySearch();

        // hot search keyword
        initHotSearch();
    }
    /**
     * Runs 1010 ms after each edit. Empty keyword: show labels. Pause over 1000 ms: send a
     * request. Earlier edits' messages do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(keyword)) {
                initLables();
            }else if (System.currentTimeMillis() - spacetime > 1000) {
                progressBar.setVisibility(View.VISIBLE);
                // Passing false keeps the keyboard open while the user may still be typing, so the
                // progress bar is shown directly here.
                HttpRequestHelper.getInstance().getSearchKeyword(SearchActivity.this, keyword, false, new GetKeywordSearchTask());
            }
        };
    };

    private void initFootView() {
        // Inflating with the list as parent but without attaching it gives the footer list layout
        // params; it is added to the list only later, when there are more results.
        diseasefootview = LayoutInflater.from(this).inflate(R.layout.footview_disease_more, listviewDisease, false);
        medicinefootview = LayoutInflater.from(this).inflate(R.layout.footview_medicine_more,listviewMedicine,false);
        questionfootview = LayoutInflater.from(this).inflate(R.layout.footview_question_more,listviewQuestion,false);
        diseasefootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the full list also records the keyword in search history.
                Utils.saveSearchKeyword(getApplicationContext(), keyword);
                Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                intent.putExtra("type",SearchMoreActivity.TYPE_DISEASE);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
        medicinefootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveSearchKeyword(getApplicationContext(), keyword);
                Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                intent.putExtra("type",SearchMoreActivity.TYPE_MEDICINE);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
        questionfootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question footer opens the full list for the current keyword without saving
                // it to history.
                Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                intent.putExtra("type",SearchMoreActivity.TYPE_QUESTION);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
    }

    private void initDiseaseAdapter(){
        // The footer is removed first so repeated searches attach it at most once.
        listviewDisease.removeFooterView(diseasefootview);
        if (diseases.size() == 0) {
            // With no diseases the old adapter is emptied so stale rows disappear, and the section
            // title is hidden.
            if(diseaseAdapter != null){
                diseaseAdapter.clear();
            }
            layoutDiseaseTitle.setVisibility(View.GONE);
        } else {
            layoutDiseaseTitle.setVisibility(View.VISIBLE);
            // A fresh adapter is built for each result and given the current keyword.
            diseaseAdapter = new RelativeDiseaseAdapter(this);
            diseaseAdapter.setSearch(true);
            diseaseAdapter.setHotWord(keyword);
            diseaseAdapter.setShowLine(true);
            // The parser keeps at most 4 diseases, so 4 means more exist: the fourth is dropped, 3
            // rows show and the footer links to the full list. With 3 or fewer, all show and there
            // is no footer.
            if (diseases.size() > 3) {
                diseaseAdapter.setHaveFootview(true);
                listviewDisease.addFooterView(diseasefootview);
                diseases.remove(diseases.size() - 1);
            }
            diseaseAdapter.clear();
            diseaseAdapter.addData(diseases);
            listviewDisease.setAdapter(diseaseAdapter);
            listviewDisease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(SearchActivity.this, "click_search_result");
                    Utils.saveSearchKeyword(getApplicationContext(), keyword);
                    // The footer sits after the rows, so each row position maps directly into
                    // diseases.
                    Disease mDisease = diseases.get(position);
                    Intent intent = new Intent(SearchActivity.this, DiseaseDetailsActivity.class);
                    intent.putExtra("id", mDisease.getId());
                    intent.putExtra("title", mDisease.getTitle());
                    startActivity(intent);
                }
            });
        }
    }

    private void initQuestionAdatper(){
        // The footer is removed first so that it is attached at most once.
        listviewQuestion.removeFooterView(questionfootview);
        if (questions.size() == 0) {
            if(questionAdapter != null){
                questionAdapter.clear();
            }
            layoutQuestionTitle.setVisibility(View.GONE);
        } else {
            layoutQuestionTitle.setVisibility(View.VISIBLE);
            questionAdapter = new RelativeQuestionAdapter(this);
            // Questions are not capped while parsing, so the cut happens here. With 8 questions
            // the first 5 show and the footer is added.
            if (questions.size() > 5) {
                listviewQuestion.addFooterView(questionfootview);
                questions = questions.subList(0, 5);
            }
            questionAdapter.clear();
            questionAdapter.addData(questions);
            listviewQuestion.setAdapter(questionAdapter);
            listviewQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Utils.saveSearchKeyword(getApplicationContext(), keyword);
                    RelativeQuestion mRelativeQuestion = questions.get(position);
                    Intent intent = new Intent(SearchActivity.this, OthersQuestionChatActivity.class);
                    intent.putExtra("qid", mRelativeQuestion.getQid() + "");
                    intent.putExtra("userid", mRelativeQuestion.getUserid());
                    startActivity(intent);
                }
            });
        }
    }

    private void initMedicineAdapter(){
        // Removing the footer first keeps it from being attached twice across searches.
        listviewMedicine.removeFooterView(medicinefootview);
        if (medicines.size() == 0) {
            if(medicineAdapter != null){
                medicineAdapter.clear();
            }
            layoutMedicineTitle.setVisibility(View.GONE);
        } else {
            layoutMedicineTitle.setVisibility(View.VISIBLE);
            medicineAdapter = new RelativeMedicineAdapter(this);
            medicineAdapter.setShowLine(true);
            medicineAdapter.setSearch(true);
            medicineAdapter.setHotWord(keyword);
            // As with diseases, the parser stops at 4, so 4 medicines show 3 rows plus the footer.
            if (medicines.size() > 3) {
                medicineAdapter.setHaveFootview(true);
                listviewMedicine.addFooterView(medicinefootview);
                medicines.remove(medicines.size() - 1);
            }
            medicineAdapter.clear();
            medicineAdapter.addData(medicines);
            listviewMedicine.setAdapter(medicineAdapter);
            listviewMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(SearchActivity.this, "click_search_result");
                    Utils.saveSearchKeyword(getApplicationContext(), keyword);
                    // The footer sits after the rows, so each row position maps directly into
                    // medicines.
                    Medicine mMedicine = medicines.get(position);
                    Intent intent = new Intent(SearchActivity.this, MedicineDetailsAcitivity.class);
                    intent.putExtra("id", mMedicine.getId());
                    intent.putExtra("title", mMedicine.getTitle());
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Both request paths use this handler. It turns the search reply into the three lists and
     * switches the screen between the result list and the no-result text.
     */
    class GetKeywordSearchTask extends AsyncHttpResponseHandler {
        public static final String TAG = "GetKeywordSearchTask";

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progressBar.setVisibility(View.GONE);
            // With a null body only the progress bar is hidden, and the previous results stay on
            // screen.
            if (null != responseBody) {
                String string = new String(responseBody);
                LogUtils.logi(TAG, string);
                try {
                    // The reply is expected as a top-level array of hits, each naming its kind in
                    // "_index" and carrying its fields in "_source".
                    JSONArray array = new JSONArray(string);
                    // The lists are cleared before parsing. A JSON error partway empties them
                    // again and hides the results.
                    diseases.clear();
                    medicines.clear();
                    questions.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String _index = object.optString("_index");
                        if (_index.equals("disease")) {
                            // Adding stops at 4 diseases. A fourth one tells initDiseaseAdapter
                            // that more exist than the 3 it shows.
                            if (diseases.size() != 4) {
                                Disease mDisease = new Disease();
                                JSONObject mObject = object.getJSONObject("_source");
                                mDisease.setId(mObject.optInt("id"));
                                mDisease.setTitle(mObject.optString("title"));
                                mDisease.setTag(mObject.optString("tag"));
                                diseases.add(mDisease);
                            }
                        } else if (_index.equals("medicine")) {
                            // Medicines are capped at 4 for the same reason as diseases.
                            if (medicines.size() != 4) {
                                Medicine mMedicine = new Medicine();
                                JSONObject mObject = object.getJSONObject("_source");
                                mMedicine.setId(mObject.optInt("id"));
                                mMedicine.setTitle(mObject.optString("title"));
                                mMedicine.setIndications(mObject.optString("indications"));
                                medicines.add(mMedicine);
                            }
                        } else if (_index.equals("user_question")) {
                            RelativeQuestion mRelativeQuestion = new RelativeQuestion();
                            JSONObject mObject = object.getJSONObject("_source");
                            // Each question hit needs nested "question" and "doctor" objects; if
                            // either is missing, getJSONObject throws and the catch below shows
                            // the no-result state.
                            mRelativeQuestion.setQid(mObject.getJSONObject("question").optInt("id"));
                            mRelativeQuestion.setUserid(mObject.getJSONObject("question").optString("user_id"));
                            mRelativeQuestion.setSymptom(mObject.getJSONObject("question").optString("symptom"));
                            mRelativeQuestion.setDoctorName(mObject.getJSONObject("doctor").optString("name"));
                            mRelativeQuestion.setDoctorAvatar(mObject.getJSONObject("doctor").optString("avatar_id"));
                            mRelativeQuestion.setDoctorAnswer(mObject.optString("body"));
                            questions.add(mRelativeQuestion);
                        }
                    }
                    // Hits of other kinds are ignored, so a reply with only unknown kinds also
                    // counts as no result.
                    if (diseases.size() == 0 && medicines.size() == 0 && questions.size() == 0) {
                        tvNoresult.setVisibility(View.VISIBLE);
                        lablesLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                    }else {
                        tvNoresult.setVisibility(View.GONE);
                        lablesLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        // All three sections are rebuilt, and each one hides its own title when
                        // its list is empty.
                        initMedicineAdapter();
                        initDiseaseAdapter();
                        initQuestionAdatper();
                    }
                } catch (JSONException e) {
                    // Partly filled lists are dropped and the old rows are hidden.
                    e.printStackTrace();
                    diseases.clear();
                    medicines.clear();
                    questions.clear();
                    tvNoresult.setVisibility(View.VISIBLE);
                    lablesLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request only hides the progress bar and shows a toast; the previous results
            // stay, and the body is logged when there is one.
            progressBar.setVisibility(View.GONE);
            ToastUtils.showShort(getApplicationContext(),"网络较差，请稍后重试");
            if (null != responseBody) {
                String string = new String(responseBody);
                LogUtils.logi(TAG, string);
            }
        }
    }
}
