/*
 * Inflates titlebar into itself and keeps references to two alternative rows and three FrameLayout
 * slots. setLeft, setMiddle and setRight all go through setSlot. setNormalVisible and
 * setSearchVisible always set both rows' visibility at once, so exactly one of them shows. The bar
 * is the click listener of all three slots and passes each tap on to its own OnClickListener
 * interface.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.privania.android.pet.R;

/**
 * Title bar with left, middle and right slots that take the caller's views, and a search row
 * (layout_search) shown instead of them by setSearchVisible. Taps on a slot go to its
 * OnClickListener.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private View mNormalLayout;
    private View mSearchLayout;
    private FrameLayout mLeft;
    private FrameLayout mMiddle;
    private FrameLayout mRight;
    /**
     * Null until set; onClick then returns without doing anything.
     */
    private OnClickListener mOnClickListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this makes the inflated views children of the bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this);
        mNormalLayout = findViewById(R.id.rl_title);
        mSearchLayout = findViewById(R.id.layout_search_inner);
        mLeft = (FrameLayout) findViewById(R.id.fl_title_left);
        mMiddle = (FrameLayout) findViewById(R.id.fl_title_middle);
        mRight = (FrameLayout) findViewById(R.id.fl_title_right);
        mLeft.setOnClickListener(this);
        mMiddle.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    /**
     * The parameter type is TitleBar.OnClickListener, so this is an overload: no View click
     * listener is set on the bar itself.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setNormalVisible() {
        mNormalLayout.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.GONE);
    }

    public void setSearchVisible() {
        mNormalLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    public void setLeft(View view) {
        // Defaults to vertically centred at the slot's left edge; setRight mirrors this on the
        // right.
        setLeft(view, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void setLeft(View view, int gravity) {
        setSlot(mLeft, view, gravity);
    }

    public void setMiddle(View view) {
        setSlot(mMiddle, view, Gravity.CENTER);
    }

    public void setRight(View view) {
        setRight(view, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public void setRight(View view, int gravity) {
        setSlot(mRight, view, gravity);
    }

    public void setRightInvisible() {
        // INVISIBLE keeps the slot's space in the layout, unlike GONE; setRightVisible undoes it.
        mRight.setVisibility(View.INVISIBLE);
    }

    public void setRightVisible() {
        mRight.setVisibility(View.VISIBLE);
    }

    /**
     * A slot holds one view: a new one replaces the old.
     */
    private void setSlot(FrameLayout slot, View view, int gravity) {
        slot.removeAllViews();
        // WRAP_CONTENT with the given gravity places the view inside the slot. A view that already
        // has a parent makes addView throw IllegalStateException.
        slot.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener == null)
            return;
        if (v == mLeft) {
            mOnClickListener.onClickLeft();
        } else if (v == mMiddle) {
            mOnClickListener.onClickMiddle();
        } else {
            mOnClickListener.onClickRight(v);
        }
    }

    public interface OnClickListener {
        void onClickLeft();

        void onClickMiddle();

        void onClickRight(View v);
    }
}
