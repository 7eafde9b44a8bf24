/*
 * Profile screen: it shows the signed-in user's avatar and nickname from local storage, a
 * swipeable pager of that user's pets read from the local pet database with one indicator dot per
 * pet, and menu rows that open other activities. Every onResume rebuilds the pager and reloads the
 * profile. When the database holds no pets, the add-pet row is shown and the list is requested
 * from the server; GetPetsTask saves each pet returned and rebuilds the pager when any arrived.
 * The fragment is an EventBus subscriber from onCreate to onDestroy, and its handlers toggle two
 * red-dot indicators.
 */
package com.privania.android.pet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ActivityUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.AddPetActivity;
import com.privania.android.pet.activity.FeedbackActivity;
import com.privania.android.pet.activity.ModifyMeActivity;
import com.privania.android.pet.activity.ModifyPetActivity;
import com.privania.android.pet.activity.MyFavoriteActivity;
import com.privania.android.pet.activity.MyPetActivity;
import com.privania.android.pet.activity.MyQuestionActivity;
import com.privania.android.pet.activity.SettingActivity;
import com.privania.android.pet.activity.me.MyCommentsActivity;
import com.privania.android.pet.activity.me.MyCouponsActivity;
import com.privania.android.pet.activity.me.MyMessageActivity;
import com.privania.android.pet.activity.me.MyTopicsActivity;
import com.privania.android.pet.adapters.ViewPagerAdapter;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.event.FeedbackReply;
import com.privania.android.pet.event.NewQuestionMessage;
import com.privania.android.pet.event.ShowMessageDot;
import com.privania.android.pet.event.TopicMessage;
import com.privania.android.pet.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one onClick switch routes every menu row by its view
 * id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private CircleImageView ivAvatar;
    private CircleImageView ivPetAvatar;
    private TextView tvNickname;
    private RelativeLayout layoutMyComment;
    private RelativeLayout layoutMyCoupon;
    private RelativeLayout layoutMyTopic;
    private RelativeLayout layoutMe;
    private RelativeLayout layoutSetting;
    private RelativeLayout layoutMyQuestion;
    private RelativeLayout layoutFav;
    private LinearLayout layoutAddPet;
    private RelativeLayout layoutMyMessage;
    private RelativeLayout layoutFeedback;
    private ViewPager petViewPager;
    /**
     * Feedback-reply dot: shown by a sticky or posted FeedbackReply and hidden when the feedback
     * row is tapped.
     */
    private ImageView ivDot;
    /**
     * Message dot: topic and question events only show it, while ShowMessageDot can show or hide
     * it.
     */
    private ImageView ivMessageDot;

    private FrameLayout layoutMyPet;
    private LinearLayout dotLayout;

    /**
     * Only setDefaultPetAvatar assigns this: the pet flagged as default, else the user's first
     * pet, else null.
     */
    private Pet defaultPet;

    /**
     * Request code for the profile editor; onActivityResult reloads the profile only for this code
     * combined with RESULT_OK.
     */
    public static final int MODIFY = 1000;
    private static final String TAG = "MeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the onEventMainThread methods below are the
        // subscribers and run on the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me_new, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ivAvatar = (CircleImageView) view.findViewById(R.id.iv_circle_avatar);
        ivPetAvatar = (CircleImageView) view.findViewById(R.id.iv_circle_petavatar);
        layoutAddPet = (LinearLayout) view.findViewById(R.id.layout_pet);
        layoutFav = (RelativeLayout) view.findViewById(R.id.layout_fav);
        layoutAddPet.setOnClickListener(this);
        tvNickname = (TextView) view.findViewById(R.id.tv_name);
        layoutMyComment = (RelativeLayout) view.findViewById(R.id.layout_my_comment);
        layoutMyComment.setOnClickListener(this);
        layoutMyCoupon = (RelativeLayout) view.findViewById(R.id.layout_my_coupon);
        layoutMyCoupon.setOnClickListener(this);
        layoutMyTopic = (RelativeLayout) view.findViewById(R.id.layout_my_topic);
        layoutMyTopic.setOnClickListener(this);
        layoutMyMessage = (RelativeLayout) view.findViewById(R.id.layout_my_message);
        layoutMyMessage.setOnClickListener(this);
        layoutMe = (RelativeLayout) view.findViewById(R.id.layout_me);
        layoutMe.setOnClickListener(this);
        layoutSetting = (RelativeLayout) view.findViewById(R.id.layout_setting);
        layoutSetting.setOnClickListener(this);
        layoutMyQuestion = (RelativeLayout) view.findViewById(R.id.layout_my_question);
        layoutMyQuestion.setOnClickListener(this);
        layoutFav.setOnClickListener(this);
        layoutFeedback = (RelativeLayout) view.findViewById(R.id.layout_feedback);
        layoutFeedback.setOnClickListener(this);
        ivDot = (ImageView) view.findViewById(R.id.iv_dot);
        // A FeedbackReply posted as sticky before this view existed still lights the dot here, not
        // just replies that arrive later.
        if (EventBus.getDefault().getStickyEvent(FeedbackReply.class) != null) {
            ivDot.setVisibility(View.VISIBLE);
        }
        ivMessageDot = (ImageView) view.findViewById(R.id.iv_message_dot);
        layoutMyPet = (FrameLayout) view.findViewById(R.id.layout_my_pet);
        petViewPager = (ViewPager) view.findViewById(R.id.vp_pet);
        dotLayout = (LinearLayout) view.findViewById(R.id.layout_dot);
        ImageView ivMorePet = (ImageView) view.findViewById(R.id.iv_more);
        ImageView ivAddPet = (ImageView) view.findViewById(R.id.iv_add_pet);
        ivMorePet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.enterActivity(getActivity(), MyPetActivity.class);

            }
        });

        ivAddPet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.enterActivity(getActivity(), AddPetActivity.class);
            }
        });
        // initData also runs on every onResume and after a successful profile edit, so the header
        // follows stored values.
        initData();
    }

    private void initData() {
        // The stored avatar is a path appended to the image host prefix; an empty value falls back
        // to the bundled placeholder picture.
        String avatarUrl = StorageUtils.getString(getActivity(), "avatar");
        if (!Utils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage("http://cdn.app.example/" + avatarUrl, ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.pic_person_normal);
        }
        String nickname = StorageUtils.getString(getActivity(), "nickname");
        // The stored nickname is shown as is, so an empty stored value leaves the name blank.
        tvNickname.setText(nickname);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only this entry starts an activity for a result, so that edits to the profile
            // refresh the header through onActivityResult.
            case R.id.layout_me: {
                Intent intent = new Intent(getActivity(), ModifyMeActivity.class);
                startActivityForResult(intent, MODIFY);
            }
            break;
            case R.id.layout_fav:
                // Some entries log an analytics event before navigating and others log none; event
                // names are plain strings.
                MobclickAgent.onEvent(getActivity(), "click_my_save");
                ActivityUtils.enterActivity(getActivity(), MyFavoriteActivity.class);
                break;
            // layout_pet is the add-pet row, visible only when there are no pets, yet tapping it
            // opens the pet list screen.
            case R.id.layout_pet: {
                MobclickAgent.onEvent(getActivity(), "click_my_pet");
                Intent intent = new Intent(getActivity(), MyPetActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_my_question:
                MobclickAgent.onEvent(getActivity(), "click_my_question");
                ActivityUtils.enterActivity(getActivity(), MyQuestionActivity.class);
                break;
            case R.id.layout_my_message: {
                Intent message = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(message);
            }
            break;
            case R.id.layout_my_topic: {
                Intent topic = new Intent(getActivity(), MyTopicsActivity.class);
                startActivity(topic);
            }
            break;
            case R.id.layout_my_comment: {
                Intent comment = new Intent(this.getActivity(), MyCommentsActivity.class);
                startActivity(comment);
            }
            break;
            case R.id.layout_my_coupon:
                ActivityUtils.enterActivity(getActivity(), MyCouponsActivity.class);
                break;
            case R.id.layout_setting:
                ActivityUtils.enterActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.layout_feedback: {
                MobclickAgent.onEvent(getActivity(), "click_feedback");
                // Hidden on tap; the feedback page marks the reply read. A later FeedbackReply event shows it again.
                ivDot.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pager is rebuilt from the database on each resume, so pets added or edited in other
        // screens show up on return.
        setPetViewPager();
        initData();
        // Decides from shared state whether the message dot should show; the result reaches this
        // screen through the ShowMessageDot handler.
        Utils.judgeMessageDot(getActivity());
        // Analytics page timing; it is closed by the matching onPageEnd in onPause.
        MobclickAgent.onPageStart("MeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }

    /**
     * 显示宠物列表
     */
    public void setPetViewPager() {
        // Pets are looked up by the stored user id, so this shows only the current user's pets.
        String userId = StorageUtils.getString(getActivity(), "user_id");
        PetDBManager petDBManager = new PetDBManager(getActivity());
        final List<Pet> pets = petDBManager.queryForAll(userId);
        //layoutMyPet 的封装
        final ArrayList<View> viewList = new ArrayList<View>();
        final List<ImageView> dotList = new ArrayList<ImageView>();
        // Clearing the old dots first keeps repeated calls from onResume and GetPetsTask from
        // piling up indicators.
        dotLayout.removeAllViews();
        if (pets.size() != 0) {
            // With a single pet there is nothing to page between, so the dot row is hidden.
            if (pets.size() == 1) {
                dotLayout.setVisibility(View.GONE);
            } else {
                dotLayout.setVisibility(View.VISIBLE);
            }
            layoutMyPet.setVisibility(View.VISIBLE);
            layoutAddPet.setVisibility(View.GONE);
            for (int i = 0; i < pets.size(); i++) {
                final Pet pet = pets.get(i);
                // Inflated with no parent; the pager adapter attaches each page view when it is
                // shown.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_vp_pet, null);
                ImageView petAvatar = (ImageView) view.findViewById(R.id.iv_pet);
                ImageView petAvatarSex = (ImageView) view.findViewById(R.id.iv_pet_sex);
                TextView petName = (TextView) view.findViewById(R.id.tv_pet_name);
                TextView petCategory = (TextView) view.findViewById(R.id.tv_category_text);
                TextView petAge = (TextView) view.findViewById(R.id.tv_pet_age_text);
                // The photo path is appended even when empty, unlike the user avatar, which falls
                // back to a placeholder.
                ImageLoader.getInstance().displayImage("http://cdn.app.example/" + pet.getPhoto(), petAvatar);
                // Sex 1 shows the male icon; any other value, including the 0 that a missing
                // server field yields, shows the female icon.
                if (pet.getSex() == 1) {
                    petAvatarSex.setImageResource(R.mipmap.pic_pet_man);
                } else {
                    petAvatarSex.setImageResource(R.mipmap.pic_pet_woman);
                }
                petName.setText(pet.getNickname());
                petCategory.setText(Utils.getCategoryNameById(getActivity(), pet.getBreed_id()));
                // Birth is stored as an int and converted into displayable age text by TimeUtil.
                petAge.setText(TimeUtil.getPetAge(pet.getBirth()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ModifyPetActivity.class);
                        intent.putExtra("avatar", pet.getPhoto());
                        intent.putExtra("nickname", pet.getNickname());
                        intent.putExtra("category_id", pet.getBreed_id());
                        intent.putExtra("sex", pet.getSex());
                        intent.putExtra("birth", pet.getBirth());
                        intent.putExtra("weight", pet.getWeight());
                        intent.putExtra("isDefault", pet.getIs_default());
                        // The pet id is stored as a string but sent as an int, so it must be
                        // numeric or parseInt throws NumberFormatException.
                        intent.putExtra("petid", Integer.parseInt(pet.getId()));
                        intent.putExtra("sterilized", pet.isSterilized());
                        // Started without a result; changes made in the editor reach this screen
                        // through the rebuild in onResume.
                        getActivity().startActivity(intent);
                    }
                });
                viewList.add(view);

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.dot_normal);
                // Each dot is 5dp square converted to pixels, while leftMargin 15 is in raw
                // pixels.
                int size = (int) Utils.dp2px(getResources(), 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = 15;
                imageView.setLayoutParams(params);
                dotLayout.addView(imageView);
                dotList.add(imageView);
            }
            // A new adapter is built from this call's views each time, replacing whatever the
            // pager showed before.
            ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
            petViewPager.setAdapter(adapter);
            petViewPager.setCurrentItem(0);
            // In this branch pets is non-empty, so dotList has at least one entry and the first
            // page's dot can be focused.
            dotList.get(0).setImageResource(R.drawable.dot_focused);
            petViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Repaints every dot on each page change; for example with three pets,
                    // selecting page 2 makes dots 0 and 1 normal and dot 2 focused.
                    for (int j = 0; j < dotList.size(); j++) {
                        if (j == i) {
                            dotList.get(j).setImageResource(R.drawable.dot_focused);
                        } else {
                            dotList.get(j).setImageResource(R.drawable.dot_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            // With no local pets, the add-pet row replaces the pager and the list is fetched from
            // the server.
            layoutMyPet.setVisibility(View.GONE);
            layoutAddPet.setVisibility(View.VISIBLE);
            // Asynchronous; GetPetsTask handles the response and calls back into setPetViewPager.
            HttpRequestHelper.getInstance().getPetListMessage(getActivity(), new GetPetsTask());
        }
    }


    /**
     * Inner class, so it reaches the fragment's getActivity and setPetViewPager; it is created
     * once for each server fetch.
     */
    class GetPetsTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // A null body is ignored and the add-pet row stays visible.
            if (null != bytes) {
                String response = new String(bytes);
                LogUtils.logi(TAG, "onSuccess response == " + response);
                try {
                    // The body must be a top-level JSON array of pet objects; anything else lands
                    // in the JSONException branch.
                    JSONArray array = new JSONArray(response);
                    PetDBManager petDBManager = new PetDBManager(getActivity());
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);
                        Pet pet = new Pet();
                        // Weight is set only when the key is present and not null; otherwise the
                        // Pet keeps its default.
                        if (!object.isNull("weight")) {
                            pet.setWeight(object.optDouble("weight"));
                        }
                        // For missing keys the opt getters return defaults: 0 for ints, an empty
                        // string for strings and false for the boolean.
                        pet.setSex(object.optInt("sex"));
                        pet.setNickname(object.optString("nickname"));
                        pet.setPhoto(object.optString("photo_id"));
                        pet.setCreated_at(object.optInt("created_at"));
                        pet.setBirth(object.optInt("birth"));
                        pet.setBreed_id(object.optInt("breed_id"));
                        pet.setId(object.optString("id"));
                        pet.setUser_id(object.optString("user_id"));
                        pet.setSterilized(object.optBoolean("is_sterilized"));
                        // Upsert by pet id: an existing row is updated, otherwise a new one is
                        // saved, so repeated fetches do not duplicate pets.
                        if (petDBManager.containPetByPetid("" + pet.getId())) {
                            petDBManager.updateByPetid(pet, "" + pet.getId());
                        } else {
                            petDBManager.save(pet);
                        }
                    }
                    // Rebuilding only when pets arrived matters because an empty database makes
                    // setPetViewPager fetch again; an empty server list would otherwise start a
                    // fetch loop.
                    if (array.length() > 0) {
                        setPetViewPager();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Failures are ignored; the add-pet row remains and the next onResume tries again.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    /**
     * 设置默认宠物
     */
    private void setDefaultPetAvatar() {
        // Resolves the header pet: first the pet flagged as default, then the user's first pet,
        // and with neither the pet avatar is hidden.
        String userId = StorageUtils.getString(getActivity(), "user_id");
        PetDBManager petDBManager = new PetDBManager(getActivity());
        defaultPet = petDBManager.queryByDefault(true, userId);
        if (defaultPet != null) {
            ivPetAvatar.setVisibility(View.VISIBLE);
            // An empty photo path uses the bundled pet placeholder rather than a remote image; the
            // fallback branch below does the same.
            if (Utils.isEmpty(defaultPet.getPhoto())) {
                ivPetAvatar.setImageResource(R.mipmap.pic_pet_normal);
            } else {
                ImageLoader.getInstance().displayImage("http://cdn.app.example/" + defaultPet.getPhoto(), ivPetAvatar);
            }
        } else {
            defaultPet = petDBManager.queryFirst(userId);
            if (defaultPet != null) {
                ivPetAvatar.setVisibility(View.VISIBLE);
                if (Utils.isEmpty(defaultPet.getPhoto())) {
                    ivPetAvatar.setImageResource(R.mipmap.pic_pet_normal);
                } else {
                    ImageLoader.getInstance().displayImage("http://cdn.app.example/" + defaultPet.getPhoto(), ivPetAvatar);
                }
            } else {
                ivPetAvatar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are required: a cancelled edit or any other request code leaves the header
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == MODIFY) {
            initData();
        }
    }

    /**
     * Shows the feedback dot; it stays until the feedback row is tapped.
     */
    public void onEventMainThread(FeedbackReply feedbackReply) {
        ivDot.setVisibility(View.VISIBLE);
    }

    /**
     * Topic and question events only ever show the message dot; hiding it is left to
     * ShowMessageDot.
     */
    public void onEventMainThread(TopicMessage topicMessage) {
        ivMessageDot.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(NewQuestionMessage newQuestionMessage) {
        ivMessageDot.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(ShowMessageDot dot) {
        // Unlike the other handlers this one can also hide the dot, according to the flag carried
        // by the event.
        if (dot.isShow()) {
            ivMessageDot.setVisibility(View.VISIBLE);
        } else {
            ivMessageDot.setVisibility(View.GONE);
        }
    }
}
