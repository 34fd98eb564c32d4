package com.oplus.gallery.foundation.ui.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The editor's GL fade animations: their curves, how to start one and how to step one per frame,
 * and the listeners of the edit enter/exit transitions.
 */
public final class AnimationHelper {
    /** Ease in and out, for fading photos in and out. */
    public static final Interpolator PHOTO_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    /** Ease out, for fading the editor's bars in and out. */
    public static final Interpolator ALPHA_EDIT_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
    /** Ease out, for scaling photos. */
    public static final Interpolator PHOTO_SCALE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    private AnimationHelper() {
    }

    /** Told when the edit exit transition has ended. */
    public interface OnAnimalEditEndListener {
        void editOutAnimalEnd();
    }

    /** Told when the edit enter transition lets the edit entry be clicked. */
    public interface OnAnimalEditEnterListener {
        void editClickListener();
    }

    public interface OnAnimListener {
        void onAnimUpdate(float progress);

        void onAnimEnd();
    }

    /** An OnAnimListener that does nothing until overridden. */
    public static class SimpleAnimLister implements OnAnimListener {
        @Override
        public void onAnimUpdate(float progress) {
        }

        @Override
        public void onAnimEnd() {
        }
    }

    /** A started fade from one alpha to another after the delay. */
    public static FloatAnimation startAlphaAnimation(float from, float to, int duration, int delay,
                                                     Interpolator interpolator) {
        FloatAnimation animation = new FloatAnimation(from, to, duration);
        animation.setInterpolator(interpolator);
        animation.setDelay(delay);
        animation.start();
        return animation;
    }

    /** Steps the animation to the time; returns whether it still runs (so another frame is needed). */
    public static boolean calculateAnimationValue(Animation animation, long currentTimeMillis) {
        return (animation != null) && animation.calculate(currentTimeMillis);
    }
}
