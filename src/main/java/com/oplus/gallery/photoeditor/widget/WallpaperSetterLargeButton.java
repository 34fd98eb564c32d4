/*
 * Draws a button whose background is built from up to two bitmap layers lined up with screen
 * coordinates, over a base color, clipped to a rounded rectangle, with the button's own content on
 * top. The inner layer is scaled to imageSize and then panned and zoomed through update. The
 * middle layer is stretched to screenSize and appears only after setHideMidLayer(false). Callers
 * set screen size before setMidLayer and image size before the inner layer draws. The mask and the
 * on-screen location are built on the first draw and rebuilt after a detach.
 */
package com.oplus.gallery.photoeditor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.oplus.gallery.foundation.ui.R;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * 大图类型配置屏幕，支持三层图片
 */
@SuppressWarnings("PMD.FieldNamingConventions")
public class WallpaperSetterLargeButton extends AppCompatButton {

    private static final String TAG = "WallpaperSetterLargeButton";

    // 图片尺寸
    public Point imageSize = new Point();

    // 大图和中图
    public Bitmap innermostBitmap, midBitmap;

    // Matrix
    public Matrix innerMatrix = new Matrix(), midMatrix = new Matrix();

    // Mask
    public Bitmap maskBitmap = null;

    public int viewWidth, viewHeight;

    /**
     * The middle layer stays hidden until setHideMidLayer(false).
     */
    public boolean hideMidLayer = true;

    public Paint paint = new Paint();

    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    // 缩放参数
    public int offsetX, offsetY;

    public float scale;

    public int pivotX, pivotY;

    /**
     * On-screen position of the view, taken once with the mask; layers are shifted by minus this
     * so screen-space content lines up behind the button.
     */
    public int[] location = {0, 0};

    // 底色
    public final int normalColor;

    public final int pressedColor;

    /**
     * Switched between normalColor and pressedColor by touches and drawn as the base under both
     * layers.
     */
    public int currentColor;

    // 屏幕尺寸
    public PointF screenSize = new PointF();

    // Mask参数
    public int cornerRadius = 0;

    public WallpaperSetterLargeButton(Context context) {
        this(context, null);
    }

    public WallpaperSetterLargeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperSetterLargeButton(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        normalColor = COUIContextUtil.getAttrColor(context, R.attr.gColorPrimary,
                com.oplus.gallery.photoeditor.R.color.picture_set_wallpaper_normal_color);
        pressedColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPressBackground,
                com.oplus.gallery.photoeditor.R.color.picture_set_wallpaper_pressed_color);
        currentColor = normalColor;
        Resources resources = context.getResources();
        cornerRadius = resources.getDimensionPixelOffset(
                com.oplus.gallery.photoeditor.R.dimen.picture_wallpaper_large_btn_background_radius);
    }

    @Override
    public void onDetachedFromWindow() {
        GLog.d(TAG, "onDetachedFromWindow recycle bitmap");
        super.onDetachedFromWindow();

        // All three bitmaps are recycled, but only the mask reference is cleared, so the next draw
        // rebuilds the mask and re-reads the on-screen location.
        if (innermostBitmap != null && !innermostBitmap.isRecycled()) {
            innermostBitmap.recycle();
        }
        if (midBitmap != null && !midBitmap.isRecycled()) {
            midBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // Built only once, on the first draw, at the view's size at that moment; the paint color
        // just needs to be opaque for the mask to keep pixels.
        if (maskBitmap == null) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            maskCanvas.drawRoundRect(0, 0, viewWidth, viewHeight, cornerRadius, cornerRadius, paint);
            getLocationOnScreen(location);
        }
        // An offscreen layer confines the DST_OVER and DST_IN blends to this view's pixels instead
        // of whatever the canvas already holds.
        int toCount = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null);

        if (innermostBitmap != null) {
            // inner如果切换图片，那么缩放比例需要根据切换后的图片来做计算
            float sc = (imageSize.x * 1.0f) / innermostBitmap.getWidth();
            // Order matters: scale the bitmap to image size, pan by the offset, zoom by scale
            // around the pivot, then move from screen into view coordinates.
            innerMatrix.reset();
            innerMatrix.setScale(sc, sc);
            innerMatrix.postTranslate(-offsetX, -offsetY);
            innerMatrix.postScale(scale, scale, pivotX, pivotY);
            innerMatrix.postTranslate(-location[0], -location[1]);
            canvas.drawBitmap(innermostBitmap, innerMatrix, paint);
            innerMatrix.postTranslate(location[0], location[1]);
        }

        if (!hideMidLayer && midBitmap != null) {
            // The middle layer is drawn in screen coordinates and then the canvas shift is undone.
            canvas.translate(-location[0], -location[1]);
            canvas.drawBitmap(midBitmap, midMatrix, paint);
            canvas.translate(location[0], location[1]);
        }

        // Base color drawn behind the layers; it changes between normal and pressed on touch.
        canvas.drawColor(currentColor, PorterDuff.Mode.DST_OVER);

        // DST_IN keeps the layers only where the mask is opaque; the xfermode is cleared right
        // after so later paint use is unaffected.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(toCount);
        // The button's own text and drawables draw after the restore, above the masked background.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size comes from the current layout bounds rather than the measured size; onDraw
        // overwrites these when it builds the mask.
        int leftPading = getLeft();
        int topPading = getTop();
        int rightPading = getRight();
        int bottomPading = getBottom();
        viewHeight = bottomPading - topPading;
        viewWidth = rightPading - leftPading;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press shows pressedColor; up or cancel restores normalColor; the event still
                // goes to the superclass so clicks keep working.
                currentColor = pressedColor;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentColor = normalColor;
                invalidate();
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setHideMidLayer(boolean hide) {
        hideMidLayer = hide;
        postInvalidate();
    }

    public void setImageSize(int width, int height) {
        imageSize.set(width, height);
    }

    public void setInnermostLayer(Bitmap bitmap) {
        innermostBitmap = bitmap;
        postInvalidate();
    }

    public void setMidLayer(Bitmap bitmap) {
        midBitmap = bitmap;
        // Stretches the bitmap to screen size, so 1080 over a 540-pixel bitmap gives a factor of
        // 2; a screen size still at 0 gives a zero scale and an invisible layer.
        float sw = screenSize.x / midBitmap.getWidth();
        float sh = screenSize.y / midBitmap.getHeight();
        midMatrix.setScale(sw, sh);
        postInvalidate();
    }

    public void setScreenSize(int width, int height) {
        screenSize.set(width, height);
    }

    public void update(int offsetX, int offsetY, float scale, int pivotX, int pivotY) {
        // Ignored until an inner bitmap is set; otherwise stores the transform, and postInvalidate
        // lets callers on any thread trigger the redraw.
        if (this.innermostBitmap == null) {
            return;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        postInvalidate();
    }
}
