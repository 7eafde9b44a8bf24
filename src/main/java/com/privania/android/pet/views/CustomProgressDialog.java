package com.privania.android.pet.views;

import android.app.Dialog;
import android.content.Context;

import com.privania.android.pet.R;

/**
 * Loading spinner shown over the screen while a page loads; Back closes it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
