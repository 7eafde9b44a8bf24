/*
 * Shows one disease. The id from the launching intent selects a locally stored Disease, and its
 * title, category, treatment, intro and '#'-separated tags fill the header right away. Two tagged
 * requests then fetch related medicines and care articles, and related user questions. Both
 * responses reach handleOnSuccessResponseData, which branches on the tag, parses the JSON into the
 * medicines, articles and questions lists, and builds each list's adapter, hiding a section's
 * title when it has nothing. Each list shows a capped number of rows and adds a "more" footer when
 * more came back. The footers are inflated before any request is sent, and the footer flags are
 * set by the parser before the init methods read them.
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
import android.widget.RelativeLayout;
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
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.RelativeMedicineAdapter;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.views.FlowLayout;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseDetailsActivity extends TitleBarActivity {
    private static final String TAG = "DiseaseDetailsActivity";
    /**
     * Each request's BaseResponseCallback is created with one of these tags, and the same tag
     * comes back as the tag argument of the response handlers. That is the only way the two
     * responses are told apart.
     */
    public static final String TAG_GET_DISEASE_DETAILS = "tag_get_disease_details";
    private static final String TAG_RELATIVE_QUESTION = "tag_relative_question";

    @Bind(R.id.layout_all)
    LinearLayout layoutAll;
    @Bind(R.id.lv_medicines)
    SrollListView listviewMedicines;
    @Bind(R.id.lv_maintains)
    SrollListView listviewMaintains;
    private Disease disease;
    private int id;
    private RelativeMedicineAdapter medicineAdapter;
    private ArrayList<Medicine> medicines = new ArrayList<>();
    private ArrayList<MaintainArticle> articles = new ArrayList<>();
    private List<RelativeQuestion> questions = new ArrayList<>();
    @Bind(R.id.listview_question)
    SrollListView listviewQuestion;

    View medicineFootview;
    RelativeQuestionAdapter questionAdapter;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_treatment)
    TextView tvTreatment;
    @Bind(R.id.tv_intro)
    TextView tvIntro;
    @Bind(R.id.tag_layout)
    FlowLayout tagLayout;
    @Bind(R.id.layout_medicine_title)
    RelativeLayout layoutMedicineTitle;
    @Bind(R.id.layout_maintain_title)
    RelativeLayout layoutMaintainTitle;
    @Bind(R.id.layout_question_title)
    RelativeLayout layoutQuestionTitle;
    /**
     * Set by the details response when a fourth medicine exists. initMedicines only reads it, so
     * it must be set before that call.
     */
    private boolean showMedicineFootview;

    // 点击提问
    @OnClick(R.id.layout_question)
    public void clickCreateQuestion() {
        // The stored "logined" flag decides the branch. When it is false or unset, the login
        // screen opens and no question screen is started.
        if (!StorageUtils.getBoolean(this, "logined")) {
            Utils.enterActivity(this, LoginSelectActivity.class);
        } else {
            MobclickAgent.onEvent(this, "click_disease_question");
            Intent intent = new Intent(this, QuestionActivity.class);
            // The disease title becomes the question's description, and the "disease" extra marks
            // that the question was started from a disease page.
            intent.putExtra("description", disease.getTitle());
            intent.putExtra("disease", true);
            startActivity(intent);
        }
    }

    // 跳转到寻找医院
    @OnClick(R.id.layout_hospital)
    public void clickFindHospital() {
        Intent intent = new Intent(this, HosptalListActivity.class);
        startActivity(intent);
    }

    // 疾病描述
    @OnClick(R.id.layout_disease)
    public void clickDiseaseLayout() {
        MobclickAgent.onEvent(this, "click_disease_summary");
        Intent intent = new Intent(this, DiseaseDescriptionActivity.class);
        // All seven values come from the disease loaded in initData, not from the network
        // response.
        intent.putExtra("title", disease.getTitle());
        intent.putExtra("intro", disease.getIntro());
        intent.putExtra("pathology", disease.getPathology());
        intent.putExtra("features", disease.getFeatures());
        intent.putExtra("diagnosis", disease.getDiagnosis());
        intent.putExtra("treatment", disease.getTreatment());
        intent.putExtra("prevention", disease.getPrevention());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_details);
        // Must run before showData and initFootView, which write to and inflate into the bound
        // views. Before binding those fields are still null.
        ButterKnife.bind(this);
        initData(getIntent());
        initTitle();
        showData();
        // Makes the outer layout focusable and gives it focus, so initial focus sits there rather
        // than on one of its child views.
        layoutAll.setFocusable(true);
        layoutAll.setFocusableInTouchMode(true);
        layoutAll.requestFocus();
        // The footers must exist before either response arrives, because initMedicines,
        // initMaintains and initQuestionAdatper add or remove them.
        initFootView();
        showProgressDialog();
        // Both requests start together. Whichever answers first is handled first by
        // handleOnSuccessResponseData, and each branch only touches its own lists and views.
        HttpRequestHelper.getInstance()
                .getDiseasesById(this, id, new BaseResponseCallback(TAG_GET_DISEASE_DETAILS));
        // The disease title is the search keyword for related questions.
        HttpRequestHelper.getInstance().getSearchKeywordForRelativeQuestion(this, disease.getTitle(), true, new BaseResponseCallback(TAG_RELATIVE_QUESTION));
    }

    /**
     * 把上个页面跳转携带的数据加载到变量中
     *
     * @param intent
     */
    private void initData(Intent intent) {
        // A missing "id" extra gives 0, which is then used for both the local lookup and the
        // details request.
        id = intent.getIntExtra("id", 0);
        // The int is turned into a string by concatenation, e.g. 42 becomes "42". From here on
        // disease is used without a null check in showData, the requests and the click handlers,
        // so this lookup must find it.
        disease = Utils.getDiseaseById(this, "" + id);
    }

    private void showData() {
        // 疾病简介

        tvIntro.setText(disease.getIntro());

        // 疾病题目
        tvTitle.setText(disease.getTitle());

        // 科类标签
        tvCategory.setText(disease.getCategory());

        // 可治性
        tvTreatment.setText(disease.getTreatment());

        // 标签
        initTagLayout();
    }

    /**
     * 初始化toolbar
     */
    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView tvTitle = new TextView(this);
        tvTitle.setText("疾病详情");
        tvTitle.setTextColor(getResources().getColor(R.color.title));
        tvTitle.setTextSize(20);
        setTitleMiddle(tvTitle);
        ImageView ivBack = new ImageView(this);
        ivBack.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(ivBack);
    }

    /**
     * 初始化标签
     */
    private void initTagLayout() {
        // Old tag views are removed first, so calling this again does not duplicate them.
        tagLayout.removeAllViews();
        // A null or empty tag string hides the whole tag area.
        if (TextUtils.isEmpty(disease.getTag())) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            // For example, "fever#cough" gives two tag views. String.split drops trailing empty
            // strings, so "a#b#" also gives two, but a leading "#" yields an empty first tag.
            String[] tagsArray = disease.getTag().split("#");
            // One params object is shared by every tag view, giving each one a 12dp left margin
            // and a 10dp bottom margin.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // dp2px converts to pixels for the screen's density, and the cast truncates the result
            // to a whole pixel.
            lp.leftMargin = (int) Utils.dp2px(getResources(), 12);
            lp.bottomMargin = (int) Utils.dp2px(getResources(), 10);
            for (int i = 0; i < tagsArray.length; i++) {
                TextView tv = new TextView(this);
                tv.setText(tagsArray[i]);
                tv.setBackgroundResource(R.drawable.lable_shape_off);
                tv.setTextColor(getResources().getColor(R.color.fc_3));
                tv.setTextSize(12);
                tagLayout.addView(tv, lp);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause, so that the
        // analytics page span opens and closes in pairs.
        MobclickAgent.onPageStart("DiseaseDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiseaseDetailsActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化相关药品的adapter
     */
    private void initMedicines() {
        // A new adapter is built on every call, so the list always shows exactly the current
        // medicines.
        medicineAdapter = new RelativeMedicineAdapter(this);
        medicineAdapter.setShowLine(true);
        // With no medicines only the title is hidden. The list gets no adapter and no item
        // listener.
        if (medicines.size() == 0) {
            layoutMedicineTitle.setVisibility(View.GONE);
        } else {
            if (showMedicineFootview) {
                // Removing before adding keeps the footer to at most one copy, since removing a
                // footer that is not there does nothing. The footer is added before setAdapter.
                listviewMedicines.removeFooterView(medicineFootview);
                listviewMedicines.addFooterView(medicineFootview);
                medicineAdapter.setHaveFootview(true);
            }
            medicineAdapter.addData(medicines);
            listviewMedicines.setAdapter(medicineAdapter);
            listviewMedicines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(DiseaseDetailsActivity.this, "click_recommend_medicine");
                    // 跳转到药品详情页
                    Medicine medicine = medicines.get(position);
                    Intent intent = new Intent(DiseaseDetailsActivity.this, MedicineDetailsAcitivity.class);
                    intent.putExtra("id", medicine.getId());
                    intent.putExtra("title", medicine.getTitle());
                    startActivity(intent);
                }
            });
        }
    }

    View tipsFootview;
    private boolean showtipsFootview;
    private void initFootView() {
        // Inflating with the list as parent but without attaching gives the footer list layout
        // params. It is added to the list only later, by the init methods.
        medicineFootview = LayoutInflater.from(this).inflate(R.layout.footview_medicine_more, listviewMedicines, false);
        medicineFootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoreMedicineActivity.class);
                startActivity(intent);
            }
        });
        tipsFootview = LayoutInflater.from(this).inflate(R.layout.footview_tips_more, listviewMaintains, false);
        tipsFootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoreTipsActivity.class);
                startActivity(intent);
            }
        });

        questionfootview = LayoutInflater.from(this).inflate(R.layout.footview_question_more, listviewQuestion, false);
        questionfootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchMoreActivity.class);
                // The search uses the disease title as its keyword, the same keyword as the
                // related-question request.
                intent.putExtra("type", 2);
                intent.putExtra("keyword", disease.getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化相关护理的adapter
     */
    private void initMaintains() {
        // covert puts each article's title into the row.
        AdapterBase<MaintainArticle> maintainAdapter = new AdapterBase<MaintainArticle>(this, new int[]{R.layout.item_bodysymptoms_left}) {
            @Override
            protected void covert(ViewHolderHelper helper, MaintainArticle item) {
                helper.setText(R.id.tv_bodysymptoms, item.getTitle());
            }

            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(DiseaseDetailsActivity.this, convertView, parent, R.layout.item_bodysymptoms, position);
                // The divider is hidden only on the last row. For example, with 3 articles,
                // position 2 shows no line.
                if (position == articles.size() - 1) {
                    viewHolderHelper.setViewVisiblity(R.id.line, View.GONE);
                } else {
                    viewHolderHelper.setViewVisiblity(R.id.line, View.VISIBLE);
                }
                return viewHolderHelper;
            }
        };

        // With no articles only the title is hidden, and the list is left without an adapter.
        if (articles.size() == 0) {
            layoutMaintainTitle.setVisibility(View.GONE);
        } else {
            if (showtipsFootview) {
                // Same remove-then-add as for medicines, so repeat calls never stack two footers.
                listviewMaintains.removeFooterView(tipsFootview);
                listviewMaintains.addFooterView(tipsFootview);
            }
            maintainAdapter.setData(articles);
            listviewMaintains.setAdapter(maintainAdapter);
            listviewMaintains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(DiseaseDetailsActivity.this, "click_recommend_article");
                    // position maps straight onto articles, the same list passed to setData.
                    MaintainArticle article = articles.get(position);

                    Intent intent = new Intent(DiseaseDetailsActivity.this, MaintenenceDetailActivity.class);
                    intent.putExtra("id", article.getId());
                    intent.putExtra("favorite_id", article.getFavorite_id());
                    intent.putExtra("url", article.getUrl());
                    startActivity(intent);
                }
            });
        }
    }

    private void initQuestionAdatper() {
        // The footer is dropped first so that it reflects only the list size seen in this call.
        listviewQuestion.removeFooterView(questionfootview);
        if (questions.size() == 0) {
            if(null != questionAdapter) {
                questionAdapter.clear();
            }
            layoutQuestionTitle.setVisibility(View.GONE);
        } else {
            layoutQuestionTitle.setVisibility(View.VISIBLE);
            questionAdapter = new RelativeQuestionAdapter(this);
            questionAdapter.setKeyword(disease.getTitle());
            // More than five questions adds the footer and removes exactly one element. For
            // example, 6 parsed leaves 5 rows plus the footer, 5 parsed leaves 5 rows and no
            // footer, and 8 parsed leaves 7 rows.
            if (questions.size() > 5) {
                listviewQuestion.addFooterView(questionfootview);
                questions.remove(questions.size() - 1);
            }
            questionAdapter.clear();
            questionAdapter.addData(questions);
            listviewQuestion.setAdapter(questionAdapter);
            listviewQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // questions is the same list, already trimmed, that was given to the adapter,
                    // so row positions match its indices.
                    RelativeQuestion question = questions.get(position);
                    Intent intent = new Intent(getApplicationContext(), OthersQuestionChatActivity.class);
                    intent.putExtra("qid", "" + question.getQid());
                    intent.putExtra("userid", question.getUserid());
                    startActivity(intent);
                }
            });
        }
    }

    View questionfootview;

    /**
     * 用户请求成功后处理返回的数据
     *
     * @param response json数据
     * @param tag
     */
    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        if (tag.equals(TAG_GET_DISEASE_DETAILS)) {
            // Both flags are reset before parsing, so each details response decides its footers
            // anew.
            showMedicineFootview = false;
            showtipsFootview = false;
            try {
                JSONObject obj = new JSONObject(response);
                // 相关药品
                JSONArray medicinesArray = obj.getJSONArray("medicines");
                for (int i = 0; i < medicinesArray.length(); i++) {
                    // Only indices 0 to 2 are kept. When a fourth element exists, the whole raw
                    // response is stored under "more_medicines", the footer is flagged and the
                    // loop stops. For example, 5 medicines give 3 rows plus the footer, and
                    // exactly 3 give 3 rows and no footer.
                    if (i > 2) {
                        StorageUtils.save(this, "more_medicines", response);
                        showMedicineFootview = true;
                        break;
                    }
                    // Only the "id" of each element is read, and the medicine itself comes from
                    // local data. A missing id becomes 0 through optInt.
                    Medicine medicine = Utils.getMedicineById(getApplicationContext(), medicinesArray.getJSONObject(i).optInt("id"));
                    // Medicines and articles start empty and are filled only here, by appending.
                    medicines.add(medicine);
                }

                // 养护知识
                JSONArray articlesArray = obj.getJSONArray("articles");
                for (int i = 0; i < articlesArray.length(); i++) {
                    if (i > 2) {
                        // Same cap of three as the medicines, with the raw response stored under
                        // "more_tips".
                        StorageUtils.save(this, "more_tips", response);
                        showtipsFootview = true;
                        break;
                    }
                    // Missing fields become "" or 0 through optString and optInt instead of
                    // aborting the parse.
                    MaintainArticle article = new MaintainArticle();
                    article.setTitle(articlesArray.getJSONObject(i).optString("title"));
                    article.setId(articlesArray.getJSONObject(i).optInt("id"));
                    article.setFavorite_id(articlesArray.getJSONObject(i).optInt("favorite_id"));
                    article.setUrl(articlesArray.getJSONObject(i).optString("url"));
                    articles.add(article);
                }
                // 初始化页面
                initMedicines();
                initMaintains();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals(TAG_RELATIVE_QUESTION)) {
            try {
                // This response is a top-level JSON array of search hits, not an object.
                JSONArray array = new JSONArray(response);
                // The list is cleared first, so a repeat response replaces the earlier questions
                // instead of adding to them.
                questions.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Only hits whose "_index" is "user_question" are used, and all other hits are
                    // ignored.
                    if (obj.optString("_index").equals("user_question")) {
                        RelativeQuestion question = new RelativeQuestion();
                        // A hit without "_source", "question" or "doctor" is skipped, so the
                        // remaining hits are still parsed and shown.
                        JSONObject source = obj.optJSONObject("_source");
                        if (source == null || source.optJSONObject("question") == null || source.optJSONObject("doctor") == null) {
                            continue;
                        }
                        // The question id is kept as an int and later sent as a string extra. The
                        // user id stays a string.
                        question.setQid(source.getJSONObject("question").optInt("id"));
                        question.setUserid(source.getJSONObject("question").optString("user_id"));
                        question.setSymptom(source.getJSONObject("question").optString("symptom"));
                        question.setDoctorName(source.getJSONObject("doctor").optString("name"));
                        question.setDoctorAvatar(source.getJSONObject("doctor").optString("avatar_id"));
                        // The doctor's answer is read from "body" directly under "_source", not
                        // from the doctor object.
                        question.setDoctorAnswer(source.optString("body"));
                        questions.add(question);
                    }
                }
                // With no usable hits nothing here touches the question section.
                if(questions.size() != 0) {
                    layoutQuestionTitle.setVisibility(View.VISIBLE);
                    initQuestionAdatper();
                }
            } catch (JSONException e) {
                // A parse error stops the loop, so questions may hold the hits read so far, but no
                // adapter is built from them.
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求失败
     *
     * @param code
     * @param response
     * @param tag
     */
    @Override
    protected void handleOnFailureResponseData(int code, String response, String tag) {
        super.handleOnFailureResponseData(code, response, tag);
        // Only a failed details request shows a toast and logs the response. A failed question
        // request is passed to the superclass only.
        if (tag.equals(TAG_GET_DISEASE_DETAILS)) {
            ToastUtils.showShort(getApplicationContext(), "网络异常");
            LogUtils.loge(TAG, response);
        }
    }
}
