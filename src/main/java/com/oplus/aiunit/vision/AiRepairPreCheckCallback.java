/*
 * Adapts an alert-chain finish callback so the chain's integer result reaches the finish callback
 * held by an AiRepairPreCheck instance, with a mode value stored alongside it.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback;
import com.oplus.gallery.pictureeditorpage.app.airepair.common.AiRepairPreCheck;

/**
 * Forwards the result of the alert chain to {@link AiRepairPreCheck}.
 */
public final class AiRepairPreCheckCallback implements IAlertChainFinishCallback{
    public final int mode;
    public final AiRepairPreCheck preCheck;

    public AiRepairPreCheckCallback(final AiRepairPreCheck preCheck,
                             final int mode) {
        this.mode = mode;
        this.preCheck = preCheck;
    }

    @Override
    public final void finish(final int result) {
        // With only a default branch, every mode value forwards the result unchanged to
        // preCheck.finishCallback.
        switch (mode) {
            default:
                preCheck.finishCallback.finish(result);
                return;
        }
    }
}
