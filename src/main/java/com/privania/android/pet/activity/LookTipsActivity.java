/*
 * Shows a grid of article categories read from locally stored JSON, and opens a tip list screen
 * for the tapped category. onCreate runs its steps in order: it inflates and binds the layout,
 * builds the title bar, fills the list from storage, and only then gives the grid its adapter and
 * click listener. The click handler reads the same list by grid position and passes the chosen
 * item's fields on as extras.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.adapters.LookTipsAdapter;
import com.privania.android.pet.adapters.domain.MaintainItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookTipsActivity extends TitleBarActivity {

    @Bind(R.id.gridview)
    GridView tipsGridview;

    private LookTipsAdapter adapter;

    /**
     * Filled once in onCreate; the click handler indexes into it by grid position.
     */
    private List<MaintainItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_looktips);
        ButterKnife.bind(this);

        initTitle();

        initArticleCategoryList();

        initAdapter();

    }

    private void initArticleCategoryList() {

        String categories = StorageUtils.getString(this, "articlecategorylist");

        try {
            // If the stored text is not a valid JSON array, or an element is not an object, the
            // exception is only printed. The list keeps any items parsed before the failure,
            // possibly none, so the grid shows just those.
            JSONArray array = new JSONArray(categories);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MaintainItem maintainItem = new MaintainItem();
                // The opt getters return 0 or an empty string for missing keys, so an element
                // without a field still yields an item.
                maintainItem.setId(obj.optInt("id"));
                maintainItem.setTitle(obj.optString("title"));
                maintainItem.setIconUrl(obj.optString("icon"));
                maintainItem.setCover(obj.optString("cover"));
                maintainItem.setDesc(obj.optString("desc"));
                list.add(maintainItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {

        adapter = new LookTipsAdapter(this);
        adapter.addList(list);
        tipsGridview.setAdapter(adapter);
        tipsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LookTipsActivity.this, TipListActivity.class);
                // position indexes list directly, so the adapter must show items in list order.
                // These extra keys are what the receiving screen has to read.
                intent.putExtra("special_name", list.get(position).getTitle());
                intent.putExtra("special_id", list.get(position).getId());
                intent.putExtra("special_icon", list.get(position).getIconUrl());
                intent.putExtra("special_cover", list.get(position).getCover());
                intent.putExtra("special_desc", list.get(position).getDesc());
                startActivity(intent);
            }
        });
    }


    private void initTitle() {

        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

        ImageView backImg = new ImageView(this);
        backImg.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(backImg);

        TextView textView = new TextView(this);
        textView.setText("看锦囊");
        textView.setTextColor(getResources().getColor(R.color.title));
        // The single-argument setTextSize uses scaled pixels.
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView search = new ImageView(this);
        search.setImageResource(R.mipmap.ic_nav_search);
        setTitleRight(search);
    }

    /**
     * Overrides the base title bar's right-side click hook; the right view here is the search icon
     * set in initTitle.
     */
    @Override
    public void onClickRight(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }
}
