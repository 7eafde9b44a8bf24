/*
 * Builds a tag that toggles entirely in code. The check mark is replaced by a transparent
 * drawable. Background and text colour are state lists keyed on state_checked, so CheckBox's own
 * toggle on tap switches the look. setContent stores a symptom id with the label, and getSymptomId
 * reads it back.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.privania.android.pet.R;

/**
 * A symptom tag for a FlowLayout: a tap toggles it between lable_shape_off and lable_shape_on.
 */
public class Lable extends CheckBox {
    /**
     * Only set through setContent; null until then.
     */
    private String symptomId;

    public Lable(Context context) {
        super(context);
        // ColorDrawable(0) is fully transparent, so no check mark shows while the checkbox still
        // toggles.
        setButtonDrawable(new ColorDrawable(0));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.lable_shape_on));
        // StateListDrawable takes the first matching entry and the empty set matches any state, so
        // this default must follow the checked entry.
        background.addState(new int[]{}, getResources().getDrawable(R.drawable.lable_shape_off));
        setBackgroundDrawable(background);
        // Same order rule as the background: the checked colour first, the default second.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getResources().getColor(R.color.popup_panel), getResources().getColor(R.color.popup_text)}));
        // 12dp horizontal and 5dp vertical padding, rounded; at density 1.5 that is 18 and 8 (7.5
        // rounds up).
        int h = Math.round(12 * getResources().getDisplayMetrics().density);
        int v = Math.round(5 * getResources().getDisplayMetrics().density);
        setPadding(h, v, h, v);
    }

    public void setContent(String text, String symptomId) {
        setText(text);
        this.symptomId = symptomId;
    }

    public String getSymptomId() {
        return symptomId;
    }
}
