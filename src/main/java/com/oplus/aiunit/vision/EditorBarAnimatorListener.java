/*
 * Watches the button bar animation of a MemoriesView and logs its start, end and cancel. When the
 * animation ends it sets the alpha of the view's mTitleBarContainer to 1 if visible was set, or to
 * 0 if not. The bar therefore finishes fully shown or fully hidden, whatever alpha the animation
 * reached.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

public class EditorBarAnimatorListener extends AnimatorListenerAdapter {
    public final MemoriesView view;
    public final boolean visible;

    public EditorBarAnimatorListener(MemoriesView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        GLog.d("MemoriesView", "getEditorButtonBarAnimator.onAnimationStart");
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // visible true gives 1.0f and false gives 0.0f; the value is fixed at construction, not
        // read from the animator.
        float value = (float) (this.visible ? 1 : 0);
        GLog.d("MemoriesView", "getEditorButtonBarAnimator.onAnimationEnd value = " + value);
        // The container is read when the animation ends, not at construction, so it reflects the
        // view's state at that moment.
        View buttonBar = this.view.mTitleBarContainer;
        // A null container leaves the alpha untouched and only the log line is written.
        if (buttonBar != null) {
            buttonBar.setAlpha(value);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        GLog.d("MemoriesView", "getEditorButtonBarAnimator.onAnimationCancel");
    }
}
