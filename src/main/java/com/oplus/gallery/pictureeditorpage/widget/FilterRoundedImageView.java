/*
 * Draws a filter preview tile. A bitmap is scaled to the view's layout size through a shader and
 * filled into a rounded rectangle, which can be inset to a fixed image size and centered. A second
 * bitmap can cover it, drawn inside a shape whose bottom corners are rounded. Sizes and radii come
 * from styled attributes at construction, and the shape is resized on each layout. setImageBitmap
 * and setTextBackgroundResource swap the shaders that onDraw applies to one shared Paint; without
 * an image shader, the paint's plain background color fills the rectangle.
 */
package com.oplus.gallery.pictureeditorpage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.oplus.gallery.photoeditor.R;

public class FilterRoundedImageView extends View {
    /**
     * Covers the whole view; its bounds follow the view size through onLayout.
     */
    public final Shape shape;

    public final Paint paint = new Paint();
    // Background for the text part
    public BitmapShader textBackgroundShader = null;
    /**
     * Set by setImageBitmap; while null, onDraw paints the plain color.
     */
    public BitmapShader imageShader = null;
    public int outCornerRadius = 0;
    public int imageCornerRadius = 0;
    /**
     * -1 means the image uses the full view size on that axis; a positive value is centered inside
     * the view.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;
    public int textBackgroundResId = 0;

    public FilterRoundedImageView(final Context context) {
        this(context, null);
    }

    public FilterRoundedImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FilterRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle,
                                  final int res) {
        super(context, attrs, defStyle, res);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.picture_FilterRoundedImageView);
        outCornerRadius = array.getDimensionPixelSize(
                R.styleable.picture_FilterRoundedImageView_picture_outCornerRadius, 0);
        imageCornerRadius = array.getDimensionPixelSize(
                R.styleable.picture_FilterRoundedImageView_picture_imageCornerRadius, 0);
        imageWidth = array.getDimensionPixelSize(
                R.styleable.picture_FilterRoundedImageView_picture_imageWidth,
                -1);
        imageHeight = array.getDimensionPixelSize(
                R.styleable.picture_FilterRoundedImageView_picture_imageHeight,
                -1);
        array.recycle();
        paint.setColor(context.getColor(R.color.picture3d_filter_menu_item_void_background_color));
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // first four zeros keep the top corners square.
        float[] f = new float[8];
        f[0] = 0;
        f[1] = 0;
        f[2] = 0;
        f[3] = 0;
        f[4] = outCornerRadius;
        f[5] = outCornerRadius;
        f[6] = outCornerRadius;
        f[7] = outCornerRadius;
        // rounded bottom corners only
        shape = new RoundRectShape(f, null, null);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // Centers the image area: a 120-pixel-wide view with imageWidth 100 gives offsetLeft 10
        // and a rect from 10 to 110.
        int offsetLeft = imageWidth > 0 ? (getWidth() - imageWidth) / 2 : 0;
        int offsetTop = imageHeight > 0 ? (getHeight() - imageHeight) / 2 : 0;
        RectF rect = new RectF(offsetLeft, offsetTop, getWidth() - offsetLeft, getHeight() - offsetTop);
        if (imageShader != null) {
            paint.setShader(imageShader);
        }
        // The paint's color shows only while no shader is set.
        canvas.drawRoundRect(rect, imageCornerRadius, imageCornerRadius, paint);
        if (textBackgroundShader != null) {
            paint.setShader(textBackgroundShader);
            shape.draw(canvas, paint);
        }
        canvas.restoreToCount(saveCount);
        // Resetting the shared paint means a frame where imageShader is null draws the plain
        // color, not the last shader used.
        paint.setShader(null);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shape != null) {
            // The shape draws within its own resized bounds from the canvas origin, so it must
            // match the current view size.
            shape.resize(getWidth(), getHeight());
        }
    }

    public void setImageBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            imageShader = null;
            return;
        }
        imageShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        float width = params.width;
        float height = params.height;
        Matrix matrix = new Matrix();
        // Stretches the bitmap to the layout-param size on each axis; e.g. 100x100 params and a
        // 200x150 bitmap give scales 0.5 and about 0.667, so the shader fills that area.
        matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        imageShader.setLocalMatrix(matrix);
        // postInvalidate schedules a redraw and can be called off the UI thread.
        postInvalidate();
    }

    public void setTextBackgroundResource(final Resources res, final int resourceId) {
        // Non-positive ids and the id already loaded are ignored, so repeated calls do not decode
        // the bitmap again.
        if (resourceId <= 0 || textBackgroundResId == resourceId) {
            return;
        }
        textBackgroundResId = resourceId;
        Bitmap textBackground = BitmapFactory.decodeResource(res, resourceId);
        if (textBackground != null) {
            textBackgroundShader = new BitmapShader(textBackground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            textBackgroundShader = null;
            // Resetting the id after a failed decode lets a later call with the same id try again.
            textBackgroundResId = 0;
        }
    }
}
