/*
 * Bottom popup for choosing the user's sex, with the same wiring as the pet version but the
 * pup_choise_sex layout. The options go to itemsOnClick, and the cancel button only dismisses.
 */
package com.privania.android.pet.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privania.android.pet.R;

/**
 * Bottom popup to pick the user's sex (layout_boy, layout_girl); both taps go to itemsOnClick.
 */
public class ChoiseSexWindow extends PopupWindow {

    public ChoiseSexWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pup_choise_sex, null);
        menuView.findViewById(R.id.layout_boy).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.layout_girl).setOnClickListener(itemsOnClick);
        BottomPopup.dismissOnClick(this, menuView.findViewById(R.id.btn_cancel));
        BottomPopup.setUp(this, menuView);
    }
}
