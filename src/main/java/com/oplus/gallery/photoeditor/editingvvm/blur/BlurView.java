/*
 * Draws an interactive blur mask over the image and turns touch gestures into blur parameters.
 * While shown, drawShape clears the canvas and covers it with a translucent tint. It then punches
 * out a circle (radial) or a rotated band (gradient) with a DST_OUT fill and outlines the shape
 * with a dashed stroke, both faded by the show/hide value. Pinch gestures scale blurRadius within
 * minRadius..maxRadius and, for the gradient type, rotate the band. When a touch ends, the radius,
 * center, committed angle and image bounds go to the listener. showCount pairs showView with
 * hideView calls, so the view hides only once every show has been matched.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.widget.BaseShapeView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Blur view extending {@link BaseShapeView}.
 */
public class BlurView extends BaseShapeView {
    /**
     * Dash lengths come from a resource array in dp and are converted to px; both shape outlines
     * use this pattern.
     */
    public final DashPathEffect dashPathEffect;

    /**
     * Shape size as a fraction of the drawn image width: the band height for gradient, the circle
     * diameter for radial.
     */
    public float blurRadius;

    public float minRadius;

    public float maxRadius;

    public Paint fillPaint;

    public Paint strokePaint;

    public BlurEntry.BlurAttr blurType = BlurEntry.BlurAttr.RADIAL;

    public OnBlurChangedListener blurChangedListener;

    /**
     * Number of showView calls not yet matched by hideView; it is reset to 0 if found negative
     * before a show is counted.
     */
    public AtomicInteger showCount = new AtomicInteger(0);

