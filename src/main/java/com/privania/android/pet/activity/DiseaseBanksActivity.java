package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.DiseaseLeftListviewAdatper;
import com.privania.android.pet.adapters.domain.DiseaseCategory;
import com.privania.android.pet.fragment.DiseaseBanksItemListFragment;

import java.util.List;

/**
 * Shows disease categories in a list on the left and swaps in a fragment for the selected
 * category.
 */
public class DiseaseBanksActivity extends TitleBarActivity{

    private static final String TAG = "DiseaseBanksActivity";
    private ListView mListView;
    DiseaseLeftListviewAdatper adapter;
    List<DiseaseCategory> diseases;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_banks);
        ButterKnife.bind(this);
        initTitle();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onResume and onPause under the same TAG for
        // analytics.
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
    public void onClickRight(View v) {
        Intent intent = new Intent(this,SearchActivity.class);
        startActivity(intent);
    }

    private void initTitle(){

        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imageView);

        TextView textView = new TextView(this);
        textView.setText("查疾病");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView imageViewRight = new ImageView(this);
        imageViewRight.setImageResource(R.mipmap.ic_nav_search);
        setTitleRight(imageViewRight);

    }

    private void initListView(){
        mListView = (ListView)findViewById(R.id.lv_disease);
        adapter=new DiseaseLeftListviewAdatper(this);
        diseases = Utils.getDiseaseList(this);
        adapter.setData(diseases);
        mListView.setAdapter(adapter);
        // The first category is preselected and its fragment shown. diseases must not be empty, or
        // get(0) throws.
        adapter.setClickPosition(0);
        switchFragment(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to access
             * the data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlight first, then show content. Every click, even on the row already
                // selected, builds a new fragment.
                adapter.setClickPosition(position);
                switchFragment(position);

            }
        });
    }

    /**
     * The fragment gets the category title under "category". replace() drops whatever
     * content_layout held, and commit() applies the change asynchronously.
     */
    private void switchFragment(int position){
        DiseaseBanksItemListFragment fragment=DiseaseBanksItemListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("category",diseases.get(position).getTitle());
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.content_layout,fragment).commit();
    }
}
