/*
 * Inflates the share layout and sends the four target rows to the caller's listener. It then hands
 * the cancel button and the content view to the BottomPopup helpers.
 */
package com.privania.android.pet.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privania.android.pet.R;

/**
 * Bottom popup of share targets (layout_r_chat, layout_r_circle, layout_r_sina, layout_r_qzone);
 * the taps go to itemsOnClick.
 */
public class SelectShareWindow extends PopupWindow {

    public SelectShareWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_share_dialog, null);
        menuView.findViewById(R.id.layout_r_chat).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.layout_r_circle).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.layout_r_sina).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.layout_r_qzone).setOnClickListener(itemsOnClick);
        // Cancel goes to BottomPopup rather than to itemsOnClick, so the caller's listener never
        // receives a cancel tap.
        BottomPopup.dismissOnClick(this, menuView.findViewById(R.id.btn_cancel));
        BottomPopup.setUp(this, menuView);
    }
}