    public BlurView(final Context context) {
        super(context);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Color.WHITE);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.picture3d_blur_stroke_width);
        this.fillPaint.setStrokeWidth(strokeWidth);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // DST_OUT makes the fill erase the tint already drawn, so the shape area stays
        // see-through.
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        String[] value = getResources().getStringArray(R.array.picture_blur_dash_style);
        float[] array = new float[value.length];
        int count = 0;
        for (int index = 0, size = value.length; index < size; index++) {
            array[count++] = ResourceUtils.dp2px(context, Float.parseFloat(value[index]));
        }
        // A phase of 2 shifts where the dash pattern starts along the outline.
        this.dashPathEffect = new DashPathEffect(array, 2);

        setShowDuration(300);
        setHideDuration(1500);
        setGestureEnable(true);
    }

    @Override
    public void adjustArea() {
        super.adjustArea();
        // Re-clamps the radius after the base class adjusts the area, keeping it within
        // minRadius..maxRadius.
        this.blurRadius = MathUtils.clamp(this.blurRadius, this.minRadius, this.maxRadius);
    }

    @Override
    public void drawShape(Canvas canvas) {
        int currAlpha = 0;
        float width = 0.f;
        switch (this.blurType) {
            case GRADIENT:
                // The show/hide value scales alpha. At 0 the method draws nothing, not even the
                // clear, so a hidden view leaves the canvas untouched.
                currAlpha = (int) (this.mCurrShowHideValue * 255);
                if (currAlpha == 0) {
                    break;
                }
                double imageWidth = Math.pow(mDrawingImageOutBound.width(), 2);
                double imageHeight = Math.pow(mDrawingImageOutBound.height(), 2);
                // This is the diagonal of the image bounds. Extending the band that far on each
                // side of the center keeps it across the whole image at any rotation. For example,
                // 300x400 bounds give 500.
                float lineLength = (float) Math.sqrt(imageHeight + imageWidth);
                float x = getScreenX(mCenterX, mDrawingImageOutBound);
                float y = getScreenY(mCenterY, mDrawingImageOutBound);
                width = mDrawingImageOutBound.width() * this.blurRadius;
                // Clears the canvas so the tint starts from transparent on each frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Tint alpha is the smaller of the constant's own alpha and the fade alpha, so
                // fading in never makes it more opaque than the constant.
                canvas.drawARGB(Math.min(Color.alpha(1526726655), currAlpha), Color.red(1526726655),
                        Color.green(1526726655), Color.blue(1526726655));
                canvas.save();
                // Rotates by the committed angle plus the live gesture angle, about the band
                // center. This lets the band turn during a pinch before the angle is committed.
                canvas.rotate(mRotatedAngle + mRotatingAngle, x, y);
                this.strokePaint.setAlpha(currAlpha);
                canvas.drawRect(x - lineLength, y - (width / 2), x + lineLength, y + (width / 2), this.fillPaint);
                this.strokePaint.setPathEffect(this.dashPathEffect);
                canvas.drawRect(x - lineLength, y - (width / 2), x + lineLength, y + (width / 2), this.strokePaint);
                canvas.restore();
                break;
            case RADIAL:
                currAlpha = (int) (this.mCurrShowHideValue * 255);
                if (currAlpha == 0) {
                    break;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawARGB(Math.min(Color.alpha(1526726655), currAlpha), Color.red(1526726655),
                        Color.green(1526726655), Color.blue(1526726655));
                this.strokePaint.setAlpha(currAlpha);
                // Here width and height hold the circle's screen center, not a size.
                width = getScreenX(mCenterX, mDrawingImageOutBound);
                float height = getScreenY(mCenterY, mDrawingImageOutBound);
                // Half of the width fraction. For example, bounds 1000 wide at blurRadius 0.6 give
                // radius 300.
                float radius = (mDrawingImageOutBound.width() * this.blurRadius) / 2;
                canvas.drawCircle(width, height, radius, this.fillPaint);
                this.strokePaint.setPathEffect(this.dashPathEffect);
                canvas.drawCircle(width, height, radius, this.strokePaint);
                break;
            default:
                break;
        }
    }

    public float getBlurRadius() {
        return this.blurRadius;
    }

    public BlurEntry.BlurAttr getBlurType() {
        return this.blurType;
    }

    @Override
    public void hideView(final boolean needAnimate) {
        // Only the last outstanding show actually hides. If the count is already 0, the hide goes
        // straight through.
        if (this.showCount.get() > 0 && this.showCount.decrementAndGet() > 0) {
            return;
        }
        super.hideView(needAnimate);
    }

    @Override
    public void initViewParameter(final GestureAnimator gestureAnimator) {
        super.initViewParameter(gestureAnimator);
        // Each time initViewParameter runs, the radius resets to 0.6 of the image width, limited
        // to 0.1..1.0.
        this.blurRadius = 0.6f;
        this.minRadius = 0.1f;
        this.maxRadius = 1.0f;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        // Every touch down shows the overlay and adds one to showCount.
        showView(true);
        super.onDown(event);
        return true;
    }

    @Override
    public boolean onScaleRotate(final float focusX, final float focusY, final float rotationDegrees, final float scaleFactorX,
            final float scaleFactorY, final float scaleFactorLog, final ScaleRotateDetector detector) {
        // Only the gradient band rotates; a radial shape ignores rotation but still scales.
        if (this.blurType == BlurEntry.BlurAttr.GRADIENT) {
            this.mRotatingAngle = rotationDegrees;
        }
        // Multiplies by the per-event scale change, then clamps. For example, 0.6 * 1.5 = 0.9,
        // while 0.9 * 1.5 = 1.35 clamps to 1.0.
        this.blurRadius *= detector.getDeltaScaleFactor();
        this.blurRadius = MathUtils.clamp(this.blurRadius, this.minRadius, this.maxRadius);
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleRotateBegin(final float focusX, final float focusY, final float rotationDegrees, final float scaleFactorX,
            final float scaleFactorY, final float scaleFactorLog, final ScaleRotateDetector detector) {
        // Each gesture's live rotation starts at zero, so drawShape adds only this gesture's turn
        // to the committed angle.
        this.mRotatingAngle = 0.f;
        return true;
    }

    @Override
    public boolean onScaleRotateEnd(final float focusX, final float focusY, final float rotationDegrees, final float scaleFactorX,
            final float scaleFactorY, final float scaleFactorLog, final ScaleRotateDetector detector) {
        if (this.blurType == BlurEntry.BlurAttr.GRADIENT) {
            // Folds the live rotation into the committed angle. It is then zeroed so drawShape
            // does not count it twice.
            this.mRotatedAngle += this.mRotatingAngle;
        }
        this.mRotatingAngle = 0.f;
        return true;
    }

    @Override
    public boolean onUpOrCancel(final MotionEvent event) {
        if (this.blurChangedListener != null) {
            // The listener is told only when a gesture animator is set; otherwise the method logs
            // a warning and skips the callback.
            if (this.mGestureAnimator != null) {
                this.blurChangedListener.onBlurOpChangeConfirm(this.blurRadius, this.mCenterX, this.mCenterY, this.mRotatedAngle,
                        this.mDrawingImageOutBound);
            } else {
                GLog.w("BlurView", "onUp(), mGestureAnimator, is null");
            }
        }

        super.onUpOrCancel(event);
        // Redraws after the base class has handled the end of the touch.
        invalidate();
        return true;
    }

    public void setBlurChangedListener(final OnBlurChangedListener listener) {
        this.blurChangedListener = listener;
    }

    /**
     * Set blur type {@link BlurEntry.BlurAttr}.
     */
    public void setBlurType(final BlurEntry.BlurAttr type, final boolean isAnimate) {
        // Changing the type also shows the overlay and adds to showCount, so a later hideView is
        // needed to balance it.
        this.blurType = type;
        showView(isAnimate);
    }

    @Override
    public void showView(final boolean needAnimate) {
        if (this.showCount.get() < 0) {
            this.showCount.set(0);
        }
        this.showCount.getAndIncrement();
        super.showView(needAnimate);
    }

    public interface OnBlurChangedListener {
        /**
         * Receives blurRadius as the width fraction, blurX and blurY as the view's mCenterX and
         * mCenterY, rotatedAngle as the committed rotation, and strokeRegion as the current image
         * bounds.
         */
        void onBlurOpChangeConfirm(float blurRadius, float blurX, float blurY, float rotatedAngle, RectF strokeRegion);
    }
}
