/*
 * Shows a full-width popup with a message and a confirm button whose texts come from the
 * constructor. Taps on the confirm and cancel buttons go to the caller's listener, and a touch
 * released above the layout_pop panel closes the window. The constructor only configures the
 * window; showing it is up to the caller.
 */
package com.privania.android.pet.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.R;

public class SelectCommitCanclePupwindow extends PopupWindow {
    private Button btnSure;
    private Button btnCancel;
    private TextView tv;
    private View mMenuView;

    public SelectCommitCanclePupwindow(Activity context, View.OnClickListener itemsOnClick, String string, String surestring) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pup_commit_cancle_layout, null);
        btnSure = (Button) mMenuView.findViewById(R.id.btn_confirm);
        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        tv = (TextView) mMenuView.findViewById(R.id.tv);
        tv.setText(string);
        btnSure.setText(surestring);
        // 取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按钮监听
        btnSure.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.SelectPicPopupAnimation);
        // ARGB value with zero alpha, so the window background is fully transparent and only the
        // layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Applies the settings above to the window; while the popup is not showing this has no
        // visible effect.
        update();
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the panel inside mMenuView; the event's y is in the same
                // coordinates, so y < height means the finger was lifted over the area above the
                // panel.
                int height = mMenuView.findViewById(R.id.layout_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on mMenuView, including down and move
                // events, so touches on its empty area go no further.
                return true;
            }
        });
    }
}
