/*
 * Base overlay view for a shape drawn over an image, with the shape centre kept as fractions from
 * 0 to 1 of the image's on-screen bound. Once setGestureAnimator runs, the view caches the
 * animator's drawing bound, centres the shape, and then clips each onDraw to that bound. Scrolls
 * move the centre by the drag divided by the bound size, and scale-rotate gestures track an
 * in-progress angle that is added to the total when the gesture ends. The no-argument showView and
 * hideView post to a main-looper handler, which calls the animated variants; these run a
 * decelerating 0-to-1 animator whose updates go to mUpdateListener, while subclasses draw in
 * drawShape.
 */
package com.oplus.gallery.photoeditor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.oplus.aiunit.vision.ShowHideAnimListener;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtils;

import java.lang.ref.WeakReference;

public class BaseShapeView extends GestureRecognizerView {
    public static final float CENTER_MAX_VALUE = 1.0f;
    public static final float CENTER_MIN_VALUE = 0.0f;
    public static final int COLOR_MAX_VALUE = 255;
    public static final int COLOR_MIN_VALUE = 0;
    public static final float MAX_VALUE = 1.0f;
    public static final float MIN_VALUE = 0.0f;
    public static final int MSG_HIDE_VIEW = 1;
    public static final int MSG_SHOW_VIEW = 2;
    /**
     * Shape centre in normalised image coordinates; onScroll and adjustArea keep each value in
     * 0..1, and getScreenX/getScreenY map it to screen positions.
     */
    public float mCenterX;
    public float mCenterY;
    /**
     * mRotatedAngle is the total from finished rotate gestures; mRotatingAngle is the sum within
     * the current gesture, added to the total at onScaleRotateEnd.
     */
    public float mRotatedAngle;
    public float mRotatingAngle;
    /**
     * Start value for the next show/hide animator; it is set straight to 0 or 1 when no animation
     * is running.
     */
    public float mCurrShowHideValue;
    /**
     * Main-looper handler that turns the no-argument showView/hideView calls into animated calls
     * on the main thread.
     */
    public Handler mMainHandler;
    public int mShowDuration;
    public ValueAnimator mShowHideValueAnimator;
    /**
     * Attached to each new show/hide animator; if it is null, the animator is built but never
     * started.
     */
    public ValueAnimator.AnimatorUpdateListener mUpdateListener;
    /**
     * Cached copy of the gesture animator's current drawing bound in screen coordinates, used for
     * clipping, scroll scaling and the initial centre.
     */
    public final RectF mDrawingImageOutBound = new RectF();
    /**
     * Set true by setGestureAnimator; until then onDraw neither clips nor clamps the centre.
     */
    public boolean mDrawInBound = false;
    public int mHideDuration;
    /**
     * When false, the touch and scale-rotate callbacks return false without changing any state.
     */
    public boolean mGestureEnable = true;

    /**
     * Holds the view weakly, so queued messages do not keep the view reachable; message 1 hides
     * and message 2 shows, both animated, and a collected view drops the message.
     */
    public static class ShapeViewHandler extends Handler {
        public WeakReference<BaseShapeView> viewRef;

