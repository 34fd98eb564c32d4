/*
 * Static helpers that build and start property animations on a View's alpha or translation, group
 * animators into sets, and tear them down. The create methods only configure an ObjectAnimator,
 * and they return null when the view is null. The start methods call a create method, attach a
 * listener that forwards the end event to OnEditorAnimationListener, and start the animator. The
 * destroy methods cancel a running animation and then strip its listeners, so a discarded animator
 * stops calling back.
 */
package com.oplus.gallery.business_lib.template.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.oplus.anim.EffectiveAnimationView;

import java.util.ArrayList;

/**
 * Editor Animation Utils
 */
public class EditorAnimationUtils {

    /**
     * Delegates with a start delay of 0.
     */
    public static ObjectAnimator createAlphaAnimator(
            View anchor, boolean appear, int duration, Interpolator interpolator) {
        return createAlphaAnimator(anchor, appear, duration, interpolator, 0);
    }

    public static ObjectAnimator createAlphaAnimator(
            View anchor, boolean appear, int duration, Interpolator interpolator, int startDelay) {
        // A null view gives a null animator instead of an exception, so every caller must check
        // the result before use.
        if (anchor == null) {
            return null;
        }
        // Makes the view transparent as soon as the animator is created, so it stays hidden until
        // the fade-in runs. A fade-out leaves the current alpha alone here, even though it will
        // animate from 1.
        if (appear) {
            anchor.setAlpha(0);
        }
        ObjectAnimator alphaAnimator;
        if (appear) {
            alphaAnimator = ObjectAnimator.ofFloat(anchor, "alpha", 0, 1);
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(anchor, "alpha", 1, 0);
        }
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setStartDelay(startDelay);
        return alphaAnimator;
    }

    public static ObjectAnimator createAlphaAnimator(
            View anchor, float from, float to, int duration, Interpolator interpolator) {
        if (anchor == null) {
            return null;
        }
        // Unlike the boolean overload, this one jumps the view to the start alpha at creation for
        // both directions, and it sets no start delay.
        anchor.setAlpha(from);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(anchor, "alpha", from, to);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(interpolator);
        return alphaAnimator;
    }

    public static Animator startAlphaAnimation(
            View anchor,
            boolean appear,
            int startDelay,
            int duration,
            Interpolator interpolator,
            final OnEditorAnimationListener animationListener) {
        // Passes no delay here; startDelay is applied just before start.
        ObjectAnimator alphaAnimator = createAlphaAnimator(anchor, appear, duration, interpolator);
        if (alphaAnimator != null) {
            // Android also calls onAnimationEnd after cancel(), so the listener runs whether the
            // fade completes or is cancelled.
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            });
            alphaAnimator.setStartDelay(startDelay);
            alphaAnimator.start();
        }
        // This is null when the view is null, and in that case nothing was started and the
        // listener never fires.
        return alphaAnimator;
    }

    public static void startAlphaAnimation(
            View anchor,
            boolean appear,
            int startDelay,
            int duration,
            final OnEditorAnimationListener animationListener) {
        // Passing a null interpolator makes the animator interpolate linearly.
        startAlphaAnimation(anchor, appear, startDelay, duration, null, animationListener);
    }

    public static void startAlphaAnimation(
            View anchor,
            float from,
            float to,
            int duration,
            Interpolator interpolator,
            final OnEditorAnimationListener animationListener) {
        // This overload has no start delay, so the animation begins at once, from the alpha that
        // was just forced.
        ObjectAnimator alphaAnimator = createAlphaAnimator(anchor, from, to, duration, interpolator);
        if (alphaAnimator != null) {
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            });
            alphaAnimator.start();
        }
    }

    public static void startAlphaAnimation(
            View anchor,
            float from,
            float to,
            int startDelay,
            int duration,
            final OnEditorAnimationListener animationListener) {
        // With no interpolator, the fade is linear; the start delay is set after creation.
        ObjectAnimator alphaAnimator = createAlphaAnimator(anchor, from, to, duration, null);
        if (alphaAnimator != null) {
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            });
            alphaAnimator.setStartDelay(startDelay);
            alphaAnimator.start();
        }
    }

    /**
     * The vertical flag picks translationY or translationX. The int pixel offsets become floats.
     * The view's current translation is not reset, so it stays where it is until the animator
     * starts.
     */
    public static ObjectAnimator createTranslationAnimator(
            View anchor, boolean vertical, int from, int to, int duration, Interpolator interpolator) {
        if (anchor == null) {
            return null;
        }
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(anchor, vertical ? "translationY" : "translationX", from, to);
        translationAnimator.setDuration(duration);
        translationAnimator.setInterpolator(interpolator);
        return translationAnimator;
    }

    /**
     * Cancelling comes before removing listeners, so that cancel and end callbacks still reach the
     * listeners for a running animator. Removing the listeners first would drop those final
     * callbacks.
     */
    public static void destroy(Animator animator) {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            // Only ValueAnimator subclasses carry update listeners, so a plain Animator, such as
            // an AnimatorSet, skips this step.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
            animator.removeAllListeners();
        }
    }

    /**
     * 停止lottie动画
     *
     * @param animView lottie 动画
     */
    public static void destroyLottieAnim(EffectiveAnimationView animView) {
        // Applies the same cancel-then-detach order to a Lottie view, and also clears its
        // composition-loaded listeners.
        if (animView != null) {
            if (animView.isAnimating()) {
                animView.cancelAnimation();
            }
            animView.removeAllAnimatorListeners();
            animView.removeAllUpdateListeners();
            animView.removeAllEffectiveOnCompositionLoadedListener();
        }
    }

    /**
     * A null or empty list returns null without creating or starting anything.
     */
    public static AnimatorSet startAnimationSet(
            ArrayList<Animator> animList, int duration, int delay, final OnEditorAnimationListener animationListener) {
        if (animList == null || animList.size() <= 0) {
            return null;
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        // All children start together. setDuration on the set overrides each child's own duration,
        // and the delay applies to the whole set.
        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * This variant keeps each child animator's own duration and delay.
     */
    public static AnimatorSet startAnimationSet(
            ArrayList<Animator> animList, final OnEditorAnimationListener animationListener) {
        if (animList == null || animList.size() <= 0) {
            return null;
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
        animatorSet.start();

        return animatorSet;
    }

    /**
     * 动画监听
     */
    public interface OnEditorAnimationListener {
        /**
         * Called once when the single animator or the whole set finishes, and also after
         * cancellation.
         */
        void onAnimationEnd();
    }
}
