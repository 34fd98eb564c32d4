/*
 * Fills the whole view with a rounded rectangle, painted either with a theme color or with a
 * bitmap stretched to the view's layout size. The corner radius comes from the allCornerRadius
 * attribute. setImageBitmap builds a clamped BitmapShader, and onDraw puts it on the shared Paint
 * for one draw and then removes it. A separate RoundRectShape, with only its bottom corners
 * rounded, is resized in onLayout to the view width and a fixed height. onDraw paints with the
 * Paint and bounds rather than with that shape.
 */
package com.oplus.gallery.business_lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.gallery.foundation.ui.R;

public class FilterRoundedImageView extends View {
    /**
     * Shared paint: its color is the fallback fill, and it carries the bitmap shader only while
     * onDraw is running.
     */
    public final Paint paint = new Paint();
    public final Shape shape;

    /**
     * Null until setImageBitmap gets a usable bitmap, and set back to null for a null or recycled
     * one.
     */
    public BitmapShader shader = null;

    /**
     * Reused on every draw and reset to the view's current size each time.
     */
    public RectF bounds = new RectF();

    /**
     * Height in pixels given to the shape in onLayout, read once from a dimension resource.
     */
    public final int shapeHeight;

    public int cornerRadius;

    public FilterRoundedImageView(Context context) {
        this(context, null);
    }

    public FilterRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FilterRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterRoundedImageView);

        // Defaults to 0, which gives square corners.
        cornerRadius = mTypedArray.getDimensionPixelSize(R.styleable.FilterRoundedImageView_allCornerRadius, 0);
        mTypedArray.recycle();

        shapeHeight = context
                .getResources()
                .getDimensionPixelOffset(com.oplus.gallery.basebiz.R.dimen.common_filter_text_background_height);
        paint.setColor(
                context.getColor(com.oplus.gallery.basebiz.R.color.common_filter_background_color));
        // Filtering smooths the scaled bitmap, and anti-aliasing smooths the curved edges.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        float[] radii = new float[]{
                0, 0, // top-left
                0, 0, // top-right
                cornerRadius, cornerRadius, // bottom-right
                cornerRadius, cornerRadius, // bottom-left
        };

        shape = new RoundRectShape(radii, null, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int cnt = canvas.getSaveCount();
        // Restoring to the count taken before this save leaves the canvas state as the caller had
        // it.
        canvas.save();
        bounds.set(0, 0, getWidth(), getHeight());
        // With no shader, the paint's fill color is drawn, so the view shows the background color
        // until a bitmap is set.
        if (shader != null) {
            paint.setShader(shader);
        }
        // All four corners use cornerRadius here, unlike the shape, which rounds only the bottom
        // two.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        canvas.restoreToCount(cnt);
        // Detaching the shader keeps the paint color-only between draws, so a shader cleared to
        // null shows as plain color on the next draw.
        paint.setShader(null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != shape) {
            // Keeps the shape as wide as the view and shapeHeight tall after each layout pass.
            shape.resize(getWidth(), shapeHeight);
        }
    }

    /**
     * Expects layout params with pixel sizes, and scales the shader so the bitmap fills
     * params.width by params.height. For example, a 100x50 bitmap with 200x200 params gets a scale
     * of 2.0 by 4.0. CLAMP repeats the edge pixels beyond the bitmap.
     */
    public void setImageBitmap(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            shader = null;
            return;
        }
        shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ViewGroup.LayoutParams params = getLayoutParams();
        float sw = (float) params.width / bm.getWidth();
        float sh = (float) params.height / bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sw, sh);
        shader.setLocalMatrix(matrix);
        // postInvalidate allows this call from a thread other than the UI thread.
        postInvalidate();
    }
}
