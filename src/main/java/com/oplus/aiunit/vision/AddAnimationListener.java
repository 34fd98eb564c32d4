/*
 * Reports the lifecycle of one RecyclerView item's add animation back to AlphaItemAnimator. Start
 * is reported when the animation begins. On end, the listener detaches itself, marks the holder as
 * finished and removes it from the animator's animating set. It then asks the animator to dispatch
 * overall completion.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.business_lib.template.editor.widget.AlphaItemAnimator;

public class AddAnimationListener extends AnimatorListenerAdapter {
    public final AlphaItemAnimator animator;
    public final ViewPropertyAnimator animation;
    public final RecyclerView.ViewHolder holder;
    public final View view;

    public AddAnimationListener(AlphaItemAnimator alphaItemAnimator, RecyclerView.ViewHolder viewHolder, View view, ViewPropertyAnimator viewPropertyAnimator) {
        this.animator = alphaItemAnimator;
        this.holder = viewHolder;
        this.view = view;
        this.animation = viewPropertyAnimator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // Forces full opacity so that a cancelled fade-in never leaves the item partly
        // transparent. Animator still calls onAnimationEnd after a cancel, so the end bookkeeping
        // runs as well.
        this.view.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // Clears the listener first because a view's ViewPropertyAnimator is reused. Without this,
        // a later animation on the same view would call back into this holder's bookkeeping.
        this.animation.setListener(null);
        this.animator.dispatchAddFinished(this.holder);
        this.animator.addAnimatingHolders.remove(this.holder);
        // Called only after the holder has left addAnimatingHolders, so the animator no longer
        // lists it as running when completion is dispatched.
        this.animator.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        this.animator.dispatchAddStarting(this.holder);
    }
}
