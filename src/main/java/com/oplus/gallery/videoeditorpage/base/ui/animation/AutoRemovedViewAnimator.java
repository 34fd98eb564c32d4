/*
 * Wraps an ObjectAnimator so that when it ends, its target view is detached from the parent of the
 * stored view. The constructor registers this object as the animator's listener, so it needs a
 * non-null animator.
 */
package com.oplus.gallery.videoeditorpage.base.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AutoRemovedViewAnimator extends AnimatorListenerAdapter {
    public ObjectAnimator mAnimator;
    public View mView;

    public AutoRemovedViewAnimator(View view, ObjectAnimator animator) {
        mView = view;
        mAnimator = animator;
        mAnimator.addListener(this);
    }

    public ObjectAnimator getAnimator() {
        return mAnimator;
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mView == null) {
            return;
        }

        // Removes the animator's target, which need not be mView itself, from mView's parent.
        // Nothing happens if mView has no parent or the target is not a View.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null && mAnimator != null && mAnimator.getTarget() instanceof View) {
            viewGroup.removeView((View) mAnimator.getTarget());
        }
    }
}
