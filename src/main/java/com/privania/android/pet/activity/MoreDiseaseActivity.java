/*
 * Shows a list of diseases built from the value stored under "more_diseases" and opens
 * DiseaseDetailsActivity for the tapped row. onCreate reads the "title" and "comefrom" extras. It
 * then calls init, which parses the stored value in one of two formats into the diseases list,
 * hands that list to the adapter and sets a click handler that indexes the same list by row
 * position. After that, initTitleBar shows the title. Umeng page tracking under TAG runs from
 * onResume to onPause.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.domain.Disease;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreDiseaseActivity extends TitleBarActivity{
    /**
     * Page start in onResume pairs with page end in onPause, so each visible period is reported
     * under TAG.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private static final String TAG="MoreDiseaseActivity";
    /**
     * Values for the "comefrom" extra, which defaults to COME_FROM_MEDICINE when absent; init
     * treats any value other than COME_FROM_SYMPTOM as the JSON format.
     */
    public static final int COME_FROM_MEDICINE=1;
    public static final int COME_FROM_SYMPTOM=2;
    private int comefromType;
    @Bind(R.id.listview)
    ListView listView;
    RelativeDiseaseAdapter diseaseAdapter;
    private String title;
    private List<Disease> diseases=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        ButterKnife.bind(this);
        title=getIntent().getStringExtra("title");
        comefromType=getIntent().getIntExtra("comefrom",COME_FROM_MEDICINE);
        // init must follow ButterKnife.bind because it uses listView, and must follow the extra
        // reads because it switches on comefromType.
        init();
        initTitleBar();
    }

    private void init() {
        String json1= StorageUtils.getString(this,"more_diseases");
        // From a symptom the stored value is a comma-separated list of disease ids
        if(comefromType==COME_FROM_SYMPTOM){
            // Each piece must parse as an integer; for example "3,17" yields two diseases with ids
            // 3 and 17, their titles and tags looked up by id.
            String[] strings=json1.split(",");
            for(int i=0;i<strings.length;i++){
                Disease disease=new Disease();
                disease.setId(Integer.parseInt(strings[i]));
                disease.setTitle(Utils.getDiseaseNameById(getApplicationContext(),strings[i]));
                disease.setTag(Utils.getDiseaseTagsById(getApplicationContext(),strings[i]));
                diseases.add(disease);
            }
        }else{
            try {
                // Otherwise the value is a JSON object whose "diseases" array holds id, title and
                // tag per entry; missing keys give 0 or an empty string.
                JSONObject jsonObject=new JSONObject(json1);
                JSONArray array=jsonObject.getJSONArray("diseases");
                for(int i=0;i<array.length();i++){
                    Disease disease=new Disease();
                    disease.setId(array.getJSONObject(i).optInt("id"));
                    disease.setTitle(array.getJSONObject(i).optString("title"));
                    disease.setTag(array.getJSONObject(i).optString("tag"));
                    diseases.add(disease);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        diseaseAdapter=new RelativeDiseaseAdapter(this);
        listView.setAdapter(diseaseAdapter);
        diseaseAdapter.addData(diseases);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing diseases by position relies on the adapter listing the entries in the
                // order they were added.
                Disease disease = diseases.get(position);
                Intent intent = new Intent(MoreDiseaseActivity.this, DiseaseDetailsActivity.class);
                intent.putExtra("id", disease.getId());
                intent.putExtra("title", disease.getTitle());
                startActivity(intent);
            }
        });
    }
    /**
     * Puts the intent's title in the middle of the bar and a back arrow on the left.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView middle=new TextView(this);
        middle.setText(title);
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);
        ImageView iv_back=new ImageView(this);
        iv_back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(iv_back);
    }
}
