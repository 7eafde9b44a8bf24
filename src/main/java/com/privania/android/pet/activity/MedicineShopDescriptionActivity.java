/*
 * Shows one product's details. The name, shop name and price come from the launching intent and
 * appear at once, while the specification text is fetched from the server and filled in when the
 * reply arrives. onCreate binds the views, reads the extras, builds the title bar, then shows a
 * progress dialog and sends a request tagged TAG_GET_PRODUCT. The shared response callback routes
 * the reply back to the two handle methods by that tag.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineShopDescriptionActivity extends TitleBarActivity {
    /**
     * Tag that links the product request to its branch in handleOnSuccessResponseData.
     */
    public static final String TAG_GET_PRODUCT="tag_get_product";
    private int medicineId, productId;
    private String name, shopName, price;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_shop_name)
    TextView tvShopname;
    @Bind(R.id.tv_relative_price)
    TextView tvPrice;
    @Bind(R.id.tv)
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_shop_desc);
        // Binding must come before init, which writes text into the bound views, and init must
        // come before initTitleBar, which reads name.
        ButterKnife.bind(this);
        init();
        initTitleBar();
        showProgressDialog();
        HttpRequestHelper.getInstance().getProductByIds(this, productId, medicineId, new BaseActivity.BaseResponseCallback(TAG_GET_PRODUCT));
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView titleText = new TextView(this);
        titleText.setText(name);
        titleText.setTextColor(getResources().getColor(R.color.title));
        titleText.setTextSize(20);
        setTitleMiddle(titleText);
        ImageView leftImage = new ImageView(this);
        leftImage.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(leftImage);
    }

    private void init() {
        // Missing id extras fall back to 0, and that 0 is still sent in the request.
        productId = getIntent().getIntExtra("product_id", 0);
        medicineId = getIntent().getIntExtra("medicine_id", 0);
        name = getIntent().getStringExtra("name");
        shopName = getIntent().getStringExtra("shopname");
        price = getIntent().getStringExtra("price");
        tvName.setText(name);
        tvShopname.setText(shopName);
        tvPrice.setText(price);
    }
    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        dismissProgressDialog();
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        if (TAG_GET_PRODUCT.equals(tag)){
            try {
                JSONObject json = new JSONObject(response);
                // optString yields an empty string when the key is absent, so tv then shows empty
                // text.
                String spe = json.optString("specification");
                tv.setText(spe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
