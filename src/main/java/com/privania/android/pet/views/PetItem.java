/*
 * Builds a horizontal row that shows one pet. setContent fills a name label cut to eight
 * characters, an age-and-breed label, one of two avatar-and-icon pairs chosen by the sex value,
 * and an optional check box. Every constructor runs init, which inflates the row layout, looks the
 * child views up into the fields and builds the image-loading options. setContent relies on those
 * fields, so it only works on a constructed row.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.entities.Pet;

public class PetItem extends LinearLayout {
    private Context context;
    private CircleImageView manAvatar;
    private CircleImageView femaleAvatar;
    private TextView tvName;
    private TextView tvCategory;
    private CheckBox checkPet;
    private ImageView ivMan;
    private ImageView ivFemale;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public PetItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PetItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns the row's check box so a caller can attach listeners or read its state; it is hidden
     * unless setContent ran with type true.
     */
    public CheckBox getCheckPet() {
        return checkPet;
    }

    /**
     * Binds one pet into the row. type shows the check box, and it is ticked when the pet id
     * equals checkid and unticked otherwise.
     */
    public void setContent(Pet pet, boolean type, String checkid) {
        // Names longer than eight characters are cut: a ten-character name keeps its first eight
        // and gains "...", eleven characters in all. A null nickname throws here.
        if (pet.getNickname().length() > 8) {
            String nickname = pet.getNickname().substring(0, 8) + "...";
            tvName.setText(nickname);
        } else {
            tvName.setText(pet.getNickname());
        }

        // The age text from TimeUtil and the breed name looked up from breed_id are joined with 的.
        tvCategory.setText(TimeUtil.getPetAge(pet.getBirth()) + "的" + Utils.getCategoryNameById(context, pet.getBreed_id()));

        // Only sex value 1 takes this branch; any other value shows the female pair. Both branches
        // set every visibility, so a row bound again with the other value keeps no view from the
        // earlier call.
        if (pet.getSex() == 1) {
            ivFemale.setVisibility(View.GONE);
            femaleAvatar.setVisibility(View.GONE);
            ivMan.setVisibility(View.VISIBLE);
            manAvatar.setVisibility(View.VISIBLE);
            ivMan.setImageResource(R.mipmap.pic_pet_man);
            manAvatar.setBorderColor(Color.parseColor("#4CB3FF"));
            // The photo field is appended to a fixed prefix; when loading fails or the address is
            // empty, the placeholder from options is shown instead.
            mImageLoader.displayImage("http://static.images.example/" + pet.getPhoto(), manAvatar, options);
        } else {
            ivMan.setVisibility(View.GONE);
            manAvatar.setVisibility(View.GONE);
            ivFemale.setVisibility(View.VISIBLE);
            femaleAvatar.setVisibility(View.VISIBLE);
            ivFemale.setImageResource(R.mipmap.pic_pet_woman);
            femaleAvatar.setBorderColor(Color.parseColor("#ED7979"));
            mImageLoader.displayImage("http://static.images.example/" + pet.getPhoto(), femaleAvatar, options);
        }

        if (type) {
            checkPet.setVisibility(View.VISIBLE);
            // Ticked only when the ids are equal; a null checkid leaves the box unticked, while a
            // null pet id throws.
            checkPet.setChecked(pet.getId().equals(checkid));
        } else {
            checkPet.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // The stub, empty-address and failure images are the same default pet picture; results are
        // cached in memory and on disk, and RGB_565 decodes at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_pet_normal)
                .showImageForEmptyUri(R.mipmap.pic_pet_normal)
                .showImageOnFail(R.mipmap.pic_pet_normal)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        setOrientation(LinearLayout.HORIZONTAL);

        // Inflated without a parent, so the layout's root size attributes are not applied; addView
        // below gives it this LinearLayout's default params.
        View petview = LayoutInflater.from(context).inflate(R.layout.item_pet, null, false);

        manAvatar = (CircleImageView) petview.findViewById(R.id.iv_man_avatar);
        femaleAvatar = (CircleImageView) petview.findViewById(R.id.iv_female_avatar);
        tvName = (TextView) petview.findViewById(R.id.tv_name);
        tvCategory = (TextView) petview.findViewById(R.id.tv_category_age);
        checkPet = (CheckBox) petview.findViewById(R.id.check_pet);
        ivMan = (ImageView) petview.findViewById(R.id.iv_man);
        ivFemale = (ImageView) petview.findViewById(R.id.iv_female);

        addView(petview);
    }
}
