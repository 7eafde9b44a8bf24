/*
 * Slows ViewPager page changes. controlViewPagerSpeed uses reflection to replace the pager's
 * private mScroller field with a Scroller that ignores any requested duration and always runs
 * DURATION (800 ms) on a decelerating curve. Call it once for each pager that should be slowed. If
 * the field can't be found or set, the stack trace is printed and the pager keeps its own
 * scroller.
 */
package com.privania.android.pet.Utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 翻页的动画（轮播图）
 */
public class ViewPageScrollAnim {

	private static final int DURATION = 800;

	public static void controlViewPagerSpeed(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new FixedSpeedScroller(viewPager.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class FixedSpeedScroller extends Scroller {

		FixedSpeedScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The caller's duration is dropped, so a short flick and a long jump both take the
			// same 800 ms.
			super.startScroll(startX, startY, dx, dy, DURATION);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, DURATION);
		}
	}
}
