/*
 * Shows one medicine's details and the lists related to it. onCreate reads the medicine id from
 * the launching intent and fills the name, category, indications and usage from a local lookup. It
 * then fires two requests through HttpRequestHelper. Both replies come back through
 * handleOnSuccessResponseData, told apart by tag: the details reply fills the shop-product,
 * disease and article lists, each capped at three rows with a "more" footer when longer, and the
 * search reply fills the related-question list. Each init method binds one list to its adapter,
 * hides that section's title when the list is empty, and wires row and footer clicks to other
 * screens.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.MedicineShopAdapter;
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.domain.MedicineShop;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on TitleBarActivity for the progress dialog, the title-bar setters and the two response
 * hooks overridden below; the ButterKnife fields are usable only after ButterKnife.bind runs in
 * onCreate.
 */
public class MedicineDetailsAcitivity extends TitleBarActivity {


    /**
     * Given to the details request's callback and matched in handleOnSuccessResponseData to choose
     * the parsing branch.
     */
    public static final String TAG_GET_MEDICINE_DETAILS = "tag_get_medicine_details";
    /**
     * Given to the related-question search callback and matched the same way.
     */
    private static final String TAG_RELATIVE_QUESTION = "tag_relative_question";

    @Bind(R.id.tv_title)
    TextView tvTitle;  //药品名称

    @Bind(R.id.tv_category)
    TextView tvCategory; // 药品分类

    @Bind(R.id.tv_intro)
    TextView tvIntro; //主治
    @Bind(R.id.tv_usage)
    TextView tvUsage; //用法用量

    @Bind(R.id.layout_tips_title)
    RelativeLayout layoutTipsTitle;
    @Bind(R.id.layout_medicine_title)
    RelativeLayout layoutMedicineTitle;
    @Bind(R.id.layout_disease_title)
    RelativeLayout layoutDiseaseTitle;

    @Bind(R.id.lv_medicines)
    SrollListView listviewMedicines;
    @Bind(R.id.lv_diseases)
    SrollListView listViewDisease;
    @Bind(R.id.lv_tips)
    SrollListView listviewTips;

    @Bind(R.id.layout_question_title)
    LinearLayout layoutQuestionTitle;
    @Bind(R.id.listview_question)
    SrollListView listviewQuestion;  //相关问题
    @Bind(R.id.scrollview)
    ScrollView scrollView;

    private Medicine medicine;
    /**
     * Set while parsing the details reply when a list holds more than three entries; read by
     * initMedicine, initDiseases and initTips to decide whether to add the footer.
     */
    private boolean showMedicineFootview , showDiseaseFootview , showtipsFootview;
    private String title;
    /**
     * Rows for the tips list; the details parser must write it as this.articles because a local
     * JSONArray there has the same name.
     */
    private ArrayList<MaintainArticle> articles = new ArrayList<>();
    private List<Disease> diseases = new ArrayList<>();
    private List<MedicineShop> medicineshops = new ArrayList<>();
    private List<RelativeQuestion> questions = new ArrayList<>();
    /**
     * Medicine id from the launching intent, 0 when the extra is absent; used for the local lookup
     * and the details request, and passed on by the shop footer and the shop row clicks.
     */
    private int id;
    MedicineShopAdapter medicineAdapter;
    RelativeDiseaseAdapter diseaseAdapter;
    RelativeQuestionAdapter questionAdapter;
    /**
     * Inflated once in initFootView; each init method removes its footer before adding it, so
     * binding twice does not stack two footers.
     */
    View medicineFootview, diseaseFootview,tipsFootview , questionfootview;




    /**
     * Opens the description screen for this medicine; needs medicine, which onCreate loads.
     */
    @OnClick(R.id.layout_usage_details)
    public void clickUsageDetails(){
        Intent intent = new Intent(this , DrugsDescriptionActivity.class);
        intent.putExtra("id" , medicine.getId());
        intent.putExtra("title" , medicine.getTitle());
        startActivity(intent);
    }

