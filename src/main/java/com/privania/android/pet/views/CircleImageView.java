/*
 * Draws its drawable as a centre-cropped disc and then a ring around it, instead of the normal
 * ImageView drawing. onDraw turns the drawable into a bitmap and scales it to cover the view
 * through a shader matrix. It then draws the disc inset by the border width and strokes the ring
 * so its outer edge meets the circle's edge.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privania.android.pet.R;

/**
 * ImageView that shows its image cropped to a centred circle, inside a ring of border_width in
 * border_color (2dp white unless the layout sets them).
 */
public class CircleImageView extends ImageView {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // The default is 2dp converted to pixels, for example 6px at density 3; a border width of
        // 0 draws no ring.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width,
                Math.round(2 * getResources().getDisplayMetrics().density));
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        // Triggers a redraw so the new colour shows without waiting for another layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without an image or before the view has a size.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        // The circle fits the shorter side, so a 200x100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(width, height) / 2f;
        if (bitmap != null) {
            // Centre-crop the image over the circle.
            float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            mBitmapPaint.setShader(shader);
            // The image is inset by the full border width so the ring never covers it.
            canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            // The stroke is centred on its path, so half the width inward puts the outer edge on
            // radius. With radius 50 and width 4 the ring spans 46 to 50, matching the image
            // radius of 46.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // The BitmapDrawable's own bitmap is used as is, and may be null, which onDraw checks.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report a non-positive value and are rendered at the
        // view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // Other drawables are drawn into a new ARGB_8888 bitmap on every onDraw call.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
