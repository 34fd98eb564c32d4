// Stand-in for the outside UI library's spring animation: hands on to AndroidX's SpringAnimation
// (which is final, so this wraps one).
package com.garberex.appcompat.animation.dynamicanimation;

import android.view.View;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class COUISpringAnimation extends COUIDynamicAnimation<COUISpringAnimation> {
    private final SpringAnimation animation;

    public COUISpringAnimation(View view, ViewProperty property, float finalPosition) {
        animation = new SpringAnimation(view, property.property, finalPosition);
    }

    public SpringForce getSpring() {
        return animation.getSpring();
    }

    public COUISpringAnimation addEndListener(OnAnimationEndListener listener) {
        final COUISpringAnimation self = this;
        animation.addEndListener((anim, canceled, value, velocity) -> listener.onAnimationEnd(self, canceled, value, velocity));
        return this;
    }

    @Override
    public void start() {
        animation.start();
    }

    @Override
    public void cancel() {
        animation.cancel();
    }

    @Override
    public boolean isRunning() {
        return animation.isRunning();
    }
}
