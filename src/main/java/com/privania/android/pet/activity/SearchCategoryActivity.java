/*
 * Lets the user filter locally stored category entries by name and hand the picked one back to the
 * caller. Each non-empty edit in the search field refills the shared categories list from the JSON
 * array stored under "categorylist". initListView then shows either the no-result label or a new
 * list over that list. Tapping a row returns the entry's id and name as the activity result and
 * closes the screen. Back just finishes, and the cancel label only hides the keyboard.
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
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.adapters.domain.PetCategory;
import com.privania.android.pet.views.CleanEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索品种
 */
public class SearchCategoryActivity extends FragmentActivity {
    private final static String TAG="SearchCategoryActivity";
    @Bind(R.id.edit_search)
    CleanEditText searchEdit;
    @Bind(R.id.tv_search_cancle)
     TextView tv;
    @Bind(R.id.listview_category)
     ListView listView;
    @Bind(R.id.tv_noresult)
     TextView tvNoresult;
     /**
      * getCategorysBySearchKey refills this list and the item click handler indexes it by row
      * position. It starts empty rather than null, so its size can be read safely.
      */
     ArrayList<PetCategory> categories = new ArrayList<PetCategory>();
    @OnClick(R.id.btn_back)
     public void clickBack(){
        finish();
    }
    @OnClick(R.id.tv_search_cancle)
     public void clickCancle(){
        Utils.hidSoftInput(this,searchEdit);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        // Must follow setContentView, because binding looks the annotated views up in the layout
        // that was just set.
        ButterKnife.bind(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String key = charSequence.toString();
                // Empty text skips the search, so clearing the field leaves the previous results
                // and visibility unchanged. Any non-empty text, even one character, reruns the
                // full scan.
                if(!TextUtils.isEmpty(key)){
                      // The refill has to finish before initListView, which reads categories to
                      // choose between the label and the list.
                      getCategorysBySearchKey(key);
                    initListView();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.requestFocus();
    }

    /**
     * Builds a new adapter and reinstalls the item listener on every call instead of updating the
     * old ones. Each row's single text view shows the entry's name.
     */
    private void initListView() {
        if(categories.size()==0){
            tvNoresult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            tvNoresult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            AdapterBase<PetCategory> adapter=  new AdapterBase<PetCategory>(this,new int[]{R.layout.item_bodysymptoms}) {
                 @Override
                 protected void covert(ViewHolderHelper helper, PetCategory item) {
                     helper.setText(R.id.tv_bodysymptoms,item.getName());
                 }

                 @Override
                 protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                    return ViewHolderHelper.get(SearchCategoryActivity.this,convertView,parent,R.layout.item_bodysymptoms,position);
                 }
             };
            adapter.setData(categories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row position i is looked up in categories, the same list handed to setData
                    // above.
                    PetCategory petCategory = categories.get(i);
                     int category_id = petCategory.getId();
                     String category_name = petCategory.getName();
                     Intent intent = new Intent();
                     intent.putExtra("category_id",category_id);
                     intent.putExtra("category_name",category_name);
                     // RESULT_OK with the category_id and category_name extras lets an activity
                     // that started this one for a result read the chosen entry after finish.
                     setResult(RESULT_OK,intent);
                     finish();
                 }
             });

        }
    }

    /**
     * Clears categories, then keeps every stored object whose name contains key as a
     * case-sensitive substring. For example, key "ab" keeps "cabin" but not "Abby". A missing id
     * reads as 0 through optInt. On a parse error the trace is printed, and any entries added
     * before the failure stay in the list.
     */
    private void getCategorysBySearchKey(String key) {
        categories.clear();
        ArrayList<PetCategory> lists=new ArrayList<>();
        String categorylist = StorageUtils.getString(getApplicationContext(), "categorylist");
        JSONArray jsonArray= null;
        try {
            jsonArray = new JSONArray(categorylist);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject.optString("name").contains(key)){
                    PetCategory petCategory = new PetCategory();
                    petCategory.setName(jsonObject.optString("name"));
                    petCategory.setId(jsonObject.optInt("id"));
                    categories.add(petCategory);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the analytics agent
        // records each visible interval under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
