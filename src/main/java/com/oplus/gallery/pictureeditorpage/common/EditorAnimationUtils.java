/*
 * Static helpers that build and start property animations on views. The create methods return a
 * configured but unstarted ObjectAnimator for alpha or translation, or null when the view is null.
 * The start methods wrap one created animator or a list of animators, attach an end listener that
 * forwards to OnEditorAnimationListener when one is given, and start at once. The alpha creators
 * write the starting alpha onto the view while building the animator, so a fade-in view is already
 * hidden before any start delay runs out.
 */
package com.oplus.gallery.pictureeditorpage.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.oplus.gallery.photoeditor.widget.animator.AutoRemovedViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画逻辑封装。
 */
public class EditorAnimationUtils {

    /**
     * 设置view的透浅。
     *
     * @param view         要设置透明属性的视图。
     * @param fromInvisble 状态
     * @param duration     时长
     * @param interpolator 插值器
     * @return 返回透明属性动画
     */
    public static ObjectAnimator createAlphaAnimator(View view, boolean fromInvisble, int duration,
                                                     Interpolator interpolator) {
        // Delegates with a start delay of 0. fromInvisble true animates alpha from 0 to 1, and
        // false animates it from 1 to 0.
        return createAlphaAnimator(view, fromInvisble, duration, interpolator, 0);
    }

