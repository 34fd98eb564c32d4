/*
 * Forwards each animation frame of a ValueAnimator to one of three static COUIFlowLayout handlers,
 * selected by kind.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.searchhistory.COUIFlowLayout;

/**
 * 将动画更新转发给流式布局
 */
public final class FlowLayoutAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{

    public final COUIFlowLayout layout;
    public final int kind;

    public FlowLayoutAnimatorListener(final COUIFlowLayout couiFlowLayout, final int kind) {
        this.kind = kind;
        this.layout = couiFlowLayout;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Kind 0 goes to f and kind 1 goes to e. Every other value reaches d, even though the
        // default label is listed first.
        switch (this.kind) {
            default:
                COUIFlowLayout.d(this.layout, valueAnimator);
                break;
            case 0:
                COUIFlowLayout.f(this.layout, valueAnimator);
                break;
            case 1:
                COUIFlowLayout.e(this.layout, valueAnimator);
                break;
        }
    }
}
