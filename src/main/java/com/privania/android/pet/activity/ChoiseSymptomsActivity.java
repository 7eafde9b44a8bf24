/*
 * Shows the symptoms for one category, named by the "title" extra, in a grid, with a list of
 * related answered questions below it that fills in when a response body arrives. Clicking a
 * symptom opens SymptomsRelativeActivity with its id and title, and clicking a question opens
 * OthersQuestionChatActivity with its qid and user id. Response parsing refills the shared
 * questions list, and initQuestionAdatper then shows it, capped at five rows plus a footer that
 * opens SearchMoreActivity for the same title.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.RelativeQuestionAdapter;
import com.privania.android.pet.adapters.SymptomAdapter;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.domain.Symptom;
import com.privania.android.pet.views.ScrollGridView;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiseSymptomsActivity extends TitleBarActivity{

    @Bind(R.id.gridview)
    ScrollGridView symtomsGridview;

    @Bind(R.id.layout_question_title)
    LinearLayout layoutQuestionTitle;

    @Bind(R.id.listview_question)
    SrollListView listviewQuestion;

    @Bind(R.id.layout_all)
    LinearLayout layoutAll;

    /**
     * Replaced with a new adapter each time the question list is shown with data.
     */
    RelativeQuestionAdapter questionAdapter;
    private List<Symptom> symptoms;
    private String title;
    private static final String TAG_RELATIVE_QUESTION = "tag_relative_question";
    /**
     * Shared by response parsing, which rebuilds it, and by the question list's click handler,
     * which indexes into it by row position.
     */
    private List<RelativeQuestion> questions = new ArrayList<>();
    /**
     * Footer view for the question list; it stays null until initFootView runs at the end of
     * onCreate.
     */
    View questionfootview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_symptoms);
        ButterKnife.bind(this);
        // Read before init and initFootView because both use it: init as the symptom category and
        // the footer as the search keyword.
        title = getIntent().getStringExtra("title");
        initTitle();
        init();
        initFootView();
    }

    private void initTitle(){
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_4));
        TextView textView = new TextView(this);
        textView.setText("选择症状");
        textView.setTextColor(getResources().getColor(R.color.fc_1));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imageView);
    }

    private void init(){
        symptoms = Utils.getSymptomList(this,title);
        SymptomAdapter adapter = new SymptomAdapter(this);
        adapter.addList(symptoms);
        symtomsGridview.setAdapter(adapter);
        symtomsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ChoiseSymptomsActivity.this,SymptomsRelativeActivity.class);
                intent.putExtra("id",symptoms.get(i).getId());
                intent.putExtra("title",symptoms.get(i).getTitle());
                startActivity(intent);
            }
        });
        layoutAll.setFocusable(true);
        layoutAll.setFocusableInTouchMode(true);
        // Gives the outer layout focus when the screen opens, so that no child view holds it
        // first.
        layoutAll.requestFocus();

    }

    private void initQuestionAdatper(){
        // Removing the footer first keeps repeated calls from stacking footers; it is added back
        // below only when the list is still long.
        listviewQuestion.removeFooterView(questionfootview);
        if(questions.size() == 0){
            if(questionAdapter != null){
                questionAdapter.clear();
            }
            layoutQuestionTitle.setVisibility(View.GONE);
        }else{
            layoutQuestionTitle.setVisibility(View.VISIBLE);
            questionAdapter = new RelativeQuestionAdapter(ChoiseSymptomsActivity.this);
            // With more than five parsed questions, the last one is dropped and the footer is
            // shown. For example, six results leave five rows plus the footer, and exactly five
            // show all five with no footer. Only one item is removed, so seven results would leave
            // six rows.
            if(questions.size() > 5){
                listviewQuestion.addFooterView(questionfootview);
                questions.remove(questions.size() - 1);
            }
            questionAdapter.clear();
            questionAdapter.addData(questions);
            listviewQuestion.setAdapter(questionAdapter);
            listviewQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row position i indexes questions directly, matching the adapter because the
                    // adapter was filled from this list after the trim above.
                    RelativeQuestion question = questions.get(i);
                    Intent intent = new Intent(getApplicationContext(),OthersQuestionChatActivity.class);
                    intent.putExtra("qid",""+question.getQid());
                    intent.putExtra("userid",question.getUserid());
                    startActivity(intent);
                }
            });
        }
    }
    private void initFootView(){
        // Inflated against the list view for its layout params but not attached;
        // initQuestionAdatper attaches it only when it is needed.
        questionfootview = LayoutInflater.from(this).inflate(R.layout.footview_search_more,listviewQuestion,false);
        questionfootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),SearchMoreActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("keyword",title);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleOnSuccessResponseData(String responseBody, String tag) {
        super.handleOnSuccessResponseData(responseBody, tag);

        try {
            JSONArray jsonArray = new JSONArray(responseBody);
            // Cleared before parsing, so each response replaces the previous questions rather than
            // adding to them.
            questions.clear();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only hits whose _index is user_question become questions; any other hit is
                // ignored.
                if(jsonObject.optString("_index").equals("user_question")){
                    RelativeQuestion symptom = new RelativeQuestion();
                    // A hit missing _source, question or doctor is skipped.
                    JSONObject questionSource = jsonObject.optJSONObject("_source");
                    JSONObject questionObject = questionSource == null ? null : questionSource.optJSONObject("question");
                    JSONObject doctorObject = questionSource == null ? null : questionSource.optJSONObject("doctor");
                    if (questionObject == null || doctorObject == null) {
                        continue;
                    }
                    symptom.setUserid(questionObject.optString("user_id"));
                    symptom.setQid(questionObject.optInt("id"));
                    symptom.setSymptom(questionObject.optString("symptom"));
                    symptom.setDoctorName(doctorObject.optString("name"));
                    symptom.setDoctorAvatar(doctorObject.optString("avatar_id"));
                    // The answer text comes from _source itself, not from the nested question or
                    // doctor objects.
                    symptom.setDoctorAnswer(questionSource.optString("body"));
                    questions.add(symptom);
                }

            }
            // initQuestionAdatper is reached only when at least one question was parsed.
            if (questions.size() != 0){
                layoutQuestionTitle.setVisibility(View.VISIBLE);
                initQuestionAdatper();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String errorResponse, String tag) {
        super.handleOnFailureResponseData(statusCode, errorResponse, tag);
    }
}
