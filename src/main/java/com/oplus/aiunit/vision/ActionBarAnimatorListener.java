/*
 * Drives the action bar of a MemoriesView through a fade animation. The bar is made visible when
 * the animation starts. At the end it becomes fully transparent and gone if hidden is true, or
 * opaque and visible otherwise.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

public class ActionBarAnimatorListener extends AnimatorListenerAdapter {

    public final boolean hidden;

    public final MemoriesView view;

    public ActionBarAnimatorListener(MemoriesView view, boolean hidden) {
        super();
        this.view = view;
        this.hidden = hidden;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        GLog.d("MemoriesView", "getActionBarAnimator.onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Hidden gives alpha 0 and visibility 8 (View.GONE); shown gives alpha 1 and visibility 0
        // (View.VISIBLE).
        float value = this.hidden ? 0.0f : 1.0f;
        GLog.d("MemoriesView", "getActionBarAnimator.onAnimationEnd value = " + value);
        LinearLayout linearLayout = this.view.mActionBar;
        if (linearLayout != null) {
            linearLayout.setAlpha(value);
            this.view.mActionBar.setVisibility(this.hidden ? 8 : 0);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        GLog.d("MemoriesView", "getActionBarAnimator.onAnimationStart");
        this.view.mActionBar.setVisibility(0);
    }
}
