/*
 * Shows one coupon and its hospital, filling the same views from either a Coupon passed in the
 * intent or a JSON detail response fetched from the server. onCreate picks the path by the "tag"
 * extra: "my_coupon" renders at once through initCouponDetail, any other tag sends a detail
 * request whose reply lands in handleOnSuccessResponseData under TAG_COUPON_DETAIL. Tapping the
 * pick button posts an acquire request; its reply swaps the button for the secret and use status,
 * and failures map status codes to toasts. isOutDate must be set before initTitle runs, because
 * initTitle reads it to grey the header, and the phone window is created lazily by whichever of
 * call, initCouponDetail or initHospitalPhone runs first.
 */
package com.privania.android.pet.activity.hosptal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.DateUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.domain.Coupon;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.views.ChoisePhoneWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailsActivity extends TitleBarActivity implements View.OnClickListener {
    @Bind(R.id.tv_expire)
    TextView expireTv;
    @Bind(R.id.tv_coupon)
    TextView couponTv;
    @Bind(R.id.tv_pick)
    TextView pickTv;
    @Bind(R.id.dash_line)
    View dashLine;

    @Bind(R.id.layout_use_status)
    RelativeLayout useStatusLayout;
    @Bind(R.id.tv_password)
    TextView passwordTv;
    @Bind(R.id.tv_use_status)
    TextView userStatusTv;
    @Bind(R.id.tv_hospital_name)
    TextView hospitalName;
    @Bind(R.id.tv_location)
    TextView locationTv;
    @Bind(R.id.iv_hosptal)
    ImageView hospitalImg;
    @Bind(R.id.tv_regulation)
    TextView regulationTv;

    @Bind(R.id.tv_price_prefix)
    TextView prefixTv;
    @Bind(R.id.tv_price)
    TextView priceTv;
    @Bind(R.id.iv_icon)
    ImageView icon;
    @Bind(R.id.tv_coupon_name)
    TextView couponNameTv;
    @Bind(R.id.layout_coupon)
    LinearLayout couponLayout;

    /**
     * Set to true by either expiry check and never reset in this class; initTitle reads it to
     * apply the grey expired styling.
     */
    private boolean isOutDate = false;
    /**
     * Id sent with both the detail and the acquire request; defaults to 0 when the intent has no
     * "coupon_id" extra.
     */
    private int coupon_id;
    private String secret;
    /**
     * Request tags passed to BaseResponseCallback so the shared success and failure handlers can
     * tell which request answered.
     */
    private static final String TAG_PICK_COUPON = "tag_pick_coupon";
    private static final String TAG_COUPON_DETAIL = "tag_coupon_detail";
    /**
     * Single phone picker shared by call and both data paths; this activity is passed as its click
     * listener, and onClick here is empty.
     */
    private ChoisePhoneWindow choisePhoneWindow;
    private String tag;

    /**
     * The progress dialog is shown only when the request is sent. When not logged in, only the login
     * screen opens and no request is sent. The result arrives in handleOnSuccessResponseData under
     * TAG_PICK_COUPON.
     */
    @OnClick(R.id.tv_pick)
    public void pickCoupon() {
        // The login screen is started without expecting a result, so after logging in the user
        // must tap pick again to send the request.
        if (!StorageUtils.getBoolean(this, "logined")) {
            startActivity(new Intent(this, LoginSelectActivity.class));
        } else {
            showProgressDialog();
            HttpRequestHelper.getInstance().postAcquireCoupon(this, coupon_id, new BaseResponseCallback(TAG_PICK_COUPON));
        }

    }

    /**
     * The window is built once. setData runs whenever data arrives in initCouponDetail or
     * initHospitalPhone, so a window first created here receives its phones later.
     */
    @OnClick(R.id.btn_call)
    public void call() {
        if (choisePhoneWindow == null) {
            choisePhoneWindow = new ChoisePhoneWindow(CouponDetailsActivity.this, this);
        }
        // Anchored to the layout_root view at the bottom centre with no offset.
        choisePhoneWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        ButterKnife.bind(this);
        // Paints the type 0 colours before any data is known; the data paths call initTitle again
        // with the real type, which repaints.
        initTitle(0);

        // software layer so the dashed line renders
        dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        coupon_id = getIntent().getIntExtra("coupon_id", 0);
        secret = getIntent().getStringExtra("secret");
        tag = getIntent().getStringExtra("tag");

        // Read on every launch but used only on the "my_coupon" path.
        Coupon coupon=(Coupon)getIntent().getExtras().getSerializable("coupon");


        // "my_coupon" renders from the passed Coupon with no network call; every other tag fetches
        // the detail and shows a progress dialog until a handler dismisses it.
        if(tag.equals("my_coupon")){
            initCouponDetail(coupon);
        }else{
            showProgressDialog();
            HttpRequestHelper.getInstance().getCouponDetail(this, coupon_id, new BaseResponseCallback(TAG_COUPON_DETAIL));
        }
    }

    private void initCouponDetail(Coupon coupon){
        String expire_at = coupon.getExpire_at();
        // expire_at must be a numeric string because Long.valueOf parses it here and again in the
        // expiry check below.
        expireTv.setText("有效期至" + TimeUtil.getTimeFormat(Long.valueOf(expire_at)));
        couponTv.setText(coupon.getName());

        String num = String.valueOf(coupon.getNum());

        // Type 0, 1 and 2 each set their own icon, label and price text; any other value leaves
        // these views as the layout defines them and initTitle applies no type colour.
        int type_id = coupon.getType_id();
        if (type_id == 0) {//一只·体验券
            icon.setImageResource(R.mipmap.ic_my_qpon_1);
            couponNameTv.setText("一只·体验券");
            priceTv.setText(num);
            prefixTv.setVisibility(View.VISIBLE);
        } else if (type_id == 1) {//一只·代金券
            icon.setImageResource(R.mipmap.ic_my_qpon_3);
            couponNameTv.setText("一只·代金券");
            priceTv.setText(num);
            prefixTv.setVisibility(View.VISIBLE);
        } else if (type_id == 2) {//一只·折扣券
            icon.setImageResource(R.mipmap.ic_my_qpon_2);
            couponNameTv.setText("一只·折扣券");
            // Discount coupons show the number with a suffix and hide the price prefix; the other
            // two types show the bare number with the prefix.
            priceTv.setText(num + "折");
            prefixTv.setVisibility(View.GONE);
        }

        // This path shows a coupon the user already holds, so the pick button is hidden
        // unconditionally.
        pickTv.setVisibility(View.GONE);

        // The stored value is scaled by 1000 before the check, so expire_at "1000" is passed as
        // "1000000"; this must run before initTitle so isOutDate is already set when it chooses
        // colours.
        if (DateUtils.isOneDayPassed(String.valueOf(Long.valueOf(expire_at) * 1000L))) {
            isOutDate = true;
            icon.setImageResource(R.mipmap.ic_my_qpon_4);
        }

        initTitle(type_id);
        useStatusLayout.setVisibility(View.VISIBLE);
        // Unlike the JSON paths, which show the secret alone, this path adds a label prefix.
        passwordTv.setText("密码 : " + coupon.getSecret());

        // Runs after initTitle, so on this path the used or unused text replaces the expired text
        // initTitle may have written, while the grey text colour it set remains.
        if (coupon.is_used()) {
            userStatusTv.setText("已使用");
        } else {
            userStatusTv.setText("未使用");
        }

        Hospital hospital = coupon.getHospital();
        // The cast requires the hospital's phone list to be an ArrayList at runtime.
        ArrayList<String> phones = (ArrayList<String>) hospital.getPhones();
        if (choisePhoneWindow == null) {
            choisePhoneWindow = new ChoisePhoneWindow(CouponDetailsActivity.this, this);
        }
        choisePhoneWindow.setData(phones);

        hospitalName.setText(hospital.getName());
        locationTv.setText(hospital.getLocation_address());
        regulationTv.setText(coupon.getService_regulations());
    }

    /**
     * Chooses header and coupon panel colours by type, then lets the expired state override them;
     * type 0 leaves the pick button's background as the layout defines it.
     */
    private void initTitle(int type_id) {
        if (type_id == 0) {
            setTitleBarBackgroundColor(getResources().getColor(R.color.cc_5));
            couponLayout.setBackgroundColor(getResources().getColor(R.color.cc_5));
        } else if (type_id == 1) {
            setTitleBarBackgroundColor(getResources().getColor(R.color.fc_10));
            couponLayout.setBackgroundColor(getResources().getColor(R.color.fc_10));
            pickTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_button_red_shape));
        } else if (type_id == 2) {
            setTitleBarBackgroundColor(getResources().getColor(R.color.cc_6));
            couponLayout.setBackgroundColor(getResources().getColor(R.color.cc_6));
            pickTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_button_yellow_shape));
        }
        // Checked after the type branch so the grey expired colours win over any type colour.
        if (isOutDate) {
            setTitleBarBackgroundColor(getResources().getColor(R.color.color_c8c8c8));
            couponLayout.setBackgroundColor(getResources().getColor(R.color.color_c8c8c8));
            userStatusTv.setTextColor(getResources().getColor(R.color.fc_3));
            userStatusTv.setText("已过期");
        }

        // New title views are built on every call, so each of the two or more calls per screen
        // hands fresh views to setTitleMiddle and setTitleLeft.
        TextView textView = new TextView(this);
        textView.setText("优惠券");
        textView.setTextColor(getResources().getColor(R.color.fc_1));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_back_white);
        setTitleLeft(imageView);
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String requestTag) {
        super.handleOnFailureResponseData(statusCode, response, requestTag);
        dismissProgressDialog();
        // Only codes 440 to 445 show a toast; any other status just dismisses the dialog after the
        // superclass handling.
        switch (statusCode) {
            case 440:
                ToastUtils.showShort(CouponDetailsActivity.this, "优惠券已被抢光");
                break;
            case 441:
                ToastUtils.showShort(CouponDetailsActivity.this, "优惠券已领取");
                break;
            case 442:
                ToastUtils.showShort(CouponDetailsActivity.this, "您领取次数已达上限");
                break;
            case 443:
                ToastUtils.showShort(CouponDetailsActivity.this, "您今天领取次数已达上限");
                break;
            case 444:
                ToastUtils.showShort(CouponDetailsActivity.this, "您本月领取次数已达上限 ");
                break;
            case 445:
                ToastUtils.showShort(CouponDetailsActivity.this, "您领取次数已达上限");
                break;
        }
    }

    @Override
    protected void handleOnSuccessResponseData(String body, String requestTag) {
        super.handleOnSuccessResponseData(body, requestTag);
        dismissProgressDialog();
        if (requestTag.equals(TAG_COUPON_DETAIL)) {
            JSONObject couponObj;
            try {
                couponObj = new JSONObject(body);
                couponObj.optString("name");
                // optLong returns 0 when the key is missing, and optString below returns an empty
                // string, so absent fields render as blank or zero instead of throwing.
                long expire_at = couponObj.optLong("expire_at");
                couponObj.optString("service_regulations");
                // Kept as a string so the discount suffix can be appended directly.
                String num = couponObj.optString("num");

                expireTv.setText("有效期至" + TimeUtil.getTimeFormat(expire_at));
                couponTv.setText(couponObj.optString("name"));

                // Same type mapping as initCouponDetail, but fed from the JSON fields.
                int type_id = couponObj.optInt("type_id");
                if (type_id == 0) {//一只·体验券
                    icon.setImageResource(R.mipmap.ic_my_qpon_1);
                    couponNameTv.setText("一只·体验券");
                    priceTv.setText(num);
                    prefixTv.setVisibility(View.VISIBLE);
                } else if (type_id == 1) {//一只·代金券
                    icon.setImageResource(R.mipmap.ic_my_qpon_3);
                    couponNameTv.setText("一只·代金券");
                    priceTv.setText(num);
                    prefixTv.setVisibility(View.VISIBLE);
                } else if (type_id == 2) {//一只·折扣券
                    icon.setImageResource(R.mipmap.ic_my_qpon_2);
                    couponNameTv.setText("一只·折扣券");
                    priceTv.setText(num + "折");
                    prefixTv.setVisibility(View.GONE);
                }

                if (DateUtils.isOneDayPassed(String.valueOf(expire_at * 1000L))) {
                    isOutDate = true;
                    icon.setImageResource(R.mipmap.ic_my_qpon_4);
                    pickTv.setVisibility(View.GONE);
                }

                // Called after the expiry check so isOutDate is already set for the colour choice.
                initTitle(type_id);


                // A "record" object means the user already holds this coupon: the pick button is
                // hidden and the record's secret is shown; without it the pick button is shown and
                // the use status panel hidden.
                JSONObject recordObj = couponObj.optJSONObject("record");
                if (recordObj == null) {
                    pickTv.setVisibility(View.VISIBLE);
                    useStatusLayout.setVisibility(View.GONE);
                } else {
                    pickTv.setVisibility(View.GONE);
                    useStatusLayout.setVisibility(View.VISIBLE);

                    String secret = recordObj.optString("secret");
                    passwordTv.setText(secret);
                }
                // The response must include a "hospital" object with a "phones" array, since both
                // are used below without a null check.
                JSONObject hospitalObj = couponObj.optJSONObject("hospital");


                String cover = hospitalObj.optString("cover");
                // optString yields an empty string for a missing cover, so no image load is
                // started and hospitalImg keeps its layout image.
                if (!TextUtils.isEmpty(cover)) {
                    mImageLoader.displayImage(cover, hospitalImg, ImageLoaderOptions.getGridImageOptions());
                }
                // The phones are converted and handed to the phone window here, so call can show
                // them later.
                JSONArray phones = hospitalObj.optJSONArray("phones");
                LogUtils.logd("phoes", phones.toString());
                initHospitalPhone(phones);
                hospitalName.setText(hospitalObj.optString("name"));
                locationTv.setText(hospitalObj.optString("location_address"));
                regulationTv.setText(couponObj.optString("service_regulations"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestTag.equals(TAG_PICK_COUPON)) {
            // An empty body leaves the pick button visible and the status panel hidden, so the
            // user can try again.
            if (TextUtils.isEmpty(body)) return;

            try {
                JSONObject couponObj = new JSONObject(body);
                String pick_secret = couponObj.optString("secret");
                // optBoolean returns false when the key is absent, so a reply without "is_used"
                // shows the unused state.
                boolean is_used = couponObj.optBoolean("is_used");

                // Swaps the pick button for the status panel, matching what a detail reply with a
                // record shows.
                pickTv.setVisibility(View.GONE);
                useStatusLayout.setVisibility(View.VISIBLE);
                passwordTv.setText(pick_secret);


                // Each state also sets its own text colour, so a status shown earlier cannot leave
                // a stale colour behind.
                if (is_used) {
                    userStatusTv.setText("已使用");
                    userStatusTv.setTextColor(getResources().getColor(R.color.fc_3));
                } else {
                    userStatusTv.setText("未使用");
                    userStatusTv.setTextColor(getResources().getColor(R.color.fc_9));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each phone entry as a string. A JSONException mid-loop keeps the entries already
     * added. The data is applied each time, and the window is created if needed.
     */
    private void initHospitalPhone(JSONArray phones) {
        ArrayList<String> strs = null;
        try {
            strs = new ArrayList<>();
            for (int i = 0; i < phones.length(); i++) {
                strs.add(phones.get(i).toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (choisePhoneWindow == null) {
            choisePhoneWindow = new ChoisePhoneWindow(CouponDetailsActivity.this, this);
        }
        choisePhoneWindow.setData(strs);

    }

    @Override
    public void onClick(View v) {

    }
}
