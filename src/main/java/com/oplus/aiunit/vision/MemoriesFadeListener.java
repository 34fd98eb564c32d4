/*
 * Animator listener for the fade of a MemoriesView's editor menu bar. Start and cancel only log.
 * The end callback sets the toolbar container to full or zero alpha according to the target
 * visibility and, when hiding, calls hidePreviewState on the control bar.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

/**
 * Listener for memories.
 */
public class MemoriesFadeListener extends AnimatorListenerAdapter {
    private static final String TAG = "MemoriesView";

    public final boolean visible;
    public final MemoriesView view;

    public MemoriesFadeListener(MemoriesView memoriesView, boolean currentVisible) {
        view = memoriesView;
        visible = currentVisible;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        GLog.d(TAG, "getEditorMenuBarAnimator.onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The final alpha is applied explicitly, so the toolbar ends at exactly 1.0 or 0.0.
        float endValue = visible ? 1.0f : 0.0f;
        GLog.d(TAG, "getEditorMenuBarAnimator.onAnimationEnd value = " + endValue);
        View toolbarContainer = view.mToolbarContainer;
        if (toolbarContainer != null) {
            toolbarContainer.setAlpha(endValue);
        }
        if (!visible) {
            // Expects the view to contain a control_bar child; it is looked up by id on each hide
            // rather than cached.
            ControlBarView mControlView = view.findViewById(com.oplus.gallery.videoeditorpage.R.id.control_bar);
            mControlView.hidePreviewState();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        GLog.d(TAG, "getEditorMenuBarAnimator.onAnimationStart");
    }
}
