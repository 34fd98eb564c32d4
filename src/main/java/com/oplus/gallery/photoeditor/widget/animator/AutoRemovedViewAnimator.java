/*
 * Ties a view to an ObjectAnimator and, when the animation ends, removes the animated target from
 * the view's parent.
 */
package com.oplus.gallery.photoeditor.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AutoRemovedViewAnimator extends AnimatorListenerAdapter {
    public View view;

    public ObjectAnimator animator;

    public AutoRemovedViewAnimator(View view, ObjectAnimator animator) {
        this.view = view;
        this.animator = animator;
        // Registers itself as a listener, so onAnimationEnd runs without a separate addListener
        // call.
        animator.addListener(this);
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            // This removes the animator's target, which need not be view itself. The cast requires
            // the target to be a View.
            viewGroup.removeView((View) animator.getTarget());
        }
    }
}
