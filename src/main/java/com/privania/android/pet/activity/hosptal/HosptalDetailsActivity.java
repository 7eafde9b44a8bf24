/*
 * Shows one hospital's detail page. onCreate reads hospital_id from the launching intent, shows a
 * progress dialog and requests the detail. The success handler parses the JSON response and fills,
 * in order, the header, the phone chooser, the services strip, the coupon list, the doctor strip
 * and the comment list, then scrolls to the top. The hospital object and the route coordinates
 * live in fields that later click handlers read, so the route map, comment and service taps depend
 * on the response having arrived. The coupon and comment lists each keep a full list and a shown
 * list of at most three entries, plus a footer row that either toggles the coupon list or opens
 * the full comment screen.
 */
package com.privania.android.pet.activity.hosptal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.DoctorDetailsActivity;
import com.privania.android.pet.activity.ImageBrowserActivity;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Coupon;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.entities.User;
import com.privania.android.pet.views.ChoisePhoneWindow;
import com.privania.android.pet.views.RateBar;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HosptalDetailsActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Tag given to the detail request's callback. Both response handlers receive it, though
     * neither branches on it.
     */
    private static final String TAG_GET_HOSPTAL_DETAIL = "tag_get_hospital_detail";

    @Bind(R.id.layout_all)
    LinearLayout layoutAll;

    @Bind(R.id.iv_hosptal)
    ImageView hospitalImg;

    @Bind(R.id.tv_name)
    TextView hospitalName;

    @Bind(R.id.ratebar)
    RateBar rateBar;

    @Bind(R.id.tv_time)
    TextView openTimeTv;

    @Bind(R.id.tv_location)
    TextView locationTv;

    @Bind(R.id.btn_call)
    ImageButton callBtn;

    @Bind(R.id.layout_services)
    RelativeLayout servicesLayout;

    @Bind(R.id.hs_service)
    HorizontalScrollView serviceScrollView;

    @Bind(R.id.ll_services)
    LinearLayout serviceLayout;

    @Bind(R.id.layout_coupons)
    RelativeLayout couponsLayout;

    @Bind(R.id.lv_discount)
    SrollListView discountListView;

    @Bind(R.id.hs_doctors)
    HorizontalScrollView doctorsScrollView;

    @Bind(R.id.layout_doctors)
    RelativeLayout doctorsLayout;

    @Bind(R.id.ll_doctors)
    LinearLayout doctorLayout;

    @Bind(R.id.layout_user_comments)
    RelativeLayout userCommentsLayout;

    @Bind(R.id.tv_comment_count)
    TextView commentCountTv;

    @Bind(R.id.lv_user_comment)
    SrollListView userCommentListView;

    @Bind(R.id.btn_comment)
    TextView commentBtn;

    @Bind(R.id.scrollview)
    ScrollView scrollView;

    /**
     * A single shared loader draws the cover, the doctor avatars and the service icons.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set by setHospitalInfo from the detail response and null until then. The route map, comment
     * and service click handlers read it.
     */
    private Hospital hospital;
    private ChoisePhoneWindow choisePhoneWindow;    //选择打电话窗口
    /**
     * Defaults to 0 when the launching intent has no hospital_id extra. It is also passed on to
     * the full comment list screen.
     */
    private int hospital_id;    //向服务器请求医院详情的参数


    /**
     * Rows currently shown in the coupon list: the first three of allCouponData when collapsed, or
     * all of it when expanded. The adapter is built over this list object, so the footer handler
     * clears and refills it in place.
     */
    private List<Coupon> couponsList = new ArrayList<>();
    private List<Coupon> allCouponData = new ArrayList<>();
    private BaseAdapter couponAdapter;

    /**
     * Same shown/full split as the coupons, but this list never expands here; its footer opens a
     * separate screen instead.
     */
    private List<Hospital.EvaluationEntity> evaluationEntityList = new ArrayList<>();
    private List<Hospital.EvaluationEntity> allEvaluationData = new ArrayList<>();
    private BaseAdapter hospitalCommentAdapter;

    private View moreCouponFooter;
    private View moreCommentFooter;

    /**
     * Footer text and arrow, looked up once the coupon footer is inflated and changed on each
     * footer tap.
     */
    private TextView couponFooterTip;
    private ImageView arrowImg;

    /**
     * True while the coupon list is expanded; the footer tap updates it.
     */
    private boolean isPickUp = false;
    /**
     * Record whether a footer row was added; the adapters check them before managing the last
     * row's divider.
     */
    private boolean haveCouponFooter;
    private boolean haveCommentFooter;
    /**
     * Taken from the response's coordinate object and sent as the route destination.
     */
    private double endLon;
    private double endLat;

    /**
     * Opens the route map from the position stored in preferences to the hospital. The stored
     * latitude and longitude strings must parse as numbers, otherwise parseDouble throws. hospital
     * must also be set, so this needs the detail response first.
     */
    @OnClick(R.id.tv_location)
    public void enterRoutePlanMap() {
        double startLat = Double.parseDouble(StorageUtils.getString(getApplicationContext(), "latitude"));
        double startLon = Double.parseDouble(StorageUtils.getString(getApplicationContext(), "longitude"));
        LogUtils.logi("Hostptal", "startLat = " + startLat + ", startLon = " + startLon + ", endLat = " + endLat + ", endLon = " + endLon);
        Intent intent = new Intent(this, RoutePlanMapActivity.class);
        intent.putExtra("title", hospital.getName());
        intent.putExtra("startLat", startLat);
        intent.putExtra("startLon", startLon);
        intent.putExtra("endLat", endLat);
        intent.putExtra("endLon", endLon);
        // Sends the address text shown in the header rather than reading it again from hospital.
        intent.putExtra("location", locationTv.getText().toString());
        startActivity(intent);
    }

    @OnClick(R.id.btn_call)
    public void call() {
        if (choisePhoneWindow == null) { //如果无选择打电话窗口,则提示无电话信息
            ToastUtils.showShort(getApplicationContext(), "暂无联系电话");
        } else {
            // The chooser pops up at the bottom of the layout_root view, centred horizontally.
            choisePhoneWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    @OnClick(R.id.btn_comment)
    public void commentHospital() {
        if (!StorageUtils.getBoolean(this, "logined")) { //如果未登录则跳到登录页面
            Intent intent = new Intent(this, LoginSelectActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, EvaluateHosptalActivity.class);
            Bundle bundle = new Bundle();
            // Sends the whole hospital object stored by setHospitalInfo, so the evaluation screen
            // receives the parsed header data.
            bundle.putSerializable("hospital", hospital);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosptal_details);
        // Must follow setContentView, because the binder looks up each view in the inflated
        // layout; every @Bind field is null before this line.
        ButterKnife.bind(this);
        initTitle();    //初始化标题栏

        //获取点击医院相关内容时的医院ID，然后用于请求医院详情
        hospital_id = getIntent().getIntExtra("hospital_id", 0);
        // Giving the outer layout focus in touch mode leaves the initial focus on it rather than
        // on a child view.
        layoutAll.setFocusable(true);        //获取焦点
        layoutAll.setFocusableInTouchMode(true);
        layoutAll.requestFocus();
        // Shown before the request is sent, so it covers the whole wait; both response handlers
        // dismiss it.
        showProgressDialog();   //加载医院详细信息之前显示进度条
        // The result comes back through handleOnSuccessResponseData or handleOnFailureResponseData
        // with this tag. Both handlers dismiss the progress dialog.
        HttpRequestHelper.getInstance().getHospitalDetail(this, hospital_id,
                new BaseActivity.BaseResponseCallback(TAG_GET_HOSPTAL_DETAIL));
    }

    /**
     * 初始化优惠券数据
     */
    private void initCouponInfo(JSONArray coupons) {
        // An empty array hides the whole coupon section and builds no footer, adapter or listener,
        // so those fields stay null.
        if (coupons.length() == 0) {
            couponsLayout.setVisibility(View.GONE);
        } else {
            couponsLayout.setVisibility(View.VISIBLE);
            try {
                //遍历解析服务器返回的每一个优惠券数据
                for (int i = 0; i < coupons.length(); i++) {
                    Coupon coupon = new Coupon();
                    // getJSONObject throws on a non-object entry. The catch below then ends the
                    // loop, keeping the coupons parsed so far.
                    JSONObject couponObj = coupons.getJSONObject(i);
                    coupon.setId(couponObj.optInt("id"));
                    coupon.setHospital_id(couponObj.optInt("hospital_id"));
                    coupon.setName(couponObj.optString("name"));
                    coupon.setExpire_at(couponObj.optString("expire_at"));
                    coupon.setLimit(couponObj.optInt("limit"));
                    coupon.setUser_limit(couponObj.optInt("user_limit"));
                    // The per-coupon hospital summary goes into a local Hospital that shadows the
                    // activity's hospital field and does not replace it.
                    JSONObject hospitalObj = couponObj.optJSONObject("hospital");
                    Hospital hospital = new Hospital();
                    hospital.setId(hospitalObj.optInt("id"));
                    hospital.setName(hospitalObj.optString("name"));
                    hospital.setLocation_address(hospitalObj.optString("location_address"));
                    hospital.setEvaluation(hospitalObj.optInt("evaluation"));
                    hospital.setIs_doctor_entered(hospitalObj.optBoolean("is_doctor_entered"));
                    coupon.setHospital(hospital);

                    //将每个优惠券信息添加到数据集合优惠券集合
                    allCouponData.add(coupon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //初始化底部更多优惠券
            moreCouponFooter = LayoutInflater.from(this).inflate(R.layout.item_coupon_footer, discountListView, false);
            //如果获取到的优惠券数据超过3条,则设置显示底部更多优惠券栏
            if (allCouponData.size() > 3) {
                couponsList.addAll(allCouponData.subList(0, 3));
                discountListView.addFooterView(moreCouponFooter);
                haveCouponFooter = true;
            } else {//即下拉的list集合没有达到底部更多优惠券的要求,不需要添加底部更多优惠券
                couponsList.addAll(allCouponData);
                haveCouponFooter = false;
            }

            //添加优惠券数据的适配器
            couponAdapter = new AdapterBase<Coupon>(this, new int[]{R.layout.item_coupon}, couponsList) {

                @Override
                protected void covert(ViewHolderHelper helper, Coupon item) {
                    //设置优惠券的名称
                    helper.setText(R.id.tv_coupon, item.getName());
                }

                @Override
                protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                    // Calls couponAdapter.getCount() below. The field is assigned before
                    // setAdapter, so it is already set when rows are built.
                    ViewHolderHelper helper = ViewHolderHelper.get(HosptalDetailsActivity.this, convertView, parent,
                            R.layout.item_coupon, position);
                    //如果不是加入更多优惠券底部
                    if (!haveCouponFooter) {
                        //如果是最后一条数据,则隐藏下划线
                        if (position == couponAdapter.getCount() - 1) {
                            // Example: 2 coupons with no footer give a count of 2, so row 1 hides
                            // its divider and row 0 shows it. When there is a footer, this method
                            // leaves the divider as the helper returns it.
                            helper.setViewVisiblity(R.id.line, View.GONE);
                        } else {//中间数据项显示下划线
                            helper.setViewVisiblity(R.id.line, View.VISIBLE);
                        }
                    }
                    return helper;
                }
            };
            //绑定优惠券数据的适配器
            discountListView.setAdapter(couponAdapter);
            //添加优惠券项点击监听
            discountListView.setOnItemClickListener(couponItemClickListener);
            // Looked up in both branches, so couponFooterTip and arrowImg are set whenever there
            // is at least one coupon.
            couponFooterTip = (TextView) moreCouponFooter.findViewById(R.id.tv_footer_tip);
            arrowImg = (ImageView) moreCouponFooter.findViewById(R.id.iv_arrow);

        }
    }

    /**
     * Builds the title bar in code: a coloured background, a 20sp title in the middle and a back
     * arrow on the left.
     */
    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("医院详情");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);
        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);
    }

    /**
     * Parses the detail response and fills each section in turn. The order matters:
     * setHospitalInfo stores the hospital field before initServiceInfo creates click handlers that
     * read it. The dialog is dismissed before parsing, so a JSONException only prints a stack
     * trace and leaves the sections after the failing step unfilled.
     */
    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // This local shadows the hospital field until setHospitalInfo stores it there.
            final Hospital hospital = new Hospital();
            hospital.setId(jsonObject.optInt("id"));
            hospital.setName(jsonObject.optString("name"));
            hospital.setCover(jsonObject.optString("cover"));
            hospital.setIntro(jsonObject.optString("intro"));
            hospital.setBusiness_hours(jsonObject.optString("business_hours"));
            hospital.setEvaluation(jsonObject.optInt("evaluation"));
            hospital.setLocation_address(jsonObject.optString("location_address"));
            // optJSONObject returns null when the key is missing, so the response is expected to
            // include coordinate. optDouble yields NaN for a missing longitude or latitude.
            JSONObject coordinateObj = jsonObject.optJSONObject("coordinate");
            endLon = coordinateObj.optDouble("longitude");
            endLat = coordinateObj.optDouble("latitude");
            LogUtils.logd("loaction:","Longitude:" + endLon + "，Latitude:" + endLat);
            setHospitalInfo(hospital);
            JSONArray phones = jsonObject.optJSONArray("phones");
            // phones is optional. Without it no chooser is created, and call() shows the no-phone
            // toast.
            if (phones != null) {
                initHospitalPhone(phones);
            }
            // Unlike phones, the services, coupons, doctors and evaluations arrays have no null
            // check: their toString calls and the init methods read them directly, so the response
            // is expected to carry all four.
            JSONArray servicesArray = jsonObject.optJSONArray("services");
            LogUtils.logd("services", servicesArray.toString());
            initServiceInfo(servicesArray);
            JSONArray coupons = jsonObject.optJSONArray("coupons");
            LogUtils.logd("coupons", coupons.toString());
            initCouponInfo(coupons);
            JSONArray doctors = jsonObject.optJSONArray("doctors");
            LogUtils.logd("doctors", doctors.toString());
            initDoctorInfo(doctors);
            JSONArray evaluations = jsonObject.optJSONArray("evaluations");
            LogUtils.logd("evaluations", evaluations.toString());
            initUserCommentInfo(evaluations);
            // Runs after every section is filled, so the page starts at the top with all list
            // content in place.
            scrollView.smoothScrollTo(0, 0);    //让ScrollView滚动在顶部
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化用户评论内容
     */
    private void initUserCommentInfo(JSONArray evaluations) {
        // An empty array hides the comment section and sets no adapter or listener.
        if (evaluations.length() == 0) {
            userCommentsLayout.setVisibility(View.GONE);
        } else {
            userCommentsLayout.setVisibility(View.VISIBLE);
            // The heading shows the full count from the response, for example 用户评论（5） for 5
            // evaluations, even though at most three rows appear.
            StringBuffer buffer = new StringBuffer();
            //初始化用户评论数量
            commentCountTv.setText(buffer.append("用户评论（").
                    append(evaluations.length()).append("）"));
            //遍历服务器返回的用户评论集合
            for (int i = 0; i < evaluations.length(); i++) {
                Hospital.EvaluationEntity evaluationEntity = new Hospital.EvaluationEntity();
                JSONObject evalationObj = evaluations.optJSONObject(i);
                evaluationEntity.setId(evalationObj.optInt("id"));
                evaluationEntity.setHospital_id(evalationObj.optInt("hospital_id"));
                evaluationEntity.setUser_comment(evalationObj.optString("user_comment"));
                evaluationEntity.setEvaluation(evalationObj.optInt("evaluation"));
                evaluationEntity.setUser_id(evalationObj.optString("user_id"));
                //解析评论中包含的图片集合
                JSONArray photos = evalationObj.optJSONArray("photos");
                // Photos and user are optional per evaluation. Without them, the entity's photo
                // list or user is not set, so the row hides the photo block or skips the name,
                // text and avatar.
                if (photos != null) {
                    List<Image> list = new ArrayList<>();
                    for (int j = 0; j < photos.length(); j++) {
                        JSONObject photoObj = photos.optJSONObject(j);
                        Image image = new Image();
                        //设置该图片的ID,长度,宽度
                        image.setId(photoObj.optString("id"));
                        image.setWidth(photoObj.optInt("width"));
                        image.setHeight(photoObj.optInt("height"));
                        list.add(image);
                    }
                    evaluationEntity.setPhotos(list);
                }
                //解析评论的用户信息
                JSONObject userObj = evalationObj.optJSONObject("user");
                if (userObj != null) {
                    User user = new User();
                    user.setId(userObj.optString("id"));
                    user.setNickname(userObj.optString("nickname"));
                    user.setAvatar_id(userObj.optString("avatar_id"));
                    user.setType(userObj.optString("type"));
                    evaluationEntity.setUser(user);
                }

                allEvaluationData.add(evaluationEntity);
            }
            // Same three-row rule as the coupons: 5 evaluations show rows 0 to 2 with the footer
            // at position 3, and 2 evaluations show both rows with no footer. The footer is added
            // here before the adapter exists, so its position follows the shown rows.
            moreCommentFooter = LayoutInflater.from(this).inflate(R.layout.item_hospital_comment_footer, userCommentListView, false);
            //如果获取到的评论数超过3,则显示更多的footer，同时只显示3条评论
            if (allEvaluationData.size() > 3) {
                userCommentListView.addFooterView(moreCommentFooter);
                evaluationEntityList.addAll(allEvaluationData.subList(0, 3));
                haveCommentFooter = true;
            } else {
                evaluationEntityList.addAll(allEvaluationData);
                haveCommentFooter = false;
            }

            // Each row binds the user's name, comment and avatar, the star rating, and a photo
            // block chosen by photo count. One, two and three photos each use their own layout,
            // and no photos hides the block.
            hospitalCommentAdapter = new AdapterBase<Hospital.EvaluationEntity>(this, new int[]{R.layout.item_hospital_comment}, evaluationEntityList) {
                @Override
                protected void covert(ViewHolderHelper helper, final Hospital.EvaluationEntity item) {
                    //设置用户昵称、评论内容和头像
                    if (item.getUser() != null) {
                        // The comment text is set inside the user check, so an evaluation without
                        // a user object shows no comment text either.
                        helper.setText(R.id.tv_nickname, item.getUser().getNickname())
                                .setText(R.id.tv_content, item.getUser_comment());
                        helper.setImageFromUrl(R.id.iv_avatar, "http://images.vetclinic.example/" +
                                item.getUser().getAvatar_id(), ImageLoaderOptions.getAvatarDisplayOptions());
                    }

                    //初始化评分
                    RateBar rateBar = (RateBar) helper.findViewById(R.id.rb_evaluate);
                    // This is the row's own rating view, found through the helper. The local name
                    // shadows the header's rateBar field.
                    rateBar.setStars(item.getEvaluation());

                    if (item.getPhotos() != null && item.getPhotos().size() != 0) {
                        helper.setViewVisiblity(R.id.layout_photos, View.VISIBLE);
                        if (item.getPhotos().size() == 1) {
                            helper.setViewVisiblity(R.id.layout_one, View.VISIBLE);
                            helper.setViewVisiblity(R.id.layout_two, View.GONE);
                            helper.setViewVisiblity(R.id.layout_three, View.GONE);
                            Image image = item.getPhotos().get(0);
                            int width = image.getWidth();
                            int height = image.getHeight();
                            //如果获取的图片大于100dp,则按比列缩放
                            if (height > Utils.dp2px(getResources(), 100)) {
                                // tmp keeps the original height for the ratio after height is
                                // overwritten. Example: if 100dp is 300 pixels, a 600x900 photo
                                // becomes 200x300 (600*300/900), while a 600x200 photo keeps its
                                // size.
                                int tmp = height;
                                height = (int) Utils.dp2px(getResources(), 100);
                                width = (int) (width * Utils.dp2px(getResources(), 100) / tmp);
                            }
                            // The pixel size from the response, scaled or not, becomes the single
                            // image's layout size, so the row keeps the photo's aspect.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                            //根据解析的长度和宽度初始化图片显示
                            helper.setLayoutParams(R.id.iv_first, params);
                            helper.setImageFromUrlAndListener(R.id.iv_first, "http://images.vetclinic.example/" + item.getPhotos().get(0).getId(), R.id.iv_first_loading);
                            // Each photo click rebuilds the full URL list for this evaluation and
                            // opens the browser at the tapped index. That index is 0 for the
                            // single photo, 0 or 1 in the two-photo layout, and 0 to 2 in the
                            // three-photo layout.
                            helper.setClickListener(R.id.iv_first, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(0, photos);
                                }
                            });
                        } else if (item.getPhotos().size() == 2) {
                            helper.setViewVisiblity(R.id.layout_one, View.GONE);
                            helper.setViewVisiblity(R.id.layout_two, View.VISIBLE);
                            helper.setViewVisiblity(R.id.layout_three, View.GONE);
                            // The two- and three-photo layouts load with grid image options and do
                            // not resize views from width and height.
                            helper.setImageFromUrl(R.id.iv_two_first, "http://images.vetclinic.example/" +
                                    item.getPhotos().get(0).getId(), ImageLoaderOptions.getGridImageOptions());
                            helper.setImageFromUrl(R.id.iv_two_second, "http://images.vetclinic.example/" +
                                    item.getPhotos().get(1).getId(), ImageLoaderOptions.getGridImageOptions());
                            helper.setClickListener(R.id.iv_two_first, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(0, photos);
                                }
                            });
                            helper.setClickListener(R.id.iv_two_second, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(1, photos);
                                }
                            });
                        } else if (item.getPhotos().size() == 3) {
                            helper.setViewVisiblity(R.id.layout_one, View.GONE);
                            helper.setViewVisiblity(R.id.layout_two, View.GONE);
                            helper.setViewVisiblity(R.id.layout_three, View.VISIBLE);
                            helper.setImageFromUrl(R.id.iv_three_first, "http://images.vetclinic.example/" +
                                    item.getPhotos().get(0).getId(), ImageLoaderOptions.getGridImageOptions());
                            helper.setImageFromUrl(R.id.iv_three_second, "http://images.vetclinic.example/" +
                                    item.getPhotos().get(1).getId(), ImageLoaderOptions.getGridImageOptions());
                            helper.setImageFromUrl(R.id.iv_three_third, "http://images.vetclinic.example/" +
                                    item.getPhotos().get(2).getId(), ImageLoaderOptions.getGridImageOptions());
                            helper.setClickListener(R.id.iv_three_first, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(0, photos);
                                }
                            });
                            helper.setClickListener(R.id.iv_three_second, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(1, photos);
                                }
                            });
                            helper.setClickListener(R.id.iv_three_third, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> photos = new ArrayList<>();
                                    for (int i = 0; i < item.getPhotos().size(); i++) {
                                        photos.add("http://images.vetclinic.example/" + item.getPhotos().get(i).getId());
                                    }
                                    gotoImageBrowser(2, photos);
                                }
                            });
                        }
                    } else {//无评论的图片,隐藏图片布局
                        helper.setViewVisiblity(R.id.layout_photos, View.GONE);
                    }
                }

                @Override
                protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                    // Same divider rule as the coupon adapter, keyed on haveCommentFooter and the
                    // comment adapter's count.
                    ViewHolderHelper helper = ViewHolderHelper.get(HosptalDetailsActivity.this, convertView, parent,
                            R.layout.item_hospital_comment, position);
                    if (!haveCommentFooter) {
                        if (position == hospitalCommentAdapter.getCount() - 1) {
                            helper.setViewVisiblity(R.id.line, View.GONE);
                        } else {
                            helper.setViewVisiblity(R.id.line, View.VISIBLE);
                        }
                    }
                    return helper;
                }
            };
            userCommentListView.setAdapter(hospitalCommentAdapter);
            // Only the footer row reacts to taps; see hospitalCommentListener.
            userCommentListView.setOnItemClickListener(hospitalCommentListener);
        }
    }

    /**
     * 跳转到图片浏览Activity
     *
     * @param position 点击的那一张图片的position
     * @param photos   所有图片的地址集合
     */
    private void gotoImageBrowser(int position, ArrayList<String> photos) {
        // position is the index into photos of the image the browser shows first.
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("photos", photos);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 初始化医院的医生列表
     */
    private void initDoctorInfo(JSONArray doctors) {
        // Only the visibility depends on the count; the loop below simply runs zero times for an
        // empty array.
        if (doctors.length()==0){
            doctorsLayout.setVisibility(View.GONE);
        }else {
            doctorsLayout.setVisibility(View.VISIBLE);
        }
        // One LayoutParams instance is shared by every doctor view, and setMargins sets the same
        // 30-pixel side margins on it each pass.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each doctor view is inflated against serviceLayout for layout params only (attach is
        // false) and then added to doctorLayout.
        for (int i = 0; i < doctors.length(); i++) {
            final JSONObject doctorObj = doctors.optJSONObject(i);
            //初始化水平滑动医生的布局
            View view = LayoutInflater.from(this).inflate(R.layout.item_horizontal, serviceLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // The avatar URL is the image host prefix followed by avatar_id.
            imageLoader.displayImage("http://images.vetclinic.example/" + doctorObj.optString("avatar_id"), imageView,
                    ImageLoaderOptions.getAvatarDisplayOptions());
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(doctorObj.optString("name"));
            params.setMargins(30, 0, 30, 0);
            view.setLayoutParams(params);
            view.setTag(Integer.valueOf(i));
            //设置医生的点击事件
            view.setOnClickListener(new View.OnClickListener() {
                // The listener captures this doctor's JSON object, so each view opens its own
                // doctor, with id, avatar_id and name passed as string extras.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HosptalDetailsActivity.this, DoctorDetailsActivity.class);
                    intent.putExtra("id", doctorObj.optString("id"));
                    intent.putExtra("avatar_id", doctorObj.optString("avatar_id"));
                    intent.putExtra("name", doctorObj.optString("name"));
                    startActivity(intent);
                }
            });
            doctorLayout.addView(view);
        }
    }


    /**
     * 初始化医院的服务类型
     */
    private void initServiceInfo(JSONArray servicesArray) {
        if (servicesArray.length()==0){
            servicesLayout.setVisibility(View.GONE);
        }else {
            serviceLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < servicesArray.length(); i++) {
            // Each service entry's type object supplies the id, name and icon. The icon string is
            // used as the whole image URL, unlike doctor avatars, which get the host prefix.
            final JSONObject typeObj = servicesArray.optJSONObject(i).optJSONObject("type");
            final int type = typeObj.optInt("id");
            final String name = typeObj.optString("name");
            String icon = typeObj.optString("icon");

            View view = LayoutInflater.from(this).inflate(R.layout.item_horizontal, serviceLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageLoader.displayImage(icon, imageView);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(name);

            params.setMargins(30, 0, 30, 0);
            view.setLayoutParams(params);

            view.setTag(Integer.valueOf(i));
            // Reads the hospital field at tap time; setHospitalInfo set it earlier in the same
            // success handler. The service's name goes as the title and its type id as type_id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HosptalDetailsActivity.this, ServeDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hospital", hospital);
                    intent.putExtras(bundle);
                    intent.putExtra("title", name);
                    intent.putExtra("hospital_id", hospital.getId());
                    intent.putExtra("type_id", type);
                    startActivity(intent);
                }
            });

            serviceLayout.addView(view);
        }
    }

    /**
     * 初始化医院的联系电话
     */
    private void initHospitalPhone(JSONArray phones) {
        // Each array entry is turned into text with toString, so number and string entries both
        // become strings.
        ArrayList<String> strs = null;
        try {
            strs = new ArrayList<>();
            //遍历解析医院对应的联系电话
            for (int i = 0; i < phones.length(); i++) {
                strs.add(phones.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The chooser is built only once, and later calls keep the first window and its phone
        // list. An empty phones array still creates a window, with an empty list.
        if (choisePhoneWindow == null) {
            choisePhoneWindow = new ChoisePhoneWindow(this, this);
            choisePhoneWindow.setData(strs);
        }
    }

    /**
     * 初始化医院信息
     */
    private void setHospitalInfo(final Hospital hospital) {
        // Stores the hospital before the views are filled, so click handlers created afterwards
        // see it.
        this.hospital = hospital;
        //设置医院图片
        imageLoader.displayImage(hospital.getCover(), hospitalImg,
                ImageLoaderOptions.getHosptalImageOptions(false));
        //设置医院名称
        hospitalName.setText(hospital.getName());
        //设置医院评分
        rateBar.setStars(hospital.getEvaluation());
        //设置医院的营业时间
        openTimeTv.setText(hospital.getBusiness_hours());
        //设置医院地址
        locationTv.setText(hospital.getLocation_address());
    }

    @Override
    protected void handleOnFailureResponseData(int code, String response, String tag) {
        // On failure only the dialog is dismissed: no section is filled, hospital stays null, and
        // call() shows the no-phone toast.
        super.handleOnFailureResponseData(code, response, tag);
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //body中优惠券列表的item点击监听
    private AdapterView.OnItemClickListener couponItemClickListener = new AdapterView.OnItemClickListener() {
        // With no header rows, the footer's position equals the number of shown rows. Example with
        // 5 coupons: tapping position 3 while 3 rows are shown expands to all 5; the footer then
        // sits at position 5, and tapping it takes the collapse branch below, going back to 3.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //如果点击的是底部优惠券的视图
            if (couponsList.size() == position) {
                //当可显示数据项的个数小于等于3时,此时的底部数据为更多的视图
                //点击展开更多优惠券的视图
                if (couponsList.size() <= 3) {
                    // With at most three rows shown, a footer tap flips isPickUp and the footer
                    // label and arrow, then refills couponsList with all coupons; subList(0, size)
                    // is the whole list.
                    if (!isPickUp) {
                        isPickUp = !isPickUp;
                        couponFooterTip.setText("收起");
                        arrowImg.setImageResource(R.mipmap.ic_up);
                    } else {
                        isPickUp = !isPickUp;
                        couponFooterTip.setText("查看更多相关优惠");
                        arrowImg.setImageResource(R.mipmap.ic_down);
                    }
                    //清空当前显示的数据
                    couponsList.clear();
                    //把所有数据重新加入显示数据集合
                    couponsList.addAll(allCouponData.subList(0, allCouponData.size()));
                    //更新数据
                    couponAdapter.notifyDataSetChanged();
                } else {
                    //此时的底部是收起视图
                    //收起相关优惠券,只显示前3条优惠券数据
                    isPickUp = false;
                    // Collapsing always resets isPickUp to false and the label to the "more" text,
                    // so the next footer tap expands again.
                    couponFooterTip.setText("查看更多相关优惠");
                    arrowImg.setImageResource(R.mipmap.ic_down);
                    //显示优惠所数据集合清空
                    couponsList.clear();
                    //将前三条数据添加之显示数据集合
                    couponsList.addAll(allCouponData.subList(0, 3));
                    //更新数据
                    couponAdapter.notifyDataSetChanged();
                }
            } else {//点击的是正常的优惠券列表
                Intent intent = new Intent(HosptalDetailsActivity.this, CouponDetailsActivity.class);
                // A row tap opens the coupon at that shown position, tagged as coming from the
                // hospital page.
                intent.putExtra("coupon_id", couponsList.get(position).getId());
                intent.putExtra("tag", "hospital_coupon");
                startActivity(intent);
            }
        }
    };

    //医院评论列表项的点击监听
    private AdapterView.OnItemClickListener hospitalCommentListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //如果点击的是底部更多相关评论的视图
            if (evaluationEntityList.size() == position) {
                //跳转到查看所有评论的界面
                Intent intent = new Intent(HosptalDetailsActivity.this, EvaluateHosptalListActivity.class);
                // Passes the id this screen was opened with, not the id from the response.
                intent.putExtra("hospital_id", hospital_id);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
