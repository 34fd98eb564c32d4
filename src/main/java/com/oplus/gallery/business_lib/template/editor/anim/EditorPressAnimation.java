/*
 * Drives press feedback for an editor view through a FeedbackAnimatorHelper and passes its
 * progress on to an optional listener. setPressAnimView builds the helper and registers this
 * object as its update listener, so the down and up calls do nothing until a non-null view has
 * been set. The pressAnimEnabled flag gates both press calls, and onViewRecycled stops the helper.
 */
package com.oplus.gallery.business_lib.template.editor.anim;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper;

import org.jetbrains.annotations.Nullable;

public final class EditorPressAnimation implements IPressAnimation, FeedbackAnimatorHelper.AnimationUpdateListener {

    public @Nullable View pressView;

    public @Nullable FeedbackAnimatorHelper animatorHelper;

    public @Nullable AnimationUpdateListener animationListener;

    public boolean pressAnimEnabled = true;

    @Override
    public void onAnimationUpdate(final float progress) {
        final AnimationUpdateListener listener = this.animationListener;
        if (listener != null) {
            listener.onUpdateProgress(progress);
        }
    }

    @Override
    public void setPressAnimView(final @Nullable View view) {
        this.pressView = view;
        if (view != null) {
            final FeedbackAnimatorHelper animatorHelper = new FeedbackAnimatorHelper(view, 0);
            animatorHelper.setAnimationUpdateListener(this);
            animatorHelper.setAlphaAnimEnable(false);
            this.animatorHelper = animatorHelper;
        }
    }

    @Override
    public void doDownPressAnim() {
        if (this.pressAnimEnabled) {
            final FeedbackAnimatorHelper helper = this.animatorHelper;
            if (helper != null) {
                // true plays the press-down feedback; doUpPressAnim passes false for the release.
                helper.executeFeedbackAnimator(true);
            }
        }
    }

    @Override
    public void doUpPressAnim() {
        if (this.pressAnimEnabled) {
            final FeedbackAnimatorHelper helper = this.animatorHelper;
            if (helper != null) {
                helper.executeFeedbackAnimator(false);
            }
        }
    }

    @Override
    public boolean isPressAnimEnable() {
        return this.pressAnimEnabled;
    }

    @Override
    public void setPressAnimEnable(final boolean enable) {
        this.pressAnimEnabled = enable;
    }

    @Override
    public void setPressAnimListener(final @Nullable AnimationUpdateListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void onViewRecycled(final @Nullable RecyclerView.ViewHolder holder) {
        // The helper is stopped whatever pressAnimEnabled holds.
        final FeedbackAnimatorHelper helper = this.animatorHelper;
        if (helper != null) {
            helper.stop();
        }
    }
}
