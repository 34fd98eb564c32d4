/*
 * Static helpers that build alpha and translation ObjectAnimators and start either one animator or
 * a group played together, reporting completion through OnEditorAnimationListener. The builders
 * return null for a null view, and the start helpers then do nothing and never call the listener.
 */
package com.oplus.gallery.videoeditorpage.base.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

public class EditorAnimationUtils {

    public static ObjectAnimator createAlphaAnimator(View view, boolean visible, int duration) {
        if (view == null) {
            return null;
        }

        // Fading in sets alpha to 0 at once, so the view stays hidden during any start delay
        // before the animator applies its first value.
        if (visible) {
            view.setAlpha(0.0f);
        }

        ObjectAnimator anim;
        if (visible) {
            anim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        } else {
            anim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        }
        anim.setDuration(duration);
        return anim;
    }

    public static ObjectAnimator createTranslationAnimator(View view, boolean vertical, int start, int end, int duration) {
        if (view == null) {
            return null;
        }

        // Start and end are pixel offsets widened to float. For example, start 0, end 200 and
        // vertical true moves the view 200 px down through translationY.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, vertical ? "translationY" : "translationX", start, end);
        animator.setDuration(duration);
        return animator;
    }

    public static void startAlphaAnimation(View view, boolean visible, int delay, int duration, final OnEditorAnimationListener listener) {
        Animator animator = createAlphaAnimator(view, visible, duration);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.setStartDelay(delay);
            animator.start();
        }
    }

    /**
     * The listener fires once, when the whole set ends. A null or empty list returns without ever
     * calling it.
     */
    public static void startAnimationSet(ArrayList<Animator> animatorList, int duration, int delay, final OnEditorAnimationListener listener) {
        if (animatorList == null || animatorList.isEmpty()) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        // The set's duration overrides each child's own duration, and the delay applies once to
        // the whole set.
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    /**
     * Plays every wrapped animator together, keeping each one's own duration and adding no
     * completion callback. Views are removed by the listener each AutoRemovedViewAnimator
     * registered in its constructor.
     */
    public static void startAnimationSet(ArrayList<AutoRemovedViewAnimator> autoRemovedViewAnimatorList) {
        if (autoRemovedViewAnimatorList == null || autoRemovedViewAnimatorList.isEmpty()) {
            return;
        }

        AnimatorSet.Builder builder = null;
        AnimatorSet animatorSet = new AnimatorSet();
        for (AutoRemovedViewAnimator animator : autoRemovedViewAnimatorList) {
            if (builder == null) {
                // The first animator anchors the builder and each later one is added with with(),
                // so all of them start at the same moment.
                builder = animatorSet.play(animator.getAnimator());
            } else {
                builder.with(animator.getAnimator());
            }
        }
        animatorSet.start();
    }

    public interface OnEditorAnimationListener {
        void onAnimationEnd();
    }

}
