/*
 * Runs at the start or the end of an EditablePhotoPage enter animation, chosen by kind. At the
 * start it disables gestures and hides the GL root view. At the end it re-enables gestures, starts
 * the scene set, swaps the transition view for the GL root view and tells the transition selector
 * the enter transition is done.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;

import kotlin.jvm.functions.Function0;

/**
 * Handles the start (kind 0) or the end of the enter animation of an EditablePhotoPage.
 */
public final class EnterAnimationSupplier implements Function0<Object> {
    public final EditablePhotoPage page;

    public final int kind;

    public EnterAnimationSupplier(final EditablePhotoPage page, final int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is the start; every other kind is treated as the end.
        switch (kind) {
            case 0:
                page.gestureAnimator.setAnimationEnable(false);
                GLog.d("EditablePhotoPage", "[startEnterAnimation] animation is started");
                page.hideGlRootView();
                break;
            default:
                page.gestureAnimator.setAnimationEnable(true);
                GLog.d("EditablePhotoPage", "[startEnterAnimation] animation is finished");
                page.sceneSet.start();
                // The transition view is hidden before the GL root view is shown, and the selector
                // is notified last.
                page.hideTransitionView();
                page.showGlRootView();
                page.sceneSet.getTransitionSelector().notifyEnterTransitionFinish();
                break;
        }
        // The value is always null, so callers get nothing back.
        return null;
    }
}
