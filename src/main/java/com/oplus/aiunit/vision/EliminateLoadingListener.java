/*
 * Drives the passer-by elimination loading flow of an EditorEliminateUIController through three
 * callbacks, each given a PasserbyStatus. onLoadingStart disables operations, starts the layer
 * detection animation and returns 500. It returns 0 instead when the controller is destroyed or
 * not in PASSERBY mode. onLoadingEnd and onLoadingSkip log the current eliminate type and return
 * once the controller is destroyed. Otherwise they push the status state and result into the
 * controller, and the skip path also calls finishLoading itself.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animation.LoadingExecuteListener;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;

public class EliminateLoadingListener implements LoadingExecuteListener {
    public final EditorEliminateUIController mController;

    public EliminateLoadingListener(EditorEliminateUIController editorEliminateUIController) {
        this.mController = editorEliminateUIController;
    }

    /**
     * All three callbacks check this first, so no controller state or animation is touched after
     * destruction.
     */
    public final boolean isControllerDestroyed() {
        return this.mController.isDestroyed();
    }

    @Override // com.oplus.gallery.foundation.ui.animation.LoadingExecuteListener
    public void onLoadingEnd(Object obj) {
        PasserbyStatus passerbyStatus = (PasserbyStatus) obj;
        GLog.d("EditorEliminateUIController", "onLoadingEnd status:" + passerbyStatus);
        if (isControllerDestroyed()) {
            GLog.d("EditorEliminateUIController", LogTextBuilderUtils.newLogBuilder("onLoadingEnd should stop next action, currentEliminateType:").append(this.mController.currentEliminateType).toString());
            return;
        }
        // The status is applied here only when there are no layers or no passer-by was found;
        // otherwise this callback does not apply it directly. It passes true to
        // handleLoadingResult, where onLoadingSkip passes false.
        if (passerbyStatus.getLayers() == null || !passerbyStatus.getLayers().getHasPasserby()) {
            this.mController.applyPasserbyStatus(passerbyStatus);
        }
        EditorEliminateUIController.updateEliminateState(this.mController, passerbyStatus.getState());
        EditorEliminateUIController.handleLoadingResult(this.mController, passerbyStatus, true);
    }

    @Override // com.oplus.gallery.foundation.ui.animation.LoadingExecuteListener
    public void onLoadingSkip(Object obj) {
        PasserbyStatus passerbyStatus = (PasserbyStatus) obj;
        GLog.d("EditorEliminateUIController", "onLoadingSkip status:" + passerbyStatus);
        if (isControllerDestroyed()) {
            GLog.d("EditorEliminateUIController", LogTextBuilderUtils.newLogBuilder("onLoadingSkip should stop next action, currentEliminateType:").append(this.mController.currentEliminateType).toString());
        } else {
            // Unlike onLoadingEnd, this path applies the status in every case and closes the
            // loading itself with finishLoading.
            EditorEliminateUIController.updateEliminateState(this.mController, passerbyStatus.getState());
            this.mController.applyPasserbyStatus(passerbyStatus);
            EditorEliminateUIController.handleLoadingResult(this.mController, passerbyStatus, false);
            this.mController.finishLoading();
        }
    }

    @Override // com.oplus.gallery.foundation.ui.animation.LoadingExecuteListener
    public long onLoadingStart(Object obj) {
        GLog.d("EditorEliminateUIController", "onLoadingStart status:" + ((PasserbyStatus) obj));
        // The animation runs only for the PASSERBY type; returning 0 leaves operations enabled and
        // starts no detection animation.
        if (isControllerDestroyed() || this.mController.currentEliminateType != EliminateType.PASSERBY) {
            GLog.d("EditorEliminateUIController", LogTextBuilderUtils.newLogBuilder("onLoadingStart should stop next action, currentEliminateType:").append(this.mController.currentEliminateType).toString());
            return 0L;
        }
        // Operations are switched off before the detecting animation starts; this class does not
        // switch them back on.
        this.mController.setOperationEnabled(false);
        this.mController.effectProvider.getDetectEffect().startLayerDetectingAnimation();
        return 500L;
    }
}
