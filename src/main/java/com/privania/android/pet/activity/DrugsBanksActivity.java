/*
 * Drug browser: a left list of medicine categories decides which category fragment fills the
 * content area. initListView loads the categories from Utils.getMedicineList and selects position
 * 0. It does this both in the adapter's highlight and by showing that category's fragment, and
 * each tap repeats both steps for the tapped position. The search icon on the right of the title
 * bar opens SearchActivity. The medicines list is shared by the adapter and switchFragment, which
 * reads a category title by list position.
 */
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
import com.privania.android.pet.adapters.DrugLeftListviewAdapter;
import com.privania.android.pet.adapters.domain.MedicineCategory;
import com.privania.android.pet.fragment.DrugsBanksItemListFragment;

import java.util.List;

/**
 * 找药品
 */
public class DrugsBanksActivity extends TitleBarActivity {
    private static final String    TAG = "DrugsBanksActivity";
    private ListView               mListView;
    private DrugLeftListviewAdapter adapter;
    /**
     * Must have an entry for every position the list displays, since switchFragment indexes it by
     * position.
     */
    List<MedicineCategory> medicines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_banks);
        ButterKnife.bind(this);
        initTitle();
        initListView();
    }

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

    @Override
    public void onClickRight(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        ImageView back = new ImageView(this);
        back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(back);
        TextView title_middle = new TextView(this);
        title_middle.setText("找药品");
        title_middle.setTextColor(getResources().getColor(R.color.title));
        title_middle.setTextSize(20);
        setTitleMiddle(title_middle);
        ImageView seach = new ImageView(this);
        seach.setImageResource(R.mipmap.ic_nav_search);
        setTitleRight(seach);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.lv_drugs);
        adapter = new DrugLeftListviewAdapter(this);
        medicines = Utils.getMedicineList(this);
        adapter.setData(medicines);
        mListView.setAdapter(adapter);

        // Preselects the first category, which assumes at least one exists: on an empty list,
        // medicines.get(0) in switchFragment throws IndexOutOfBoundsException.
        adapter.setClickPosition(0);
        switchFragment(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight and the content are updated together, so they always show the same
                // category.
                adapter.setClickPosition(position);
                switchFragment(position);
            }
        });
    }

    /**
     * Builds a fresh fragment on each call, passing only the category title under "title". replace
     * removes any fragment already in content_layout, so one category shows at a time. commit
     * schedules the change instead of applying it immediately.
     */
    private void switchFragment(int position) {
        DrugsBanksItemListFragment fragment = DrugsBanksItemListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title",medicines.get(position).getTitle());
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.content_layout,fragment).commit();
    }
}
