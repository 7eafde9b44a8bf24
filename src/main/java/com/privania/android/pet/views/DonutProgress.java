/*
 * Draws a progress ring. The constructor reads three colours from the DonutProgress attributes,
 * falling back to defaults, and sizes the strokes and text in dp. setProgress clamps the value and
 * invalidates. onDraw then splits the circle into an unfinished and a finished arc inside the
 * largest square at the top-left of the view and centres the percentage text in it.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privania.android.pet.R;

/**
 * A ring filled clockwise from the top to progress out of 100, with "progress%" in its middle.
 */
public class DonutProgress extends View {
    /**
     * Full scale of progress: the sweep is 360 * progress / MAX degrees.
     */
    private static final int MAX = 100;
    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DonutProgress);
        mFinishedPaint.setColor(a.getColor(R.styleable.DonutProgress_donut_finished_color, Color.rgb(66, 145, 241)));
        mUnfinishedPaint.setColor(a.getColor(R.styleable.DonutProgress_donut_unfinished_color, Color.rgb(204, 204, 204)));
        mTextPaint.setColor(a.getColor(R.styleable.DonutProgress_donut_text_color, Color.rgb(66, 145, 241)));
        a.recycle();
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        // 4dp stroke; at density 2 that is 8px.
        mFinishedPaint.setStrokeWidth(4 * density);
        mUnfinishedPaint.setStrokeWidth(4 * density);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 becomes 0 and 150 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so the ring is inset by half its width to stay
        // inside the view: an 8px stroke gives a 4px inset.
        float inset = mFinishedPaint.getStrokeWidth() / 2;
        // The smaller side keeps the ring circular in a non-square view.
        float size = Math.min(getWidth(), getHeight());
        mRect.set(inset, inset, size - inset, size - inset);
        // At progress 25 the sweep is 90: the unfinished arc runs from 0 degrees (3 o'clock) for
        // 270 degrees, and the finished arc runs from -90 (12 o'clock) for 90 degrees, clockwise.
        float sweep = 360f * mProgress / MAX;
        canvas.drawArc(mRect, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRect, -90, sweep, false, mFinishedPaint);
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down by
        // half the glyph height and centres the text on size/2.
        float baseline = size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", size / 2, baseline, mTextPaint);
    }
}
