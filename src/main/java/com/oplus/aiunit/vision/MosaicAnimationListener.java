/*
 * Forwards the end of a GestureAnimator animation to a MosaicSheet by calling its postInitJob.
 * Start and per-frame updates do nothing, and no callback reads its state argument.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;

public class MosaicAnimationListener implements GestureAnimator.OnAnimatedListener {
    public final MosaicSheet sheet;

    public MosaicAnimationListener(MosaicSheet sheet) {
        this.sheet = sheet;
    }

    @Override // com.oplus.gallery.foundation.ui.animator.GestureAnimator.OnAnimatedListener
    public void onAnimationStart(int state) {
    }

    @Override // com.oplus.gallery.foundation.ui.animator.GestureAnimator.OnAnimatedListener
    public void onAnimationUpdated(int state) {
    }

    @Override // com.oplus.gallery.foundation.ui.animator.GestureAnimator.OnAnimatedListener
    public void onAnimationStop(int state) {
        // Runs on every stop whatever the state, so each animation that stops calls postInitJob
        // again.
        this.sheet.postInitJob();
    }
}
