/*
 * Lists medicines whose ids come from the JSON stored under "more_medicines" and opens
 * DrugsDescriptionActivity for the tapped row. onCreate binds views and builds the title bar. It
 * then calls init, which reads the "medicines" array and resolves each id to a full Medicine
 * through Utils.getMedicineById. init also passes the list to the adapter and sets a click handler
 * that indexes the same list by position. Umeng page tracking runs from onResume to onPause.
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
import com.privania.android.pet.adapters.RelativeMedicineAdapter;
import com.privania.android.pet.domain.Medicine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMedicineActivity extends TitleBarActivity {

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

    private static final String TAG="MoreMedicineActivity";
    @Bind(R.id.listview)
    ListView listView;
    RelativeMedicineAdapter medicineAdapter;
    private List<Medicine> medicines=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        ButterKnife.bind(this);
        initTitleBar();
        // A JSONException from init is only logged; if it occurs before setAdapter, the list has
        // no adapter and shows nothing.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void init() throws JSONException {
        String json= StorageUtils.getString(this,"more_medicines");
        JSONObject jsonObject=new JSONObject(json);
        JSONArray array=jsonObject.getJSONArray("medicines");
        for(int i=0;i<array.length();i++){
            // Only the id is read from each stored entry, 0 if missing; the title and other fields
            // come from the lookup.
            int id=array.getJSONObject(i).optInt("id");
            Medicine medicine=Utils.getMedicineById(getApplicationContext(),id);
            medicines.add(medicine);
        }

        medicineAdapter=new RelativeMedicineAdapter(this);
        listView.setAdapter(medicineAdapter);
        medicineAdapter.addData(medicines);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to medicines, relying on the adapter keeping the order it
                // was given.
                Medicine medicine = medicines.get(position);
                Intent intent = new Intent(MoreMedicineActivity. this, DrugsDescriptionActivity.class);
                intent.putExtra("id", medicine.getId());
                intent.putExtra("title", medicine.getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Unlike MoreDiseaseActivity, the title text here is a fixed string, not an intent extra.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView middle=new TextView(this);
        middle.setText("更多相关药品");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);
        ImageView iv_back=new ImageView(this);
        iv_back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(iv_back);
    }
}
