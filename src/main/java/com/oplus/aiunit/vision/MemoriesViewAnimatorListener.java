/*
 * Drives the animated parts of MemoriesView from one ValueAnimator listener whose mode picks the
 * target. Mode 0 fades the toolbar container, 1 updates the time seek bar, 2 updates the video
 * view position, 3 fades the action bar, 4 fades the bottom area, and any other value fades the
 * title bar container. Each frame reads the animated value, logs and skips the frame when that
 * value is null, and applies it as a float otherwise.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

/**
 * 底部按钮、进度条及菜单栏动画相关设置
 *
 */
public final class MemoriesViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "MemoriesView";

    public final int mode;
    public final MemoriesView memoriesView;

    public MemoriesViewAnimatorListener(MemoriesView memoriesView, final int mode) {
        this.mode = mode;
        this.memoriesView = memoriesView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Modes 1 and 2 pass the value to MemoriesView methods with true as the first argument.
        // Mode 0, modes 3 and 4, and the default set alpha directly on a view field, where 0 is
        // transparent and 1 is opaque.
        switch (mode) {
            case 2:
                // 播放器动画
                Object videoObject = animator.getAnimatedValue();
                if (videoObject == null) {
                    GLog.w(TAG, "getVideoViewAnimator.onAnimationUpdate value is null");
                    return;
                }
                // The value is cast to float, so the animator must produce Float values; any other
                // boxed type throws ClassCastException.
                memoriesView.updateVideoViewPosition(true, (float) videoObject);
                break;
            case 1:
                // 进度条动画
                Object seekBarObject = animator.getAnimatedValue();
                if (seekBarObject == null) {
                    GLog.w(TAG, "getTimeSeekBarAnimator.onAnimationUpdate value is null");
                    return;
                }
                memoriesView.updateTimeSeekBar(true, (float) seekBarObject);
                break;
            case 3:
                // 操作栏动画
                Object actionObject = animator.getAnimatedValue();
                if (actionObject == null) {
                    GLog.w(TAG, "getActionBarAnimator.onAnimationUpdate value is null");
                    return;
                }
                // A null view field skips the frame without logging, unlike a null animated value.
                if (memoriesView.mActionBar != null) {
                    memoriesView.mActionBar.setAlpha((float) actionObject);
                }
                break;
            case 4:
                // 底部区域动画
                Object bottomAreaObject = animator.getAnimatedValue();
                if (bottomAreaObject == null) {
                    GLog.w(TAG, "getBottomAreaViewAnimator.onAnimationUpdate value is null");
                    return;
                }
                if (memoriesView.mBottomAreaView != null) {
                    memoriesView.mBottomAreaView.setAlpha((float) bottomAreaObject);
                }
                break;
            case 0:
                // 编辑菜单栏动画
                Object customizeMenuObject = animator.getAnimatedValue();
                if (customizeMenuObject == null) {
                    GLog.w(TAG, "getEditorMenuBarAnimator.onAnimationUpdate value is null");
                    return;
                }
                if (memoriesView.mToolbarContainer != null) {
                    memoriesView.mToolbarContainer.setAlpha((float) customizeMenuObject);
                }
                break;
            // Any mode outside 0 to 4 lands here, so an unexpected mode still fades the title bar
            // container.
            default:
                // 编辑按钮栏动画
                Object buttonsObject = animator.getAnimatedValue();
                if (buttonsObject == null) {
                    GLog.w(TAG, "getEditorButtonBarAnimator.onAnimationUpdate value is null");
                    return;
                }
                if (memoriesView.mTitleBarContainer != null) {
                    memoriesView.mTitleBarContainer.setAlpha((float) buttonsObject);
                }
                break;
        }
    }
}