        public ShapeViewHandler(BaseShapeView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseShapeView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    view.hideView(true);
                    return;
                case 2:
                    view.showView(true);
                    return;
                default:
                    return;
            }
        }
    }

    public BaseShapeView(Context context) {
        super(context);
        this.mMainHandler = new ShapeViewHandler(this);
        this.mUpdateListener = new ShowHideAnimListener(this);
    }

    /**
     * Copies the animator's bound only when it differs from the cached one, logging the change;
     * with a null animator, the old bound is kept.
     */
    public final void updateDrawingOutBound() {
        if (this.mGestureAnimator == null) {
            GLog.e("BaseShapeView", "updateDrawingOutBound, mGestureAnimator is null!");
            return;
        }
        RectF currentDrawingOutBound = this.mGestureAnimator.getCurrentDrawingOutBound();
        if (this.mDrawingImageOutBound.equals(currentDrawingOutBound)) {
            return;
        }
        GLog.d("BaseShapeView", "updateDrawingOutBound, newBound = " + currentDrawingOutBound + ", oldBound = " + this.mDrawingImageOutBound);
        this.mDrawingImageOutBound.set(currentDrawingOutBound);
    }

    public void drawShape(Canvas canvas) {
    }

    /**
     * Called from each clipped onDraw so the centre stays inside 0..1 before drawShape uses it.
     */
    public void adjustArea() {
        this.mCenterX = MathUtils.clamp(this.mCenterX, CENTER_MIN_VALUE, 1.0f);
        this.mCenterY = MathUtils.clamp(this.mCenterY, CENTER_MIN_VALUE, 1.0f);
    }

    /**
     * Builds a float animator with a decelerate interpolator but does not start it; callers attach
     * listeners and start it.
     */
    public ValueAnimator createFloatValueAnimator(float startVal, float endVal, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startVal, endVal);
        valueAnimator.setDuration((long) duration).setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }

    public float getCenterX() {
        return this.mCenterX;
    }

    public float getCenterY() {
        return this.mCenterY;
    }

    public RectF getImageDrawingBound() {
        return this.mDrawingImageOutBound;
    }

    public float getRotatedAngle() {
        return this.mRotatedAngle;
    }

    /**
     * Maps a normalised x to the screen. For a region with left 100 and width 400, an imageX of
     * 0.25 gives 400*0.25+100 = 200.
     */
    public float getScreenX(float imageX, RectF region) {
        return (region.width() * imageX) + region.left;
    }

    public float getScreenY(float imageY, RectF region) {
        return (region.height() * imageY) + region.top;
    }

    /**
     * If a show/hide animation is running, hiding continues from its current value. For example, a
     * show stopped at 0.6 fades from 0.6 to 0 over mHideDuration; otherwise the fade starts at 1.
     * Without animation, the value snaps to 0.
     */
    public void hideView(boolean showHideAnim) {
        if (this.mShowHideValueAnimator == null || !this.mShowHideValueAnimator.isRunning()) {
            this.mCurrShowHideValue = 1.0f;
        } else {
            this.mCurrShowHideValue = ((Float) this.mShowHideValueAnimator.getAnimatedValue()).floatValue();
            this.mShowHideValueAnimator.cancel();
        }
        if (showHideAnim) {
            if (this.mShowHideValueAnimator != null) {
                // The replaced animator's listener is removed so the cancelled animator stops
                // feeding updates to this view.
                this.mShowHideValueAnimator.removeUpdateListener(this.mUpdateListener);
            }
            this.mShowHideValueAnimator = createFloatValueAnimator(this.mCurrShowHideValue, 0.0f, this.mHideDuration);
            if (this.mUpdateListener != null) {
                this.mShowHideValueAnimator.addUpdateListener(this.mUpdateListener);
                this.mShowHideValueAnimator.start();
                return;
            }
            return;
        }
        this.mCurrShowHideValue = 0.0f;
    }

    /**
     * Copies the bound and centres the shape; (centerX - left) / width is always half the width
     * over the width, so both centres become 0.5. A null animator or an empty bound leaves the
     * state untouched.
     */
    public void initViewParameter(GestureAnimator gestureAnimator) {
        if (gestureAnimator == null) {
            GLog.w("BaseShapeView", "initBlurParameter, gestureAnimator is null!");
            return;
        }
        RectF imageSize = gestureAnimator.getCurrentDrawingOutBound();
        if (imageSize.isEmpty()) {
            GLog.w("BaseShapeView", "initBlurParameter, imageSize is empty!");
            return;
        }
        this.mDrawingImageOutBound.set(imageSize);
        this.mCenterX = (imageSize.centerX() - imageSize.left) / imageSize.width();
        this.mCenterY = (imageSize.centerY() - imageSize.top) / imageSize.height();
    }

    @Override
    public void onAnimationUpdated(int animatingFlags) {
        // Requests a redraw on the next animation frame only when flag bit 1 or bit 4 is set;
        // other bits are ignored.
        if ((animatingFlags & 1) != 0 || (animatingFlags & 4) != 0) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // When gestures are off, super.onDown is skipped and false is returned.
        if (!this.mGestureEnable) {
            return false;
        }
        super.onDown(event);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bound is refreshed before clipping so the shape follows changes in the image's
        // drawing bound, and the centre is re-clamped before drawShape reads it.
        if (this.mDrawInBound) {
            updateDrawingOutBound();
            canvas.clipRect(this.mDrawingImageOutBound);
            adjustArea();
        }
        // The running state is sampled before drawShape; while an animation runs, each frame
        // requests another one so the fade keeps redrawing.
        boolean isAnimating = this.mShowHideValueAnimator != null && this.mShowHideValueAnimator.isRunning();
        drawShape(canvas);
        if (isAnimating) {
            invalidate();
        }
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float sumRotation, float deltaRotation, float scale, float velocityX, ScaleRotateDetector detector) {
        if (!this.mGestureEnable) {
            return false;
        }
        // sumRotation is the total since the gesture began, so it replaces mRotatingAngle rather
        // than adding to it.
        this.mRotatingAngle = sumRotation;
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float sumRotation, float deltaRotation, float scale, float velocityX, ScaleRotateDetector detector) {
        if (!this.mGestureEnable) {
            return false;
        }
        this.mRotatingAngle = CENTER_MIN_VALUE;
        return true;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float sumRotation, float deltaRotation, float scale, float velocityX, ScaleRotateDetector detector) {
        if (!this.mGestureEnable) {
            return false;
        }
        // Adds the gesture's rotation to the total: 30 so far plus a 15 gesture leaves
        // mRotatedAngle at 45 and mRotatingAngle at 0.
        this.mRotatedAngle += this.mRotatingAngle;
        this.mRotatingAngle = CENTER_MIN_VALUE;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!this.mGestureEnable) {
            return false;
        }
        // Still returns true, consuming the scroll while leaving the centre unchanged.
        if (this.mGestureAnimator == null) {
            GLog.w("BaseShapeView", "onScroll() mGestureAnimator, is null");
            return true;
        }
        float width = this.mDrawingImageOutBound.width();
        float height = this.mDrawingImageOutBound.height();
        // The drag in pixels becomes a fraction of the bound. A distanceX of 50 over a bound 500
        // wide moves the centre from 0.5 to 0.4, and the result is then clamped to 0..1.
        this.mCenterX -= distanceX / width;
        this.mCenterY -= distanceY / height;
        this.mCenterX = MathUtils.clamp(this.mCenterX, CENTER_MIN_VALUE, 1.0f);
        this.mCenterY = MathUtils.clamp(this.mCenterY, CENTER_MIN_VALUE, 1.0f);
        invalidate();
        return true;
    }

    /**
     * super runs first so mGestureAnimator is set before updateDrawingOutBound reads it; the shape
     * is then re-centred from the same animator's bound.
     */
    @Override
    public void setGestureAnimator(GestureAnimator gestureAnimator) {
        super.setGestureAnimator(gestureAnimator);
        this.mDrawInBound = true;
        updateDrawingOutBound();
        initViewParameter(gestureAnimator);
    }

    public void setGestureEnable(boolean gestureEnable) {
        this.mGestureEnable = gestureEnable;
    }

    public void setHideDuration(int hideDuration) {
        this.mHideDuration = hideDuration;
    }

    public void setShowDuration(int showDuration) {
        this.mShowDuration = showDuration;
    }

    /**
     * Mirror of hideView: it continues from a running animation's value or starts at 0, animating
     * to 1 over mShowDuration, or snaps to 1 without animation.
     */
    public void showView(boolean showHideAnim) {
        if (this.mShowHideValueAnimator == null || !this.mShowHideValueAnimator.isRunning()) {
            this.mCurrShowHideValue = 0.0f;
        } else {
            this.mCurrShowHideValue = ((Float) this.mShowHideValueAnimator.getAnimatedValue()).floatValue();
            this.mShowHideValueAnimator.cancel();
        }
        if (showHideAnim) {
            if (this.mShowHideValueAnimator != null) {
                this.mShowHideValueAnimator.removeUpdateListener(this.mUpdateListener);
            }
            this.mShowHideValueAnimator = createFloatValueAnimator(this.mCurrShowHideValue, 1.0f, this.mShowDuration);
            if (this.mUpdateListener != null) {
                this.mShowHideValueAnimator.addUpdateListener(this.mUpdateListener);
                this.mShowHideValueAnimator.start();
                return;
            }
            return;
        }
        this.mCurrShowHideValue = 1.0f;
    }

    /**
     * Posting to the main handler means a call from any thread ends in the animated hide on the
     * main looper.
     */
    public void hideView() {
        if (this.mMainHandler != null) {
            this.mMainHandler.sendEmptyMessage(1);
        }
    }

    public void showView() {
        if (this.mMainHandler != null) {
            this.mMainHandler.sendEmptyMessage(2);
        }
    }
}
