/*
 * Supplies a fade progress for one fixed-length run: the constructor sets the duration and an ease
 * curve on the base Animation, onCalculate stores each computed value in progress, and
 * getCalculateProgress recalculates at the current AnimationTime before reading it.
 */
package com.oplus.gallery.pictureeditorpage.widget.animation;

import android.view.animation.PathInterpolator;

import com.oplus.gallery.foundation.ui.animation.Animation;
import com.oplus.gallery.foundation.ui.animation.AnimationTime;
import com.oplus.gallery.standard_lib.ui.util.AnimUtil;

public class QuickPhotoAlphaAnimation extends Animation {
    /**
     * 700 times the animator duration scale, truncated: a scale of 0.5 gives 350.
     */
    public static final int ANIM_DURATION = (int) (AnimUtil.getAnimatorDurationScale() * 700);
    public static final PathInterpolator alphaInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public float progress;

    public QuickPhotoAlphaAnimation() {
        setDuration(ANIM_DURATION);
        setInterpolator(alphaInterpolator);
    }

    public float getProgress() {
        return progress;
    }

    public float getCalculateProgress() {
        calculate(AnimationTime.get());
        return progress;
    }

    /**
     * Measures from the inherited start time; once the full duration has elapsed it sets that time
     * to -1 and reports false.
     */
    public boolean isAnimating() {
        long elapse = AnimationTime.get() - mStartTime;
        if (elapse < ANIM_DURATION) {
            return true;
        }
        mStartTime = -1;
        return false;
    }

    @Override
    public void onCalculate(float progress) {
        this.progress = progress;
    }

    public interface QuickPhotoAlphaAnimationListener {
        void onAlphaAnimationListener(boolean isStart);
    }
}
