/*
 * Drives the visibility of a MemoriesView's bottom area around a fade animation: the view is made
 * visible when the animation starts, and when it ends, alpha and visibility are set to the hidden
 * or shown state chosen at construction.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;

/**
 * Bottom area fade listener for memories view
 */
public class BottomAreaFadeListener extends AnimatorListenerAdapter {

    private static final String TAG = "MemoriesView";

    public final boolean mHide;

    public final MemoriesView mView;

    public BottomAreaFadeListener(MemoriesView view, boolean hide) {
        mView = view;
        mHide = hide;
    }

    /**
     * Only logs; on Android an animator's end callback also follows a cancel, so the final state
     * is still applied.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        GLog.d(TAG, "getBottomAreaViewAnimator.onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hiding ends at alpha 0 and GONE, showing at alpha 1 and VISIBLE, so the layout matches
        // the last frame.
        final float value = mHide ? 0F : 1F;
        GLog.d(TAG, "getBottomAreaViewAnimator.onAnimationEnd value = " + value);
        if (mView.mBottomAreaView != null) {
            mView.mBottomAreaView.setAlpha(value);
            mView.mBottomAreaView.setVisibility(mHide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        GLog.d(TAG, "getBottomAreaViewAnimator.onAnimationStart");
        // Made visible first so a fade-in shows from its first frame; mBottomAreaView must be
        // non-null when the animation starts.
        mView.mBottomAreaView.setVisibility(View.VISIBLE);
    }
}
