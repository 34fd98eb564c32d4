/*
 * An ImageView that gives scale feedback on touch: ACTION_DOWN starts a 200 ms animator from
 * normalScale to 0.9, and ACTION_UP or ACTION_CANCEL starts a 300 ms animator from c back to 1.0.
 * Before building a new animator, the touch handler cancels the one in scaleAnimator if it is
 * still running, so only one drives the view at a time. Each frame goes to a
 * FadeBackScaleUpdateListener, built with 1 for the press animator and 0 for the release animator.
 * Detaching from the window cancels a running animator and resets both scale axes to 1.
 */
package com.oplus.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oplus.aiunit.vision.FadeBackScaleUpdateListener;

public class OplusFadeBackImageView extends ImageView {
    public static final int INITIAL_VALUE;
    public ValueAnimator scaleAnimator;
    /**
     * The press and release curves differ only in their third control value, 0.1 here against 0.25
     * for release.
     */
    public OplusBezierInterpolator pressInterpolator = new OplusBezierInterpolator(0.25d, 0.1d, 0.1d, 1.0d, true);
    public OplusBezierInterpolator releaseInterpolator = new OplusBezierInterpolator(0.25d, 0.1d, 0.25d, 1.0d, true);
    public float normalScale = 1.0f;
    // The scale the running animator last set (written by FadeBackScaleUpdateListener).
    public float c = 1.0f;

    static {
        INITIAL_VALUE = 0;
    }

    public OplusFadeBackImageView(Context paramContext) {
        this(paramContext, null);
    }

    public OplusFadeBackImageView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public OplusFadeBackImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    // Shrinks the view on press and scales it back on release or cancel.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ValueAnimator animator = this.scaleAnimator;
            if (animator != null && animator.isRunning()) {
                this.scaleAnimator.cancel();
            }
            this.scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("scaleHolder", normalScale, 0.9f));
            this.scaleAnimator.setInterpolator(pressInterpolator);
            this.scaleAnimator.setDuration(200L);
            this.scaleAnimator.addUpdateListener(new FadeBackScaleUpdateListener(this, 1));
            this.scaleAnimator.start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            ValueAnimator animator = this.scaleAnimator;
            if (animator != null && animator.isRunning()) {
                this.scaleAnimator.cancel();
            }
            this.scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("scaleHolder", c, 1.0f));
            this.scaleAnimator.setInterpolator(releaseInterpolator);
            this.scaleAnimator.setDuration(300L);
            this.scaleAnimator.addUpdateListener(new FadeBackScaleUpdateListener(this, 0));
            this.scaleAnimator.start();
        }
        // The result of the superclass dispatch is ignored and true is always returned, so the
        // view reports every event as handled.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator animator = this.scaleAnimator;
        if (animator != null && animator.isRunning()) {
            this.scaleAnimator.cancel();
            // The reset happens only when an animator was cancelled mid-run; without it the view
            // could stay at a partly shrunk scale.
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }
}
