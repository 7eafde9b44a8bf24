/*
 * Lists articles read from the JSON stored under "more_tips" and opens MaintenenceDetailActivity
 * for the tapped one. onCreate builds the title bar and calls init. init parses the "articles"
 * array into MaintainArticle objects and shows their titles through an inline AdapterBase
 * subclass. It also sets a click handler that indexes the same list by position and passes the
 * article id, favorite id and url to the detail screen. Umeng page tracking runs from onResume to
 * onPause.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.entities.MaintainArticle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTipsActivity extends TitleBarActivity{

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

    private static final String TAG="MoreTipsActivity";
    @Bind(R.id.listview)
    ListView listView;
    private ArrayList<MaintainArticle> articles=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        ButterKnife.bind(this);
        initTitleBar();
        // A JSONException from init is only logged; if it occurs before setAdapter, the list is
        // left empty.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        String json= StorageUtils.getString(this,"more_tips");
        JSONObject jsonObject=new JSONObject(json);
        JSONArray array=jsonObject.getJSONArray("articles");
        for(int i=0;i<array.length();i++){
            MaintainArticle article=new MaintainArticle();
            article.setTitle(array.getJSONObject(i).optString("title"));
            // Missing id or favorite_id gives 0 and missing title or url gives an empty string,
            // via optInt and optString.
            article.setId(array.getJSONObject(i).optInt("id"));
            article.setFavorite_id(array.getJSONObject(i).optInt("favorite_id"));
            article.setUrl(array.getJSONObject(i).optString("url"));
            articles.add(article);
        }
        AdapterBase<MaintainArticle> maintainAdapter=new AdapterBase<MaintainArticle>(this,new int[]{R.layout.item_bodysymptoms_left}){
            // Each row shows the article title in a fixed grey.
            @Override
            protected void covert(ViewHolderHelper helper, MaintainArticle item) {
                helper.setText(R.id.tv_bodysymptoms,item.getTitle());
                helper.setTextColor(R.id.tv_bodysymptoms,Color.parseColor("#5c5c5c"));
            }

            // Rows come from ViewHolderHelper.get with the item_bodysymptoms layout, which must
            // contain tv_bodysymptoms for covert to fill it.
            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return ViewHolderHelper.get(MoreTipsActivity.this,convertView,parent,R.layout.item_bodysymptoms,position);
            }
        };

        listView.setAdapter(maintainAdapter);
        maintainAdapter.addData(articles);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes articles directly, relying on the adapter keeping the order in
                // which entries were added.
                MaintainArticle article=articles.get(position);
                Intent intent=new Intent(MoreTipsActivity.this, MaintenenceDetailActivity.class);
                intent.putExtra("id",article.getId());
                intent.putExtra("favorite_id",article.getFavorite_id());
                intent.putExtra("url",article.getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * The title text is a fixed string, not an intent extra.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView middle=new TextView(this);
        middle.setText("更多相关锦囊");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);
        ImageView iv_back=new ImageView(this);
        iv_back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(iv_back);
    }
}
