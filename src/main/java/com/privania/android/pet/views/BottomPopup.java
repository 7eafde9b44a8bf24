package com.privania.android.pet.views;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privania.android.pet.R;

/**
 * The set-up the bottom popups share, as in SelectCommitCanclePupwindow: full width, slides in
 * from the bottom, closes on Back, on a tap outside and on a tap above the panel (layout_pop).
 */
class BottomPopup {

    static void setUp(final PopupWindow window, final View menuView) {
        window.setContentView(menuView);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.SelectPicPopupAnimation);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = menuView.findViewById(R.id.layout_pop).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    window.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * A cancel button that only closes the window.
     */
    static void dismissOnClick(final PopupWindow window, View cancel) {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
}