    /**
     * Same target and extras as clickUsageDetails, reached from a second spot in the layout.
     */
    @OnClick(R.id.layout_medicine_moredetails)
    public void clickMedicineMoredetails(){
        Intent intent = new Intent(this , DrugsDescriptionActivity.class);
        intent.putExtra("id" , medicine.getId());
        intent.putExtra("title" , medicine.getTitle());
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_details);
        id = getIntent().getIntExtra("id",0);
        title = getIntent().getStringExtra("title");
        // Must follow setContentView so the annotated views exist, and precede initTitleBar and
        // initFootView, which use them.
        ButterKnife.bind(this);
        initTitleBar();
        // Footers are inflated before any reply arrives so the init methods can attach them when
        // the lists are built.
        initFootView();
        // The text views are filled at once from this local record; the network replies only feed
        // the lists below.
        medicine = Utils.getMedicineById(this ,id);
        tvTitle.setText(medicine.getTitle());
        tvCategory.setText(medicine.getCategory());
        tvIntro.setText(medicine.getIndications());
        String usage = medicine.getUsage();
        // An empty usage shows the placeholder text instead of a blank field.
        if(Utils.isEmpty(usage)){
            tvUsage.setText("暂无");
        }else {
            tvUsage.setText(usage);
        }
        // One dialog covers both requests; the first reply to arrive, success or failure,
        // dismisses it.
        showProgressDialog();
        HttpRequestHelper.getInstance().getMedicineById(this,id, new BaseResponseCallback(TAG_GET_MEDICINE_DETAILS));
        // The related-question search is keyed by the medicine title, not by the id.
        HttpRequestHelper.getInstance().getSearchKeywordForRelativeQuestion(this,medicine.getTitle(),true,new BaseResponseCallback(TAG_RELATIVE_QUESTION));
        scrollView.smoothScrollTo(0, 20);
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        dismissProgressDialog();
        // The tag given to each BaseResponseCallback in onCreate decides which reply shape is
        // parsed.
        if(tag.equals(TAG_GET_MEDICINE_DETAILS)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJSONArray throws when a key is missing or not an array; the catch then skips
                // all three init calls, so none of the three sections is bound.
                JSONArray products = jsonObject.getJSONArray("products");
                JSONArray disases = jsonObject.getJSONArray("diseases");
                JSONArray articles = jsonObject.getJSONArray("articles");
                for (int i= 0 ;i < products.length();i++){
                    // Only indices 0 to 2 are kept: with 5 products three shops are added, then at
                    // i = 3 the flag is set, the whole reply is saved under "more_medicine_shops"
                    // and the loop stops; exactly 3 products never reaches i = 3, so no footer is
                    // shown.
                    if(i > 2){
                        showMedicineFootview = true;
                        StorageUtils.save(this ,"more_medicine_shops" ,response );
                        break;
                    }
                    MedicineShop medicineShop = new MedicineShop();
                    // optInt and optString give 0 or an empty string for a missing field instead
                    // of throwing.
                    medicineShop.setId(products.getJSONObject(i).optInt("id"));
                    medicineShop.setName(products.getJSONObject(i).optString("name"));
                    medicineShop.setShopName(products.getJSONObject(i).optString("manufacturer"));
                    medicineShop.setPrice(products.getJSONObject(i).optString("reference_price"));
                    medicineshops.add(medicineShop);
                }

                for (int j = 0 ;j <disases.length(); j++){
                    // Same three-row cap as the products, with the whole reply saved under
                    // "more_diseases".
                    if(j > 2){
                        showDiseaseFootview = true;
                        StorageUtils.save(this ,"more_diseases" ,response );
                        break;
                    }
                    Disease disease = new Disease();
                    disease.setId(disases.getJSONObject(j).optInt("id"));
                    disease.setTitle(disases.getJSONObject(j).optString("title"));
                    disease.setTag(disases.getJSONObject(j).optString("tag"));
                    diseases.add(disease);
                }

                for (int m = 0 ;m < articles.length(); m++){
                    // Same three-row cap again, saved under "more_tips".
                    if(m > 2){
                        showtipsFootview = true;
                        StorageUtils.save(this ,"more_tips" ,response );
                        break;
                    }
                    MaintainArticle article = new MaintainArticle();
                    article.setTitle(articles.getJSONObject(m).optString("title"));
                    article.setId(articles.getJSONObject(m).optInt("id"));
                    article.setFavorite_id(articles.getJSONObject(m).optInt("favorite_id"));
                    article.setUrl(articles.getJSONObject(m).optString("url"));
                    this.articles.add(article);
                }
                // Each init method hides its own section when its list stayed empty.
                initMedicine();
                initDiseases();
                initTips();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(tag.equals(TAG_RELATIVE_QUESTION)){
            try {
                // The reply is a top-level array of search hits; questions is cleared first so a
                // repeated reply replaces the list instead of appending to it.
                JSONArray resultAarry = new JSONArray(response);
                questions.clear();
                for (int i = 0; i < resultAarry.length(); i++) {
                    JSONObject jsonObject = resultAarry.getJSONObject(i);
                    String index_name = jsonObject.optString("_index");
                    // Only hits from the "user_question" index become rows; hits from any other
                    // index are ignored.
                    if (index_name.equals("user_question")) {
                        RelativeQuestion question = new RelativeQuestion();
                        // A hit without "_source", "question" or "doctor" is skipped, so the
                        // remaining hits are still parsed and shown.
                        JSONObject source =  jsonObject.optJSONObject("_source");
                        if (source == null || source.optJSONObject("question") == null || source.optJSONObject("doctor") == null) {
                            continue;
                        }
                        // Missing fields inside question or doctor become 0 or an empty string
                        // through the opt getters.
                        question.setQid(source.getJSONObject("question").optInt("id"));
                        question.setUserid(source.getJSONObject("question").optString("user_id"));
                        question.setSymptom(source.getJSONObject("question").optString("symptom"));
                        question.setDoctorName(source.getJSONObject("doctor").optString("name"));
                        question.setDoctorAvatar(source.getJSONObject("doctor").optString("avatar_id"));
                        question.setDoctorAnswer(source.optString("body"));
                        questions.add(question);
                    }
                }
                if(questions.size() != 0){
                    layoutQuestionTitle.setVisibility(View.VISIBLE);
                    initQuestionAdatper();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void handleOnFailureResponseData(int errorCode, String msg, String tag) {
        super.handleOnFailureResponseData(errorCode, msg, tag);
        // Only the dialog is dismissed; no list is touched, so each section keeps the state it
        // had.
        dismissProgressDialog();
    }

    /**
     * Binds the related-question list from questions, capping it at five rows plus a search footer
     * when more came back.
     */
    private void initQuestionAdatper() {
        // Dropped first so a rebind never leaves a doubled footer, or a footer on a list that no
        // longer needs one.
        listviewQuestion.removeFooterView(questionfootview);
        if (questions.size() == 0) {
            if (questionAdapter != null) {
                questionAdapter.clear();
            }
            layoutQuestionTitle.setVisibility(View.GONE);
            return;
        } else {
            layoutQuestionTitle.setVisibility(View.VISIBLE);
            questionAdapter = new RelativeQuestionAdapter(this);
            questionAdapter.setKeyword(medicine.getTitle());
            // More than five hits adds the footer and drops only the last entry: 6 questions show
            // 5, and 8 would show 7. The footer is added before setAdapter, which older ListView
            // versions require.
            if (questions.size() > 5) {
                listviewQuestion.addFooterView(questionfootview);
                questions.remove(questions.size() - 1);
            }
            // The new adapter is cleared before addData so it holds exactly this list.
            questionAdapter.clear();
            questionAdapter.addData(questions);
            listviewQuestion.setAdapter(questionAdapter);
            listviewQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes questions directly, since no header view is added to
                    // this list in this class.
                    RelativeQuestion question = questions.get(position);
                    Intent intent = new Intent(getApplicationContext(), OthersQuestionChatActivity.class);
                    // The id is sent as a string by concatenating it with an empty string.
                    intent.putExtra("qid", question.getQid() + "");
                    intent.putExtra("userid", question.getUserid());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Each footer is inflated against its list without being attached, so it gets that list's
     * layout params and can be added later by the init methods.
     */
    private void initFootView() {
        medicineFootview = LayoutInflater.from(this).inflate(R.layout.footview_shop_medicine_more, listviewMedicines, false);
        medicineFootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoreShopMedicineActivity.class);
                intent.putExtra("medicine_id", id);
                startActivity(intent);
            }
        });
        diseaseFootview = LayoutInflater.from(this).inflate(R.layout.footview_disease_more, listViewDisease, false);
        diseaseFootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoreDiseaseActivity.class);
                // Sends a fixed origin value of 1 and a fixed title; no disease data goes with it.
                intent.putExtra("comefrom" , 1);
                intent.putExtra("title",  "更多相关疾病");
                startActivity(intent);
            }
        });
        tipsFootview = LayoutInflater.from(this).inflate(R.layout.footview_tips_more, listviewTips, false);
        tipsFootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed to the tips screen.
                Intent intent = new Intent(getApplicationContext(), MoreTipsActivity.class);
                startActivity(intent);
            }
        });

        questionfootview = LayoutInflater.from(this).inflate(R.layout.footview_search_more, listviewQuestion, false);
        questionfootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SearchMoreActivity.class);
                intent.putExtra("type",2);
                // medicine is read when the footer is clicked, by which time onCreate has loaded
                // it right after this method ran.
                intent.putExtra("keyword" , medicine.getTitle());
                startActivity(intent);
            }
        });
    }



    /**
     * Builds the title bar in code: a fixed centred title and a back icon on the left.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView titleView = new TextView(this);
        titleView.setText("药品详情");
        titleView.setTextColor(getResources().getColor(R.color.title));
        titleView.setTextSize(20);
        setTitleMiddle(titleView);

        ImageView backView = new ImageView(this);
        backView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(backView);
    }


    /**
     * Binds the shop-product list from medicineshops, or hides its title when nothing was parsed.
     */
    private void initMedicine() {
        if (medicineshops.size() == 0) {
            layoutMedicineTitle.setVisibility(View.GONE);
            return;
        }
        medicineAdapter = new MedicineShopAdapter(this);
        // The footer is added before setAdapter, and the adapter is told via setHaveFooterview
        // that the list carries one.
        if (showMedicineFootview) {
            listviewMedicines.removeFooterView(medicineFootview);
            listviewMedicines.addFooterView(medicineFootview);
            medicineAdapter.setHaveFooterview(true);
        }
        medicineAdapter.addData(medicineshops);
        listviewMedicines.setAdapter(medicineAdapter);
        listviewMedicines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up through parent so the position maps through the list's footer wrapper;
                // the footer row added with addFooterView(View) has no data item and yields null,
                // which the check skips.
                MedicineShop medicine = (MedicineShop) parent.getItemAtPosition(position);
                if(medicine != null){
                    Intent intent = new Intent(MedicineDetailsAcitivity.this,MedicineShopDescriptionActivity.class);
                    intent.putExtra("product_id" , medicine.getId());
                    // Qualified because the listener's long id parameter shadows the field, just
                    // as the local medicine shadows the medicine field.
                    intent.putExtra("medicine_id" , MedicineDetailsAcitivity.this.id);
                    intent.putExtra("name" , medicine.getName());
                    intent.putExtra("shopname" , medicine.getShopName());
                    intent.putExtra("price" , medicine.getPrice());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Binds the article list under the tips title, or hides that title when no articles were
     * parsed.
     */
    private void initTips() {
        // Built before the empty check; the base constructor is given item_bodysymptoms_left,
        // while getAdapterHelper inflates item_bodysymptoms.
        AdapterBase<MaintainArticle> maintainAdapter = new AdapterBase<MaintainArticle>(this, new int[]{R.layout.item_bodysymptoms_left}) {

            @Override
            protected void covert(ViewHolderHelper helper, MaintainArticle item) {
                helper.setText(R.id.tv_bodysymptoms, item.getTitle());
                helper.setTextColor(R.id.tv_bodysymptoms, Color.parseColor("#5c5c5c"));
            }

            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(MedicineDetailsAcitivity.this, convertView, parent, R.layout.item_bodysymptoms, position);
                // Hides the divider under the last row only: with three articles, position 2 gets
                // GONE and 0 and 1 VISIBLE. Both cases are set each time because a recycled row
                // keeps its last state.
                if (position == articles.size() - 1) {
                    viewHolderHelper.setViewVisiblity(R.id.line, View.GONE);
                } else {
                    viewHolderHelper.setViewVisiblity(R.id.line, View.VISIBLE);
                }
                return viewHolderHelper;
            }

        };
        if (articles.size() == 0) {
            layoutTipsTitle.setVisibility(View.GONE);
            return;
        }
        // The footer is attached before setAdapter, as in the other lists.
        if(showtipsFootview){
            listviewTips.removeFooterView(tipsFootview);
            listviewTips.addFooterView(tipsFootview);
        }
        maintainAdapter.setData(articles);
        listviewTips.setAdapter(maintainAdapter);
        listviewTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MedicineDetailsAcitivity.this, "click_recommend_article");
                // Rows map one-to-one onto articles, so the position indexes it directly.
                MaintainArticle article = articles.get(position);
                Intent intent =new Intent(MedicineDetailsAcitivity.this, MaintenenceDetailActivity.class);
                intent.putExtra("id" , article.getId());
                intent.putExtra("favorite_id" , article.getFavorite_id());
                intent.putExtra("url",article.getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the related-disease list from diseases, or hides its title when nothing was parsed.
     */
    private void initDiseases() {
        if (diseases.size() == 0) {
            layoutDiseaseTitle.setVisibility(View.GONE);
            return;
        }
        diseaseAdapter = new RelativeDiseaseAdapter(this);
        // Footer and adapter flag are set before setAdapter, in the same order as initMedicine.
        if(showDiseaseFootview){
            listViewDisease.removeFooterView(diseaseFootview);
            listViewDisease.addFooterView(diseaseFootview);
            diseaseAdapter.setHaveFootview(true);
        }
        diseaseAdapter.setShowLine(true);
        diseaseAdapter.addData(diseases);
        listViewDisease.setAdapter(diseaseAdapter);
        listViewDisease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MedicineDetailsAcitivity.this, "click_search_result");
                Intent intent = new Intent(MedicineDetailsAcitivity.this, DiseaseDetailsActivity.class);
                // The clicked disease is read from diseases by position, matching the adapter
                // rows.
                intent.putExtra("id" , diseases.get(position).getId());
                intent.putExtra("title" ,diseases.get(position).getTitle());
                startActivity(intent);
            }
        });
    }


}
