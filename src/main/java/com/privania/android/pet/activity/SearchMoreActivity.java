/*
 * Shows one paged list of search results for a keyword, as diseases, medicines or user questions,
 * chosen by the "type" intent extra. onCreate binds views and lets init pick the adapter, title
 * and request target. It then builds the title bar and asks for the first ten hits. Later pages
 * are requested when the list comes to rest on its last row, starting at the adapter's current
 * count. Responses tagged TAG_GET_SEARCH_MORE are parsed into the active adapter and clear the
 * isloading flag that keeps page requests from overlapping.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.adapters.RelativeMedicineAdapter;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.domain.RelativeQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreActivity extends TitleBarActivity {

    private static final String TAG = "SearchMoreActivity";

    /**
     * Title bar text, set by init for the chosen type and read by initTitleBar, so init has to run
     * first.
     */
    private String title;
    /**
     * Search target sent with every page request; init maps types 0, 1 and 2 to "disease",
     * "medicine" and "user_question".
     */
    private String target;
    private String keyword;
    /**
     * One of the TYPE_ constants below; it decides which of the three adapters is created and
     * filled.
     */
    private int type;

    public static final int TYPE_DISEASE = 0;
    public static final int TYPE_MEDICINE = 1;
    public static final int TYPE_QUESTION = 2;

    public static final String TAG_GET_SEARCH_MORE = "tag_get_search_more";

    @Bind(R.id.listview)
    ListView listView;

    /**
     * Only the adapter matching type is created and the other two stay null, so code for one type
     * must not touch another type's adapter.
     */
    RelativeDiseaseAdapter diseaseAdapter;
    RelativeMedicineAdapter medicineAdapter;
    RelativeQuestionAdapter questionAdapter;

    /**
     * Progress row shown as a list footer while a page is loading and removed again when its
     * response arrives.
     */
    View footview;

    /**
     * True from the moment a page request is sent until its success or failure callback runs; the
     * scroll listener sends nothing while it is set.
     */
    private boolean isloading;
    /**
     * Set once a page comes back empty; after that, reaching the bottom only shows a toast instead
     * of requesting more.
     */
    private boolean isloaddone;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name TAG opened here is closed by the matching onPageEnd in onPause.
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
        setContentView(R.layout.activity_search_more);
        // Binding has to come before init, which uses listView.
        ButterKnife.bind(this);
        // A missing type extra defaults to 0, which is TYPE_DISEASE.
        type = getIntent().getIntExtra("type",0);
        keyword = getIntent().getStringExtra("keyword");

        // keyword has to be read before init, because the question adapter receives it there.
        init(type);

        initTitleBar();
        // Marked as loading before the first request so that a scroll during it does not start a
        // second one.
        isloading = true;
        showProgressDialog();
        // First page asks for offset 0 and ten results; later pages pass the adapter count as the
        // offset.
        HttpRequestHelper.getInstance().getSearchMoreResult(this,target,keyword,0,10,new BaseResponseCallback(TAG_GET_SEARCH_MORE));
    }

    private void init(final int type) {

        // Inflated with a null parent so it can be added as a footer; the same instance is reused
        // for every page and compared by identity in the click listener.
        footview = LayoutInflater.from(this).inflate(R.layout.footview_progress, null);
        if(type == TYPE_DISEASE) {
            title = "相关疾病";
            target = "disease";

            diseaseAdapter = new RelativeDiseaseAdapter(this);

            // The footer is added before setAdapter and stays visible until the first response
            // removes it.
            listView.addFooterView(footview);
            listView.setAdapter(diseaseAdapter);
        } else if(type == TYPE_MEDICINE){
            title = "相关药品";
            target = "medicine";

            medicineAdapter = new RelativeMedicineAdapter(this);

            listView.addFooterView(footview);
            listView.setAdapter(medicineAdapter);
        } else if(type == TYPE_QUESTION) {
            title = "更多相关问题";
            target = "user_question";

            questionAdapter = new RelativeQuestionAdapter(this);

            // Only the question adapter is given the keyword.
            questionAdapter.setKeyword(keyword);

            listView.addFooterView(footview);
            listView.setAdapter(questionAdapter);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // load the next page once the list has come to rest at its last row
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if(isloaddone) {
                                ToastUtils.showShort(getApplicationContext(),"没有更多相关内容了");
                                return;
                            }
                            // Skipped while a request is in flight; either response callback
                            // clears the flag, so a failed page can be retried by scrolling to the
                            // end again.
                            if (!isloading) {
                                isloading = true;
                                if(type == TYPE_DISEASE) {
                                    // The offset is the number of items already held, e.g. 10
                                    // after one full page, so the next page starts right after
                                    // them.
                                    HttpRequestHelper.getInstance().getSearchMoreResult(SearchMoreActivity.this, target, keyword, diseaseAdapter.getCount(), 10, new BaseResponseCallback(TAG_GET_SEARCH_MORE));
                                } else if(type == TYPE_QUESTION){
                                    HttpRequestHelper.getInstance().getSearchMoreResult(SearchMoreActivity.this, target, keyword, questionAdapter.getCount(), 10, new BaseResponseCallback(TAG_GET_SEARCH_MORE));

                                } else {
                                    // Any type other than disease or question falls through to the
                                    // medicine adapter here.
                                    HttpRequestHelper.getInstance().getSearchMoreResult(SearchMoreActivity.this, target, keyword, medicineAdapter.getCount(), 10, new BaseResponseCallback(TAG_GET_SEARCH_MORE));
                                }
                                // Removing and re-adding puts the progress footer back at the
                                // bottom; every response removes it, so this shows it again for
                                // the new request.
                                listView.removeFooterView(footview);
                                listView.addFooterView(footview);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a list row, so a tap on it must not be looked up in the
                // adapter.
                if (view == footview) {
                    return;
                }
                if(type == TYPE_DISEASE) {
                    // position indexes the adapter directly because the list has no header views.
                    Disease disease = (Disease) diseaseAdapter.getItem(position);
                    Intent intent = new Intent(SearchMoreActivity.this,DiseaseDetailsActivity.class);
                    intent.putExtra("id",disease.getId());
                    intent.putExtra("title",disease.getTitle());
                    startActivity(intent);
                } else if(type == TYPE_MEDICINE ){
                    Medicine medicine = (Medicine) medicineAdapter.getItem(position);
                    Intent intent = new Intent(SearchMoreActivity.this,MedicineDetailsAcitivity.class);
                    intent.putExtra("id",medicine.getId());
                    intent.putExtra("title",medicine.getTitle());
                    startActivity(intent);
                } else {
                    RelativeQuestion question = (RelativeQuestion) questionAdapter.getItem(position);
                    Intent intent = new Intent(SearchMoreActivity.this,OthersQuestionChatActivity.class);
                    // qid is passed as a String, built by concatenating the int id.
                    intent.putExtra("qid",""+question.getQid());
                    intent.putExtra("userid",question.getUserid());
                    startActivity(intent);
                }
            }
        });
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.title));
        titleView.setTextSize(20f);
        setTitleMiddle(titleView);

        ImageView backIv = new ImageView(this);
        backIv.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(backIv);
    }

    @Override
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        super.handleOnSuccessResponseData(responseString, tag);
        // Responses for other tags are left to the superclass call above.
        if(tag.equals(TAG_GET_SEARCH_MORE)) {
            // Cleared before parsing, so a malformed body that ends in the catch block still lets
            // the next scroll request again.
            isloading = false;
            LogUtils.logi(TAG,responseString);
            // The footer is removed for every response, including the empty last page.
            listView.removeFooterView(footview);
            try {
                JSONArray jsonArray = new JSONArray(responseString);

                // An empty array marks the end of the results, so no further pages will be
                // requested.
                if(jsonArray.length() == 0 ) {
                    isloaddone = true;
                    return;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if(type == TYPE_DISEASE) {
                        Disease disease = new Disease();

                        // getJSONObject throws JSONException when _source is missing, which ends
                        // the loop; hits already added from this page stay in the adapter.
                        JSONObject _source = object.getJSONObject("_source");
                        // optInt and optString return default values for absent fields instead of
                        // throwing.
                        disease.setId(_source.optInt("id"));
                        disease.setTitle(_source.optString("title"));
                        disease.setTag(_source.optString("tag"));

                        diseaseAdapter.addData(disease);
                    } else if(type == TYPE_MEDICINE){
                        Medicine medicine = new Medicine();

                        JSONObject _source = object.getJSONObject("_source");
                        medicine.setId(_source.optInt("id"));
                        medicine.setTitle(_source.optString("title"));
                        medicine.setIndications(_source.optString("indications"));

                        medicineAdapter.addData(medicine);

                    } else if(type == TYPE_QUESTION) {
                        RelativeQuestion question = new RelativeQuestion();
                        // optJSONObject returns null rather than throwing, and the check below
                        // relies on that.
                        JSONObject _source = object.optJSONObject("_source");
                        // Question fields come from the nested "question" object and doctor fields
                        // from "doctor". The answer text is "body" on _source itself. A hit
                        // without one of them is skipped, so the hits after it are still shown.
                        if (_source == null || _source.optJSONObject("question") == null || _source.optJSONObject("doctor") == null) {
                            continue;
                        }
                        question.setQid(_source.getJSONObject("question").optInt("id"));
                        question.setUserid(_source.getJSONObject("question").optString("user_id"));
                        question.setSymptom(_source.getJSONObject("question").optString("symptom"));
                        question.setDoctorName(_source.getJSONObject("doctor").optString("name"));
                        question.setDoctorAvatar(_source.getJSONObject("doctor").optString("avatar_id"));
                        question.setDoctorAnswer(_source.optString("body"));

                        questionAdapter.addData(question);

                    }
                }

            } catch (JSONException e) {
                // A parse error only prints the stack trace; the list keeps its rows and isloading
                // is already false.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        if(tag.equals(TAG_GET_SEARCH_MORE)) {
            // Clearing the footer and the loading flag lets a later scroll to the end retry the
            // same offset.
            listView.removeFooterView(footview);
            isloading = false;
            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(),"网络较差，请稍后重试");
            LogUtils.logi(TAG,responseString);
        }
    }
}
