/*
 * Runs one action on an EditorEliminateUIController, chosen by variant, so the action can be
 * posted as a Runnable. The actions are: refresh, reset or init the eliminate UI, remove the
 * effect view, show the passerby tips, or report a successful passerby detection.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;

import java.util.Objects;

public final class EliminateUiRunnable implements Runnable {
    public final int variant;
    public final EditorEliminateUIController controller;

    public EliminateUiRunnable(EditorEliminateUIController controller, int variant) {
        this.variant = variant;
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            // Variants 0 and 3 both refresh the eliminate UI.
            case 0:
                this.controller.refreshEliminateUi();
                return;
            case 1:
                this.controller.resetEliminateUi();
                return;
            case 2:
                this.controller.initEliminateUi();
                return;
            case 3:
                this.controller.refreshEliminateUi();
                return;
            case 4: {
                EditorEliminateUIController controller = this.controller;
                // Fails fast with NullPointerException, before logging, if no controller was
                // given.
                Objects.requireNonNull(controller);
                GLog.d("EditorEliminateUIController", "destroyView remove effect view");
                controller.removeExtraViewFromRootView(controller.mAiEffectView, false);
                return;
            }
            case 5: {
                EditorEliminateUIController controller = this.controller;
                // The tips popup and its anchor are both read from the controller when the task
                // runs, not at construction.
                controller.mPasserbyTips.show(controller.mPasserbyTipsAnchor);
                return;
            }
            default: {
                EditorEliminateUIController controller = this.controller;
                Objects.requireNonNull(controller);
                // Any variant from 6 up, or any negative one, reports DETECT_SUCCESS with the
                // other status fields null and the final flag true.
                controller.updatePasserbyDetectViewState(new PasserbyStatus(PasserbyState.DETECT_SUCCESS, null, null, null, true));
                return;
            }
        }
    }
}
