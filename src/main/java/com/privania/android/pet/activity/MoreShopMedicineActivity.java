/*
 * Lists shop products read from the JSON stored under "more_medicine_shops" and opens
 * MedicineShopDescriptionActivity for the tapped one. The medicine id this screen was started with
 * is passed along to that screen. onCreate builds the title bar, reads "medicine_id" from the
 * intent and then calls init. init parses the "products" array into MedicineShop entries, gives
 * them to the adapter and sets a click handler that takes the item from the adapter rather than
 * from the local list. Umeng page tracking runs from onResume to onPause.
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
import com.privania.android.pet.adapters.MedicineMoreShopAdapter;
import com.privania.android.pet.domain.MedicineShop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreShopMedicineActivity extends TitleBarActivity{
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

    private static final String TAG="MoreShopMedicineActivity";
    @Bind(R.id.listview)
    ListView listView;
    MedicineMoreShopAdapter adapter;
    private int medicineId;
    private List<MedicineShop> medicineShops=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        ButterKnife.bind(this);
        initTitleBar();
        // Defaults to 0 when absent; it is only forwarded to the description screen when a row is
        // tapped.
        medicineId=getIntent().getIntExtra("medicine_id",0);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void init() throws JSONException {
        String json= StorageUtils.getString(this,"more_medicine_shops");
        // A parse error is only logged, and entries added before it are still shown because the
        // adapter setup below runs either way.
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONArray array=jsonObject.getJSONArray("products");
            for(int i=0;i<array.length();i++){
                MedicineShop medicineShop=new MedicineShop();
                medicineShop.setId(array.getJSONObject(i).optInt("id"));
                medicineShop.setName(array.getJSONObject(i).optString("name"));
                // "manufacturer" fills shopName and "reference_price" fills price, which is kept
                // as a string.
                medicineShop.setShopName(array.getJSONObject(i).optString("manufacturer"));
                medicineShop.setPrice(array.getJSONObject(i).optString("reference_price"));
                medicineShops.add(medicineShop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        adapter=new MedicineMoreShopAdapter(this);
        listView.setAdapter(adapter);
        adapter.addData(medicineShops);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter rather than medicineShops; the null check skips
                // any row for which it returns null.
                MedicineShop medicineShop = (MedicineShop) parent.getItemAtPosition(position);
                if (medicineShop != null) {
                    // Besides the product fields, the medicine id this screen was started with is
                    // passed on as "medicine_id".
                    Intent intent2 = new Intent(MoreShopMedicineActivity.this, MedicineShopDescriptionActivity.class);
                    intent2.putExtra("product_id", medicineShop.getId());
                    intent2.putExtra("medicine_id", medicineId);
                    intent2.putExtra("name", medicineShop.getName());
                    intent2.putExtra("shopname", medicineShop.getShopName());
                    intent2.putExtra("price", medicineShop.getPrice());
                    startActivity(intent2);
                }
            }
        });
    }
    /**
     * The title text is a fixed string, not an intent extra.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView middle=new TextView(this);
        middle.setText("更多推荐药品");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);
        ImageView iv_back=new ImageView(this);
        iv_back.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(iv_back);
    }

}
