package com.privania.android.pet.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privania.android.pet.R;

/**
 * Asks to confirm a deletion: the text names what goes. Confirming closes the dialog and calls
 * the ItemClickListener with position 0; cancelling only closes it.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
    private ItemClickListener mItemClickListener;

    public DeleteDialog(Context context, String text) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_delete);
        TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setText(text);
        tvDelete.setOnClickListener(this);
        findViewById(R.id.tv_cacel).setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_delete && mItemClickListener != null) {
            mItemClickListener.onItemClick(v, 0);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
