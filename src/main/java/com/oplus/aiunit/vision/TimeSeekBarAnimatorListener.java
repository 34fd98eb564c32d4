/*
 * Logs the start, end and cancellation of a memories view time seek bar animation, and on end
 * moves the seek bar to its final ratio. When show is true the ratio is 1.0, and when it is false
 * the ratio is 0.0, passed to updateTimeSeekBar together with true.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

/**
 * 时间轴动画回调
 */
public class TimeSeekBarAnimatorListener extends AnimatorListenerAdapter {

    public final MemoriesView memoriesView;
    public final boolean show;

    public TimeSeekBarAnimatorListener(MemoriesView memoriesView, boolean show) {
        this.memoriesView = memoriesView;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Start and cancel only log, and the seek bar changes solely in onAnimationEnd.
        GLog.d("MemoriesView", "getTimeSeekBarAnimator.onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        GLog.d("MemoriesView", "getTimeSeekBarAnimator.onAnimationEnd");
        float expectRatio = (show ? 1.0f : 0.0f);
        memoriesView.updateTimeSeekBar(true, expectRatio);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        GLog.d("MemoriesView", "getTimeSeekBarAnimator.onAnimationCancel");
    }
}
