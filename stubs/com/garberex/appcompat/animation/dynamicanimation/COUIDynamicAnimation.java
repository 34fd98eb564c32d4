// Stand-in for the outside UI library's physics animation base: the view properties it animates
// (AndroidX dynamicanimation's) and its end listener.
package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.DynamicAnimation;

public abstract class COUIDynamicAnimation<T extends COUIDynamicAnimation<T>> {
    /** A view property that an animation drives. */
    public static final class ViewProperty {
        final DynamicAnimation.ViewProperty property;

        ViewProperty(DynamicAnimation.ViewProperty property) {
            this.property = property;
        }
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty(DynamicAnimation.TRANSLATION_X);
    public static final ViewProperty TRANSLATION_Y = new ViewProperty(DynamicAnimation.TRANSLATION_Y);
    public static final ViewProperty SCALE_X = new ViewProperty(DynamicAnimation.SCALE_X);
    public static final ViewProperty SCALE_Y = new ViewProperty(DynamicAnimation.SCALE_Y);
    public static final ViewProperty ALPHA = new ViewProperty(DynamicAnimation.ALPHA);
    public static final ViewProperty ROTATION = new ViewProperty(DynamicAnimation.ROTATION);

    public interface OnAnimationEndListener {
        void onAnimationEnd(COUIDynamicAnimation<?> animation, boolean canceled, float value, float velocity);
    }

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();
}
