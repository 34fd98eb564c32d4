/*
 * Forwards two CollageView callbacks to a CollageCanvasFragment. When a collage solution finishes
 * loading, it resets the scale button and ends the loading state. When content changes, it sets
 * the fragment's mContentChanged flag.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.gallery.collagepage.CollageCanvasFragment;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.view.CollageView;

import java.util.Objects;

public final class CollageCanvasListener implements CollageView.OnContentChangedListener, CollageView.OnCollageSolutionLoadedCompletedListener {
    public final CollageCanvasFragment fragment;

    public CollageCanvasListener(CollageCanvasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCollageSolutionLoadedCompleted() {
        CollageCanvasFragment collageCanvasFragment = this.fragment;
        EffectiveAnimationView effectiveAnimationView = collageCanvasFragment.mScaleButton;
        // The scale button may not exist yet; when it does, its animation is cancelled before its
        // frame is reset to match whether the view's scale mode equals 2.
        if (effectiveAnimationView != null) {
            effectiveAnimationView.cancelAnimation();
            collageCanvasFragment.resetScaleButtonFrame(2 == collageCanvasFragment.mCollageView.getScaleMode(), 0);
        }
        // The margin update, hiding the progress dialog and the photo set check all need the
        // control linker, so none of them run without it.
        if (collageCanvasFragment.mControlLinker != null) {
            collageCanvasFragment.updateScaleButtonMargin();
            collageCanvasFragment.mControlLinker.hideProgressDialog();
            collageCanvasFragment.mControlLinker.checkPhotoSetForExceptionQuit();
        }
    }

    @Override
    public void onContentChangedListener() {
        CollageCanvasFragment collageCanvasFragment = this.fragment;
        Objects.requireNonNull(collageCanvasFragment);
        GLog.d("CanvasFragment", "[initializeListeners] has content changed");
        collageCanvasFragment.mContentChanged = true;
    }
}
