/*
 * Sets up an update prompt. The constructor wires both buttons and, for a forced update, removes
 * the way out. setContent fills the three text lines from an UpdateInfo and can be called any time
 * after construction. Both buttons share onClick, which closes the dialog and then maps the
 * clicked id to a position.
 */
package com.privania.android.pet.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.domain.UpdateInfo;

/**
 * Offers a new version: its number, size and change log. "Update" is position 0 and "later"
 * position 1; a forced update has no "later" and cannot be cancelled.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private ItemClickListener mItemClickListener;

    public UpdateDialog(Context context, boolean isForce) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.update_dialog);
        findViewById(R.id.update).setOnClickListener(this);
        View cancel = findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        if (isForce) {
            // GONE removes the later button, and setCancelable(false) makes Back and outside
            // touches leave the dialog open.
            cancel.setVisibility(View.GONE);
            setCancelable(false);
        }
    }

    /**
     * info must not be null; its fields are joined into strings, so a null version shows as
     * "null".
     */
    public void setContent(UpdateInfo info) {
        ((TextView) findViewById(R.id.update_msg)).setText("新版本：" + info.version);
        ((TextView) findViewById(R.id.update_msg1)).setText("大小：" + info.targetSize);
        ((TextView) findViewById(R.id.update_msg2)).setText(info.updateLog);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for either button before the listener runs.
        dismiss();
        if (mItemClickListener != null) {
            // Any id other than update maps to 1; the only other view wired here is btn_cancel.
            mItemClickListener.onItemClick(v, v.getId() == R.id.update ? 0 : 1);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