    /**
     * 创建一个平移动画。
     *
     * @param target   动画的目标View
     * @param vertical 是否为垂直方向的动画
     * @param fromX    坐标起始值
     * @param toX      坐标结束值
     * @param duration 时长
     * @return 返回平移动画
     */
    public static ObjectAnimator createTranslationAnimator(
            View target, boolean vertical, int fromX, int toX, int duration, Interpolator interpolator) {
        if (target == null) {
            return null;
        }
        // The int positions are widened to float, and vertical picks translationY over
        // translationX. For example, vertical true with fromX 200 and toX 0 moves the view from
        // 200 px below its layout position back onto it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, vertical ? "translationY" : "translationX", fromX, toX);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * 改变控件透明属性。
     */
    public static void startAlphaAnimation(View target, boolean fromInvisble, int delay, int duration,
                                           final EditorAnimationUtils.OnEditorAnimationListener onEditorAnimationListener) {
        // Passes a null interpolator, which gives linear timing, and drops the started animator
        // that the delegate returns.
        startAlphaAnimation(target, fromInvisble, delay, duration, null, onEditorAnimationListener);
    }

    /**
     * 实现动画集。
     *
     * @param animations 包含的动画
     * @param duration   时长
     * @param startDelay 延迟
     * @param onEnd      动画监听回调类
     */
    public static AnimatorSet startAnimationSet(List<Animator> animations, int duration, int startDelay,
                                                final OnEditorAnimationListener onEnd) {
        // A null or empty list starts nothing, returns null and never calls onEnd.
        if (animations == null || animations.size() <= 0) {
            return null;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null) {
                        onEnd.onAnimationEnd();
                    }
                }
            });
            // The set's duration is applied to every child and replaces the children's own
            // durations, and the start delay holds back the whole group. onEnd fires once, when
            // the group ends. Android also delivers onAnimationEnd after cancel(), so onEnd runs
            // on cancellation too.
            animatorSet.setDuration(duration);
            animatorSet.setStartDelay(startDelay);
            animatorSet.start();
            return animatorSet;
        }
    }

    /**
     * 设置view的透浅。
     *
     * @param view         要设置透明属性的视图。
     * @param fromInvisble 状态
     * @param duration     时长
     * @param interpolator 插值器
     * @param startDelay   延迟
     * @return 返回动画
     */
    public static ObjectAnimator createAlphaAnimator(View view, boolean fromInvisble, int duration,
                                                     Interpolator interpolator,
                                                     int startDelay) {
        if (view == null) {
            return null;
        }

        // Only a fade-in resets alpha to 0 right away. A fade-out leaves the current alpha alone
        // until the animator begins and sets it to 1.
        if (fromInvisble) {
            view.setAlpha(0.0f);
        }
        ObjectAnimator animator;
        if (fromInvisble) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        }
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * 设置显示隐藏动画。
     */
    public static Animator startAlphaAnimation(View target, boolean fromInvisble, int delay, int duration,
                                               Interpolator interpolator,
                                               final OnEditorAnimationListener onEnd) {
        Animator animator = createAlphaAnimator(target, fromInvisble, duration, interpolator);
        if (animator == null) {
            return null;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.onAnimationEnd();
                }
            }
        });
        // Replaces the zero delay set during creation. Because creation already set alpha to 0 for
        // a fade-in, the view stays invisible through this delay.
        animator.setStartDelay(delay);
        animator.start();
        return animator;
    }

    /**
     * 设置显示隐藏动画。
     */
    public static void startAlphaAnimation(View target, float start, float end, int duration,
                                           Interpolator interpolator, final OnEditorAnimationListener onEnd) {
        // Start and end values are used as given: with start 0.3 and end 1, the view is set to 0.3
        // at once and then fades up. No delay is applied, and a null target does nothing.
        Animator animator = createAlphaAnimator(target, start, end, duration, interpolator);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null) {
                        onEnd.onAnimationEnd();
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * 创建一个透明度的动画。
     *
     * @param target       要做动画的view。
     * @param start        透明度的开始
     * @param end          透明度的结束
     * @param duration     动画执行时间
     * @param interpolator 设置动画插入器
     * @return 返回当前属性动画。
     */
    public static ObjectAnimator createAlphaAnimator(View target, float start, float end, int duration, Interpolator interpolator) {
        if (target == null) {
            return null;
        }

        // Setting the start value first means the view already shows it before the animator runs,
        // or even if the animator is never started.
        target.setAlpha(start);
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * 通用动画开启函数。
     *
     * @param onEnd 动画监听回调类
     */
    public static AnimatorSet startAnimationSet(ArrayList<Animator> sets, final OnEditorAnimationListener onEnd) {
        // Works like the list overload, but the set sets no duration or delay, so the children
        // keep their own.
        if (sets == null || sets.size() <= 0) {
            return null;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(sets);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null) {
                        onEnd.onAnimationEnd();
                    }
                }
            });
            animatorSet.start();
            return animatorSet;
        }
    }

    /**
     * 改变控件透明属性。
     */
    public static void startAlphaAnimation(View target, float start, float end, int delay, int duration,
                                           final OnEditorAnimationListener onEnd) {
        // A null interpolator means linear timing. The delay is set after creation, so the view
        // holds at the start alpha for its length.
        Animator animator = createAlphaAnimator(target, start, end, duration, null);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onEnd != null) {
                        onEnd.onAnimationEnd();
                    }
                }
            });
            animator.setStartDelay(delay);
            animator.start();
        }
    }

    /**
     * 通用动画开启函数。
     */
    public static void startAnimationSet(ArrayList<AutoRemovedViewAnimator> animatorArrayList) {
        AnimatorSet animatorSet;
        // A null or empty list starts nothing, and this overload offers no listener and no result.
        if (animatorArrayList == null || animatorArrayList.size() == 0) {
            return;
        } else {
            animatorSet = new AnimatorSet();
        }
        AnimatorSet.Builder builder = null;
        // The first animator anchors the Builder through play() and each later one is joined with
        // with(), so all of them start at the same moment, as with playTogether.
        for (AutoRemovedViewAnimator animation : animatorArrayList) {

            if (builder == null) {
                builder = animatorSet.play(animation.getAnimator());
            } else {
                builder.with(animation.getAnimator());
            }
        }
        animatorSet.start();
    }

    /**
     * 图片操作动画的监听器。
     */
    public interface OnEditorAnimationListener {
        /**
         * 动画结束。
         */
        void onAnimationEnd();
    }
}
