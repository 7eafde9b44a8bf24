/*
 * Abstract base activity that manages a TitleBar view found by id and offers setters for its left,
 * middle and right slots and its background, plus ready-made layouts such as a back icon with a
 * title. The bar is looked up lazily by checkTitleBar on first use, so the content view holding
 * titlebar_layout must already be set when a setter runs. Left clicks finish the activity; middle
 * and right clicks do nothing unless a subclass overrides them. The BaseActivity hooks have empty
 * bodies, so subclasses override only the ones they need.
 */
package com.privania.android.pet.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.views.TitleBar;

public abstract class TitleBarActivity extends BaseActivity implements TitleBar.OnClickListener {

    /**
     * Stays null until checkTitleBar first runs.
     */
    private TitleBar mTitleBar;

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_layout);
        // Makes this activity the bar's click listener, so the onClick methods below receive its
        // clicks.
        mTitleBar.setOnClickListener(this);
    }

    public void setTitleBarBackgroundColor(int color) {
        checkTitleBar();
        mTitleBar.setBackgroundColor(color);
    }

    /**
     * Unlike the slot setters, this method and the other visibility methods skip checkTitleBar, so
     * a checked setter must have run first to set mTitleBar.
     */
    public void setNormalVisible() {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setNormalVisible();
    }

    public void setTitleBarGone() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void setSearchVisible() {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setSearchVisible();
    }
    
    public void setTitleLeft(View view) {
        checkTitleBar();
        mTitleBar.setLeft(view);
    }
    
    public void setTitleLeft(View view, int gravity) {
        checkTitleBar();
        mTitleBar.setLeft(view,gravity);
    }

    public void setTitleMiddle(View view) {
        checkTitleBar();
        mTitleBar.setMiddle(view);
    }

    public void setTitleRight(View view) {
        checkTitleBar();
        mTitleBar.setRight(view);
    }
    
    public void setTitleRight(View view, int gravity) {
        checkTitleBar();
        mTitleBar.setRight(view,gravity);
    }

    public void setTitleRightInvisible() {
        mTitleBar.setRightInvisible();
    }

    public void setTitleRightVisible() {
        mTitleBar.setRightVisible();
    }

    private void checkTitleBar() {
        if (mTitleBar == null) {
            initTitleBar();
        }
    }

    @Override
    public void onClickLeft() {
        // By default a left click closes the screen; subclasses override this for other behaviour.
        finish();
    }

    @Override
    public void onClickMiddle() {

    }

    @Override
    public void onClickRight(View v) {
    }

    public void setBackTitleBar(String text) {
    	// Defaults to white title text, the ic_nav_back icon and the main_color background.
    	setBackTitleBar(text, Color.WHITE, R.mipmap.ic_nav_back, getResources().getColor(R.color.main_color));
    }
    
    public void setBackTitleBar(String text, int textColor, int backImgId, int bkColor) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(textColor);
        // Title is 20sp here; setBothTitleBar uses 17sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ImageView iv = new ImageView(this);
        iv.setImageResource(backImgId);
        // The first checked setter finds and wires the bar; later calls reuse it.
        setTitleLeft(iv);
        setTitleMiddle(tv);
        setTitleBarBackgroundColor(bkColor);
    }
    
    public void setBothTitleBar(String text, int textColor, int backImgId, int bkColor, String textLeft) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        ImageView iv = new ImageView(this);
        iv.setImageResource(backImgId);
        setTitleLeft(iv);
        setTitleMiddle(tv);
        // The right slot gets a plain text view in the title colour at default size.
        TextView tvBack = new TextView(this);
        tvBack.setText(textLeft);
        tvBack.setTextColor(textColor);
        setTitleRight(tvBack);
        setTitleBarBackgroundColor(bkColor);
    }
    
    /**
     * Leaves the middle and right slots as they already are.
     */
    public void setOnlyBackTitleBar(int backImgId, int bkColor) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(backImgId);
        setTitleLeft(iv);
        setTitleBarBackgroundColor(bkColor);
    }
    
	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		
	}

	@Override
	protected void handleOnFailureResponseData(int statusCode, String response,
			String tag) {
		
	}

	@Override
	protected void setActivityContentView() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}
}
