package com.privania.android.pet.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privania.android.pet.R;

/**
 * Bottom popup to take a photo (layout_camera) or pick one from the album (layout_photo); both
 * taps go to itemsOnClick.
 */
public class ChoisePhotoWindow extends PopupWindow {

    public ChoisePhotoWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pup_choise_photo, null);
        menuView.findViewById(R.id.layout_camera).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.layout_photo).setOnClickListener(itemsOnClick);
        BottomPopup.dismissOnClick(this, menuView.findViewById(R.id.btn_cancel));
        BottomPopup.setUp(this, menuView);
    }
}
