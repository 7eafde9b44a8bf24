/*
 * Searches medicines by name as the user types and opens a description screen for the tapped
 * result. Every non-empty edit stores Utils.getMedicineListContainsName results in medicines.
 * initListView then shows the no-result label or a new list over them. Empty text only relabels
 * tv. Back finishes the screen, and the cancel label hides the keyboard.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.views.CleanEditText;

import java.util.ArrayList;

/**
 * 搜索药品
 */
public class SearchMedicineActivity extends FragmentActivity {
    private final static String TAG="SearchMedicineActivity";
     /**
      * Null until the first non-empty text. Its only reader, initListView, runs just after it is
      * assigned.
      */
     ArrayList<Medicine> medicines;
    @Bind(R.id.edit_search)
    CleanEditText searchEdit;
    @Bind(R.id.tv_search_cancle)
     TextView tv;
    @Bind(R.id.listview_medicine)
     ListView listView;
    @Bind(R.id.tv_noresult)
     TextView tvNoresult;
    @OnClick(R.id.btn_back)
     public void clickBack(){
        finish();
    }
    @OnClick(R.id.tv_search_cancle)
     public void clickCancle(){
        Utils.hidSoftInput(this,searchEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the analytics agent times
        // each visible interval under TAG.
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
        setContentView(R.layout.activity_search_medicines);
        ButterKnife.bind(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();

                // Clearing the field sets tv to "取消" and keeps the last results showing. Non-empty
                // text sets "搜索" and reruns the lookup on each keystroke.
                if(TextUtils.isEmpty(content)){
                    tv.setText("取消");
                }else{
                    tv.setText("搜索");
                    medicines = Utils.getMedicineListContainsName(getApplicationContext(),content);
                     initListView();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                 }
        });
    }

    /**
     * Rebuilds the adapter and item listener on every call, with each row showing a medicine
     * title. Zero matches swap the list for the no-result label.
     */
    private void initListView() {
        if(medicines.size()==0){
            tvNoresult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            tvNoresult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            AdapterBase<Medicine> adapter= new AdapterBase<Medicine>(this,new int[]{R.layout.item_bodysymptoms}) {
                 @Override
                 protected void covert(ViewHolderHelper helper, Medicine item) {
                    helper.setText(R.id.tv_bodysymptoms,item.getTitle());
                 }

                 @Override
                 protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                    return ViewHolderHelper.get(SearchMedicineActivity.this,convertView,parent,R.layout.item_bodysymptoms,position);
                 }
             };
            adapter.setData(medicines);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row position i indexes medicines, the list given to setData. The id and
                    // title extras open DrugsDescriptionActivity while this search screen stays in
                    // the back stack.
                    Medicine medicine = medicines.get(i);
                    Intent intent = new Intent(SearchMedicineActivity.this,DrugsDescriptionActivity.class);
                    intent.putExtra("id",medicine.getId());
                    intent.putExtra("title",medicine.getTitle());
                    startActivity(intent);
                 }
             });

        }
    }
}
