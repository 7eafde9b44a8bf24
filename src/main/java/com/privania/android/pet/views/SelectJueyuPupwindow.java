package com.privania.android.pet.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privania.android.pet.R;

/**
 * Bottom popup asking whether the pet is sterilized: btn_yes, btn_no and btn_cancel all go to
 * itemsOnClick, which closes it.
 */
public class SelectJueyuPupwindow extends PopupWindow {

    public SelectJueyuPupwindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pup_jueyu_layout, null);
        menuView.findViewById(R.id.btn_yes).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_no).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        BottomPopup.setUp(this, menuView);
    }
}
