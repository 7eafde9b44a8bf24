/*
 * Lets the user pick a category not marked common, from an alphabetical list with letter headers
 * and an A–Z side index. onCreate loads categories from the stored category JSON, then builds a
 * sorted array of pinyin strings and index letters with sortIndex. sortList turns that array into
 * list items, and selector maps each letter to its header's position. The side index is built once
 * the window has focus and its height is known, and dragging over it jumps the list to the touched
 * letter. A tapped category, or a result from the search screen, goes back to the caller as
 * category_id and category_name.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.StringHelper;
import com.privania.android.pet.adapters.OtherCategoryAdapter;
import com.privania.android.pet.adapters.domain.OtherPetCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherCategoryActivity extends TitleBarActivity {
    private static final String TAG = "OtherCategoryActivity";

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.tv_show)
    TextView tvShow;
    @Bind(R.id.layout_abc)
    LinearLayout layoutAbc;

    /**
     * Maps an index letter to the list position of its header; letters with no categories have no
     * key, so touching them does nothing.
     */
    private HashMap<String, Integer> selector;

    OtherCategoryAdapter adapter;

    /**
     * The 27 side-index labels; label i covers touch heights from i*height up to (i+1)*height.
     */
    private String[] indexStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Pixel height of one index row: the measured layoutAbc height divided by 27.
     */
    private int height;
    /**
     * Set once the index is built, so later focus changes do not add its labels again.
     */
    private boolean flag = false;

    /**
     * Categories parsed from storage in stored order; sortIndex also fills in each one's pinyin.
     */
    private List<OtherPetCategory> otherPetCategoryNames = new ArrayList<>();

    /**
     * Display list of letter headers each followed by their categories; both the adapter and
     * selector use its positions.
     */
    private List<OtherPetCategory> newOtherPetCategoryNames = new ArrayList<>();

    /**
     * Request code used to recognise the search screen's result.
     */
    public static final int SEARCH = 10000;

    @OnClick(R.id.edit_search)
    public void clickSearchCategory() {
        Intent intent = new Intent(this, SearchCategoryActivity.class);
        startActivityForResult(intent, SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_category);
        ButterKnife.bind(this);

        initTitle();

        // Order matters: sortIndex sets the pinyin on each category, and sortList then matches
        // against it.
        initData();
        String[] others = sortIndex(otherPetCategoryNames);
        sortList(others);

        selector = new HashMap<>();
        // 遍历indexStr数组，把数组中的每个字符放入Map中
        for (int i = 0; i < indexStr.length; i++) {
            // For items [B, bage, beimu, C, chaigou], selector gets B→0 and C→3.
            for (int j = 0; j < newOtherPetCategoryNames.size(); j++) {
                if (newOtherPetCategoryNames.get(j).getName().equals(indexStr[i])) {
                    selector.put(indexStr[i], j);
                }
            }
        }
        adapter = new OtherCategoryAdapter(this, newOtherPetCategoryNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OtherPetCategory otherPetCategory = (OtherPetCategory) parent.getItemAtPosition(position);

                // Letter headers added by sortList have a length-1 name and no pinyin; tapping them
                // does not select anything.
                if (otherPetCategory.getName().length() != 1 || (otherPetCategory.getPinyinName() != null && otherPetCategory.getPinyinName().length() > 0)) {
                    // Sends the chosen id and name back as RESULT_OK and closes the screen.
                    int category_id = otherPetCategory.getId();
                    String category_name = otherPetCategory.getName();
                    Intent intent = new Intent();
                    intent.putExtra("category_id", category_id);
                    intent.putExtra("category_name", category_name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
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

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView tv_middle = new TextView(this);
        tv_middle.setText("选择品种");
        tv_middle.setTextColor(getResources().getColor(R.color.title));
        tv_middle.setTextSize(20);
        setTitleMiddle(tv_middle);
        ImageView img_back = new ImageView(this);
        img_back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(img_back);
    }

    private void sortList(String[] others) {
        for (int i = 0; i < others.length; i++) {
            // Categories with the same pinyin appear twice in the sorted array; the inner loop
            // already adds every category with that pinyin, so the repeat is skipped to avoid
            // duplicates.
            if (i > 0 && others[i].equals(others[i - 1])) {
                continue;
            }
            // Any entry of length one becomes a header item with only a name; longer entries are
            // pinyin strings matched back to their categories.
            if (others[i].length() != 1) {
                for (int j = 0; j < otherPetCategoryNames.size(); j++) {
                    if (others[i].equals(otherPetCategoryNames.get(j).getPinyinName())) {
                        OtherPetCategory o = new OtherPetCategory(otherPetCategoryNames.get(j).getName(), otherPetCategoryNames.get(j).getPinyinName(), otherPetCategoryNames.get(j).getId());
                        newOtherPetCategoryNames.add(o);
                    }
                }
            } else {
                OtherPetCategory f = new OtherPetCategory();
                f.setName(others[i]);
                newOtherPetCategoryNames.add(f);
            }
        }
    }

    /**
     * 从插入索引名和集合中存入
     */
    public String[] sortIndex(List<OtherPetCategory> houseEstateNames) {
        // Keeps one copy of each head letter, in sorted order.
        TreeSet<String> ts = new TreeSet<>();
        for (Iterator iterator = houseEstateNames.iterator(); iterator.hasNext(); ) {
            OtherPetCategory person = (OtherPetCategory) iterator.next();
            String cityName = StringHelper.getPinYinHeadChar(person.getName());

            ts.add(cityName.substring(0, 1));
        }

        // One slot per distinct head letter plus one per category.
        String[] arr = new String[houseEstateNames.size() + ts.size()];
        // 遍历刚刚排好的TreeSet，把数据和索引名放入字符串数组中
        int j = 0;
        for (Iterator<String> it = ts.iterator(); it.hasNext(); ) {
            arr[j] = it.next();
            j++;
        }

        String[] y = new String[houseEstateNames.size()];
        for (int i = 0; i < houseEstateNames.size(); i++) {
            // The pinyin is stored on each category so sortList can match the sorted strings back
            // to it.
            houseEstateNames.get(i).setPinyinName(StringHelper.getPingYin(houseEstateNames.get(i).getName().toString()));
            y[i] = StringHelper.getPingYin(houseEstateNames.get(i).getName().toString());
        }
        System.arraycopy(y, 0, arr, ts.size(), y.length);
        // A case-insensitive sort puts each letter before the pinyin starting with it, since a
        // shorter string sorts first: letters B and C with bage, beimu and chaigou give B, bage,
        // beimu, C, chaigou.
        Arrays.sort(arr, String.CASE_INSENSITIVE_ORDER);
        return arr;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, after focus arrives and layoutAbc has a measured height; for example, 540 px
        // gives 20 px rows.
        if (!flag) {
            height = layoutAbc.getMeasuredHeight() / indexStr.length;
            getIndexView();
            flag = true;
        }
    }

    /**
     * 对右边的索引进行动态添加进去
     */
    public void getIndexView() {
        // Every label gets the same row height, so the labels line up with the touch arithmetic.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            final TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setTextColor(getResources().getColor(R.color.fc_8));
            tv.setText(indexStr[i]);
            tv.setPadding(10, 0, 10, 0);
            layoutAbc.addView(tv);
            layoutAbc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    float y = event.getY();
                    // Touch y divided by row height picks the letter: y = 65 with 20 px rows gives
                    // index 3, "C".
                    int index = (int) (y / height);
                    if (index > -1 && index < indexStr.length) {// 防止越界
                        String key = indexStr[index];
                        if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            if (listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏，本例中没有。
                                listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
                            } else {
                                listView.setSelectionFromTop(pos, 0);// 滑动到该索引对应的位置
                            }
                            // Shows the current letter in the overlay while the finger is on the
                            // index.
                            tvShow.setVisibility(View.VISIBLE);
                            tvShow.setText(indexStr[index]);
                        }
                    }
                    // Only ACTION_UP hides the overlay; down and move events keep it visible while
                    // the list jumps.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            tvShow.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes the gesture, so move and up events keep arriving at
                    // this listener.
                    return true;
                }
            });
        }

    }

    private void getCategoriesByResponse(String response) {
        // Cleared first so repeated calls do not stack entries.
        otherPetCategoryNames.clear();
        try {
            JSONArray categoryArray = new JSONArray(response);
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryJson = categoryArray.getJSONObject(i);
                // optBoolean gives false for a missing is_common, so such entries are kept; a
                // missing name or id becomes an empty string or 0.
                if (!categoryJson.optBoolean("is_common")) {
                    OtherPetCategory otherPetCategory = new OtherPetCategory();
                    otherPetCategory.setName(categoryJson.optString("name"));
                    otherPetCategory.setId(categoryJson.optInt("id"));
                    otherPetCategoryNames.add(otherPetCategory);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        String categoryJson = StorageUtils.getString(getApplicationContext(), "categorylist");
        getCategoriesByResponse(categoryJson);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SEARCH) {
            String categoryName = data.getStringExtra("category_name");
            // A missing category_id extra falls back to 1; the search result is passed straight on
            // to this screen's caller.
            int categoryID = data.getIntExtra("category_id", 1);
            Intent intent = new Intent();
            intent.putExtra("category_id", categoryID);
            intent.putExtra("category_name", categoryName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
