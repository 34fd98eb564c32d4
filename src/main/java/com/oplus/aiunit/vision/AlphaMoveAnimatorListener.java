/*
 * Keeps AlphaItemAnimator's bookkeeping in step with one item's move animation. Start reports the
 * move as starting. Cancel snaps the view back on each axis that had moved. End detaches the
 * listener, reports the move finished and drops the holder from the animator's pending moves.
 * Android calls onAnimationEnd after onAnimationCancel, so a cancelled move still runs the end
 * bookkeeping.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.business_lib.template.editor.widget.AlphaItemAnimator;

public class AlphaMoveAnimatorListener extends AnimatorListenerAdapter {
    public final AlphaItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    /**
     * Horizontal offset of the move; zero means the X translation was never changed, so cancel
     * leaves it alone.
     */
    public final int deltaX;
    public final View itemView;
    public final int deltaY;
    public final ViewPropertyAnimator viewAnimator;

    public AlphaMoveAnimatorListener(AlphaItemAnimator alphaItemAnimator, RecyclerView.ViewHolder viewHolder, int i, View view, int i2, ViewPropertyAnimator viewPropertyAnimator) {
        this.itemAnimator = alphaItemAnimator;
        this.holder = viewHolder;
        this.deltaX = i;
        this.itemView = view;
        this.deltaY = i2;
        this.viewAnimator = viewPropertyAnimator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        if (this.deltaX != 0) {
            this.itemView.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.itemView.setTranslationY(0.0f);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        // The listener is cleared first because a ViewPropertyAnimator belongs to its view and
        // keeps its listener, so a later animation on the same view would otherwise call back
        // here.
        this.viewAnimator.setListener(null);
        this.itemAnimator.dispatchMoveFinished(this.holder);
        // Removal comes before dispatchFinishedWhenDone, so that call no longer finds this holder
        // in moveAnimations.
        this.itemAnimator.moveAnimations.remove(this.holder);
        this.itemAnimator.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchMoveStarting(this.holder);
    }
}
