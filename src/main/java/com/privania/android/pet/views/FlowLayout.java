/*
 * Measures and places children in rows, using the same wrap rule in both passes. A child starts a
 * new row when the row already holds something and the child's width with margins would pass the
 * content width. onMeasure adds up row heights and tracks the widest row; onLayout replays the
 * same walk with the measured sizes. Both passes stop new rows at mLimitLineNum. The LayoutParams
 * overrides convert any other params to MarginLayoutParams, which both passes cast to.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when a child does not fit, with each
 * child's margins. Children past the line limit (setLimitLineNum; 0 = none) are not shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Both passes test mLimitLineNum > 0, so zero or a negative value means no limit.
     */
    private int mLimitLineNum;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitLineNum(int limitLineNum) {
        mLimitLineNum = limitLineNum;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width the wrap test below is skipped, so every child goes on one
        // line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // No width is counted as used, so each child measures against the full spec less
            // padding and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps a child wider than maxLineWidth from wrapping before it: it
            // takes a row of its own.
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // At the cap the loop ends, so the overflowing child and all after it add no size;
                // limit 2 with children that need 3 rows measures 2 rows.
                if (mLimitLineNum > 0 && lines == mLimitLineNum)
                    break;
                lines++;
                // Closing a row: its width joins the widest-row check and its height the total.
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here, then padding is
        // added.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the content size under AT_MOST up to the bound, and takes the given
        // size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the view's width, so this is the content's right edge in the view's own
        // coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0, lines = 1;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Once full is set no more wrapping is tested, so every later child falls into the
            // hidden branch.
            if (!full && left > getPaddingLeft() && left + childWidth > maxRight) {
                // Unlike onMeasure there is no break here: the loop goes on so each remaining
                // child is still visited and laid out.
                if (mLimitLineNum > 0 && lines == mLimitLineNum) {
                    full = true;
                } else {
                    lines++;
                    left = getPaddingLeft();
                    top += lineHeight;
                    lineHeight = 0;
                }
            }
            if (full) {
                // Past the last allowed line: laid out empty, so it does not show.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The frame starts after the child's left and top margins; advancing left by
            // childWidth then steps over both horizontal margins.
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
            // The row height includes vertical margins, matching the height onMeasure added up.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets children read layout_margin attributes from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
