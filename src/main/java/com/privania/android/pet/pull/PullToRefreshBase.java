package com.privania.android.pet.pull;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privania.android.pet.R;

/**
 * A vertical container: a loading header above the refreshable view T. Pulling down while T is
 * at its top drags the header open; releasing it past its own height starts a refresh, which
 * shows the refreshing label until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The finger moves this many times further than the header opens.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mOnRefreshListener;

	private boolean mIsRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialMotionY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * Builds the view that the header is pulled above.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when T shows its very top, so that a downward drag means a pull.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Opens the header in its refreshing state and calls the refresh listener, if one is set.
	 */
	public void setRefreshing() {
		mIsRefreshing = true;
		mHeaderLayout.refreshing();
		setHeaderHeight(mHeaderLayout.getContentHeight());
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Closes the header after a refresh.
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		mHeaderLayout.reset();
		setHeaderHeight(0);
	}

	public boolean isRefreshing() {
		return mIsRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mIsRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsRefreshing) {
			return false;
		}
		float dy = event.getY() - mInitialMotionY;
		int pulled = Math.max(0, Math.round(dy / FRICTION));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over the empty view.
			mInitialMotionY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && dy > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				setHeaderHeight(pulled);
				mHeaderLayout.pulled(pulled >= mHeaderLayout.getContentHeight());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (event.getAction() == MotionEvent.ACTION_UP && pulled >= mHeaderLayout.getContentHeight()) {
					setRefreshing();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
		lp.height = height;
		mHeaderLayout.setLayoutParams(lp);
	}

	/**
	 * The header: pull_to_refresh_header_vertical, with its pull, release and refreshing labels.
	 */
	private static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private ImageView mHeaderImage;
		private View mHeaderProgress;
		private TextView mHeaderText;
		private TextView mSubHeaderText;
		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;

		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mHeaderProgress = findViewById(R.id.pull_to_refresh_progress);
			mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
			setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
			setReleaseLabel(context.getString(R.string.pull_to_refresh_release_label));
			reset();
		}

		/**
		 * Height of the header's content, measured at the width it is laid out in.
		 */
		int getContentHeight() {
			View inner = getChildAt(0);
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			inner.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return inner.getMeasuredHeight();
		}

		void pulled(boolean pastRelease) {
			mHeaderText.setText(pastRelease ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			mHeaderText.setText(mRefreshingLabel);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}

		void reset() {
			mHeaderText.setText(mPullLabel);
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mHeaderImage.setImageDrawable(drawable);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeaderText.setTypeface(tf);
		}
	}

	public static interface OnLastItemVisibleListener {

		/**
		 * Called when the last item of the list has come into view.
		 */
		public void onLastItemVisible();
	}

	public static interface OnRefreshListener<V extends View> {

		/**
		 * Called when a pull is released past the header, or on setRefreshing().
		 */
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}
}
