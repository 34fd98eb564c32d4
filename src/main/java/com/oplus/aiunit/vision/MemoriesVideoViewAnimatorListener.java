/*
 * Animator listener that snaps the memories video view to an end position when its animation
 * starts and ends. With reverse false the view goes to 1 at start and 0 at end; with reverse true
 * it is the other way round. A cancel only logs.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

/**
 * Animator监听实现
 */
public class MemoriesVideoViewAnimatorListener extends AnimatorListenerAdapter {
    public final MemoriesView view;
    /**
     * Chooses whether 0 or 1 is used at the start and the other at the end.
     */
    public final boolean reverse;

    /**
     * 构造函数
     *
     * @param view 回忆视图
     * @param b 是否反转
     */
    public MemoriesVideoViewAnimatorListener(MemoriesView view, boolean b) {
        this.view = view;
        this.reverse = b;
    }

    /**
     * 动画结束时启用。
     *
     * @param animation 动画
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        GLog.d("MemoriesView", "getVideoViewAnimator.onAnimationEnd");
        MemoriesView memoriesView = this.view;
        float f = this.reverse ? 1.0f : 0.0f;
        Interpolator interpolator = MemoriesView.interpolatorStandard;
        // The first argument, true, is the same at start and end; only the position value differs.
        memoriesView.updateVideoViewPosition(true, f);
    }

    /**
     * 动画开始时启用。
     *
     * @param animation 动画
     */
    @Override
    public void onAnimationStart(Animator animation) {
        GLog.d("MemoriesView", "getVideoViewAnimator.onAnimationStart");
        MemoriesView memoriesView = this.view;
        float f = this.reverse ? 0.0f : 1.0f;
        Interpolator interpolator = MemoriesView.interpolatorStandard;
        memoriesView.updateVideoViewPosition(true, f);
    }

    /**
     * 取消动画时启用。
     *
     * @param animation 动画
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // Android still calls onAnimationEnd after a cancel, so the end position is applied then
        // as well.
        GLog.d("MemoriesView", "getVideoViewAnimator.onAnimationCancel");
    }
}
