/*
 * Shows one hospital service. The header comes from a Hospital passed in the launching intent,
 * while the detail and fee text come from a service-detail request keyed by hospital and type id.
 * onCreate fills the header and starts the request, and handleOnSuccessResponseData renders the
 * reply. Fee HTML with image tags is split into plain-text runs, and addImage interleaves those
 * runs with the images, walking them in order through the shared index and the imgs, widths and
 * heights arrays.
 */
package com.privania.android.pet.activity.hosptal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.RegularUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.views.RateBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ServeDetailsActivity extends TitleBarActivity {

    @Bind(R.id.tv_detail)
    TextView detailTv;
    @Bind(R.id.tv_fee_standard)
    TextView feeStandardTv;
    @Bind(R.id.iv_hosptal)
    ImageView hospitalImg;
    @Bind(R.id.tv_name)
    TextView nameTv;
    @Bind(R.id.ratebar)
    RateBar rateBar;
    @Bind(R.id.tv_time)
    TextView timeTv;
    @Bind(R.id.layout_content)
    LinearLayout layoutContent;
    /**
     * Image sources and declared tag sizes taken from the fee HTML; addImage reads them at
     * position index, which counts the images already placed.
     */
    String[] imgs;
    String[] heights;
    String[] widths;
    ImageLoader imageLoader = ImageLoader.getInstance();
    int index = 0;
    private int hospital_id;
    private int type_id;
    private static final String TAG_SERVE_DETAIL = "tag_serve_detail";
    Hospital hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serve_details);
        ButterKnife.bind(this);
        initTitle();
        showProgressDialog();
        hospital_id = getIntent().getIntExtra("hospital_id",0);
        type_id = getIntent().getIntExtra("type_id",0);
        // Requires the launching intent to carry a Serializable Hospital under "hospital"; its
        // cover, name, rating and hours fill the header before any reply arrives.
        hospital = (Hospital) getIntent().getExtras().getSerializable("hospital");
        imageLoader.displayImage(hospital.getCover(),hospitalImg,ImageLoaderOptions.getHosptalImageOptions(false));
        nameTv.setText(hospital.getName());
        rateBar.setStars(hospital.getEvaluation());
        timeTv.setText(hospital.getBusiness_hours());
        // The tag lets the shared success and failure handlers recognise this reply; the progress
        // dialog shown above stays up until one of them runs.
        HttpRequestHelper.getInstance().getServiceDetail(ServeDetailsActivity.this, hospital_id, type_id
                , new BaseResponseCallback(TAG_SERVE_DETAIL));
    }

    private void initTitle(){
        setTitleBarBackgroundColor(getResources().getColor(R.color.fc_1));
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("title"));
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20f);
        setTitleMiddle(textView);

        ImageView imgLeft = new ImageView(this);
        imgLeft.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imgLeft);
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        dismissProgressDialog();
        try {
            JSONObject serviceObj = new JSONObject(response);
            detailTv.setText(Html.fromHtml(serviceObj.optString("detail")));
            String  content=serviceObj.optString("fee_standard");
            // Fee HTML with image tags is rebuilt as native views in layoutContent; without image
            // tags it is rendered in feeStandardTv as styled text.
            if(content.contains("<img")) {
                feeStandardTv.setVisibility(View.GONE);
                // Clearing the views and resetting index lets a repeated reply rebuild the list
                // from the first image instead of appending to it.
                layoutContent.removeAllViews() ;
                index = 0;
                imgs = RegularUtils.getImgs(content);
                widths = RegularUtils.getWidths(content);
                heights = RegularUtils.getHeights(content);
                // Plain text segments; each "#" marks where an image tag stood
                String[] strings = content.replaceAll("<img[^>]*>", "#").replaceAll("</?[^>]+>", "").replaceAll("&nbsp;", "").split("#");
                // Example: "A<img1><img2>" becomes "A##", which split turns into just ["A"]
                // because trailing empty strings are dropped; "<img1><img2>" becomes "##" and an
                // empty array, which sends control to the else branch.
                if (strings.length > 0) {
                    // Each non-empty run adds its text and then the next image; an empty run, from
                    // an image at the start or two adjacent images, adds only the next image, with
                    // vertical margins.
                    for (String string : strings) {
                        if(!TextUtils.isEmpty(string)) {
                            TextView tv = new TextView(this);
                            tv.setText(string);
                            tv.setTextSize(16f);
                            tv.setTextColor(getResources().getColor(R.color.fc_6));
                            tv.setLineSpacing(Utils.dp2px(getResources(), 8), 1.2f);
                            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            paramsTv.topMargin = (int) Utils.dp2px(getResources(), 17);
                            paramsTv.bottomMargin = (int) Utils.dp2px(getResources(), 7);
                            layoutContent.addView(tv,paramsTv);
                            addImage(false);
                        }else{
                            addImage(true);
                        }
                    }
                    // Images left after the runs are placed here; in the "A##" example imgs has 2
                    // and strings 1, so addImage runs twice, placing img2 and then doing nothing
                    // because index is already 2.
                    if (imgs.length > strings.length) {
                        for (int i = strings.length - 1; i < imgs.length; i++) {
                            addImage(true);
                        }
                    }
                }else {
                    // Reached only when nothing but tags and &nbsp; surrounded the images, so each
                    // image is placed with blank margins.
                    for (String img:imgs) {
                        addImage(true);
                    }
                }
            }else{
                feeStandardTv.setText(Html.fromHtml(serviceObj.optString("fee_standard")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);
        dismissProgressDialog();
    }

    /**
     * Places the image at index, if any remain, and advances index; calls past the last image do
     * nothing, which the callers rely on when runs outnumber images.
     */
    private void addImage(boolean blank) {
        if (index < imgs.length) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_img, null, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            final ImageView imageDefault = (ImageView) view.findViewById(R.id.iv_default);
            final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
            layout.setBackgroundColor(getResources().getColor(R.color.failure_pic));
            // The display width is the screen width less 20 dp, and the height keeps the tag's
            // aspect ratio: for a width of 1020 px and a 600 by 400 tag, the height is 1020 * 400
            // / 600 = 680, multiplying first so integer division loses little.
            if (widths != null && widths.length > index) {
                int width = (int) (Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 20));
                int height = width * Integer.parseInt(heights[index]) / Integer.parseInt(widths[index]);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                if(blank) {
                    params.topMargin = (int) Utils.dp2px(getResources(), 15);
                    params.bottomMargin = (int) Utils.dp2px(getResources(), 15);
                }
                imageView.setLayoutParams(params);
            }
            mImageLoader.displayImage(imgs[index], imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Hiding the image leaves the default picture and the failure colour showing.
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the placeholder goes and the background turns transparent behind
                    // the loaded bitmap.
                    imageDefault.setVisibility(View.GONE);
                    imageView.setImageBitmap(loadedImage);
                    layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            layoutContent.addView(view);
            index++;
        }
    }
}
