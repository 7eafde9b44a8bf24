package com.privania.android.pet.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.event.ChoiseHospitalWindowDismiss;
import com.privania.android.pet.event.HosptalConditions;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void titleBarSlotsReportToItsListener() {
        TitleBar bar = new TitleBar(activity, null);
        bar.setOnClickListener(new TitleBar.OnClickListener() {
            public void onClickLeft() { calls.add("left"); }
            public void onClickMiddle() { calls.add("middle"); }
            public void onClickRight(View v) { calls.add("right"); }
        });
        bar.setLeft(new TextView(activity));
        bar.setRight(new TextView(activity));
        bar.findViewById(R.id.fl_title_left).performClick();
        bar.findViewById(R.id.fl_title_middle).performClick();
        bar.findViewById(R.id.fl_title_right).performClick();
        assertEquals("[left, middle, right]", calls.toString());
    }

    /**
     * The screens tell the picks apart by these ids.
     */
    @Test
    public void bottomPopupsPassTheirItemTapsOn() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(activity.getResources().getResourceEntryName(v.getId()));
            }
        };
        tap(new ChoisePhotoWindow(activity, listener), R.id.layout_camera, R.id.layout_photo);
        tap(new ChoisePetSexWindow(activity, listener), R.id.layout_boy, R.id.layout_girl);
        tap(new ChoiseSexWindow(activity, listener), R.id.layout_boy);
        tap(new SelectJueyuPupwindow(activity, listener), R.id.btn_yes, R.id.btn_no, R.id.btn_cancel);
        tap(new SelectShareWindow(activity, listener), R.id.layout_r_chat, R.id.layout_r_circle, R.id.layout_r_sina, R.id.layout_r_qzone);
        assertEquals("[layout_camera, layout_photo, layout_boy, layout_girl, layout_boy, btn_yes, btn_no, btn_cancel,"
                + " layout_r_chat, layout_r_circle, layout_r_sina, layout_r_qzone]", calls.toString());
    }

    private void tap(PopupWindow window, int... ids) {
        for (int id : ids) {
            window.getContentView().findViewById(id).performClick();
        }
    }

    public void onEvent(HosptalConditions c) {
        calls.add(c.getType() + " " + c.getConidtions() + " " + c.getParent());
    }

    public void onEvent(ChoiseHospitalWindowDismiss d) {
        calls.add("dismiss " + d.getType());
    }

    @Test
    public void hospitalConditionPickPostsTheConditionAndTheDismiss() {
        EventBus.getDefault().register(this);
        try {
            ChoiseHosptalConditionWindow window = new ChoiseHosptalConditionWindow(activity);
            window.showByType(2, "全部", "深圳市");
            window.showAsDropDown(activity.getWindow().getDecorView());
            ListView list = (ListView) window.getContentView().findViewById(R.id.listview);
            list.performItemClick(null, 1, 1);
            window.showByType(1, "广州市", "广州市");
            window.showAsDropDown(activity.getWindow().getDecorView());
            list.performItemClick(null, 1, 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[2 福田区 深圳市, dismiss 2, 1 深圳市 深圳市, dismiss 1]", calls.toString());
    }
}
