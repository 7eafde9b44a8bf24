/*
 * Bottom popup filled with one tappable row per phone number through setData. A tap closes the
 * popup, opens the dialer with that number and then passes the tapped row to the caller's
 * listener. The cancel button only closes the popup.
 */
package com.privania.android.pet.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.R;

import java.util.List;

/**
 * Bottom popup listing a hospital's phone numbers. A tap on a number opens the dialer with it,
 * closes the popup and is passed on to itemsOnClick.
 */
public class ChoisePhoneWindow extends PopupWindow {
    private final Activity mContext;
    private final View.OnClickListener mItemsOnClick;
    private final LinearLayout mPhoneLayout;

    public ChoisePhoneWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        mItemsOnClick = itemsOnClick;
        View menuView = LayoutInflater.from(context).inflate(R.layout.pupop_phone_list, null);
        mPhoneLayout = (LinearLayout) menuView.findViewById(R.id.layout_phone);
        BottomPopup.dismissOnClick(this, menuView.findViewById(R.id.btn_cancel));
        BottomPopup.setUp(this, menuView);
    }

    public void setData(List<String> phones) {
        // Clearing first makes a repeat call replace the rows rather than append to them; an empty
        // list leaves no number rows.
        mPhoneLayout.removeAllViews();
        for (final String phone : phones) {
            // Inflating with attach false takes layout params from mPhoneLayout without adding the
            // row, which addView does once the row is filled in.
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_phone_text, mPhoneLayout, false);
            ((TextView) item.findViewById(R.id.tv_phone)).setText(phone);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before starting the dialer means the popup is already closing
                    // when the new activity opens; itemsOnClick then receives the tapped row view.
                    dismiss();
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    mItemsOnClick.onClick(v);
                }
            });
            mPhoneLayout.addView(item);
        }
    }
}
