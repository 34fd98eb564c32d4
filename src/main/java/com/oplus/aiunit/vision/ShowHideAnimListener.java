/*
 * Copies each frame's animated float into the shape view's show-hide value and asks for a redraw
 * on the next animation frame, so the view draws with the new value.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.photoeditor.widget.BaseShapeView;

public class ShowHideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseShapeView view;

    public ShowHideAnimListener(BaseShapeView baseShapeView) {
        this.view = baseShapeView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.mCurrShowHideValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.view.postInvalidateOnAnimation();
    }
}
