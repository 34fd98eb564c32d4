/*
 * Image view that shrinks while pressed and scales back on release, starting a new ValueAnimator
 * on each touch down, up or cancel. A single scaleAnimator field is shared: every new touch
 * cancels the running animation before starting its own, and detaching cancels it and restores
 * full scale.
 */
package com.oplus.gallery.sharepage.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.aiunit.vision.ScaleAnimatorUpdateListener;
import com.oplus.gallery.addon.view.animation.BezierInterpolatorWrapper;

public class GalleryFadeBackImageView extends AppCompatImageView {

    public static final int INITIAL_STATE = 0;
    public ValueAnimator scaleAnimator;
    public BezierInterpolatorWrapper pressInterpolator = new BezierInterpolatorWrapper(0.25, 0.1, 0.1, 1, true);
    public BezierInterpolatorWrapper releaseInterpolator = new BezierInterpolatorWrapper(0.25, 0.1, 0.25, 1, true);
    /**
     * Equals 1 and is never reassigned in this class, so every press animates from 1 to 0.9 and
     * every release from 1 to 1.0.
     */
    public float baseScale = INITIAL_STATE + 1;

    public GalleryFadeBackImageView(Context context) {
        this(context, null);
    }

    public GalleryFadeBackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryFadeBackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down starts a 200 ms animation toward 0.9, after cancelling the running animator so only
        // one runs at a time.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("scaleHolder", baseScale, 0.9f));
            scaleAnimator.setInterpolator(pressInterpolator);
            scaleAnimator.setDuration(200L);
            scaleAnimator.addUpdateListener(new ScaleAnimatorUpdateListener(this, INITIAL_STATE));
            scaleAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("scaleHolder", baseScale, 1.0f));
            scaleAnimator.setInterpolator(releaseInterpolator);
            scaleAnimator.setDuration(300L);
            scaleAnimator.addUpdateListener(new ScaleAnimatorUpdateListener(this, INITIAL_STATE + 1));
            scaleAnimator.start();
        }
        super.dispatchTouchEvent(event);
        // Returning true regardless of super's result keeps this view receiving the rest of the
        // gesture, including the up or cancel that starts the release.
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scale is reset only if an animation is still running at detach.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }

}
