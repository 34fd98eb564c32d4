/*
 * When the layer-detect animation ends, logs the event under the controller's tag and posts a new
 * EliminateUiRunnable with kind 6 to the same controller. The follow-up work therefore runs
 * through the controller's post rather than inside this callback.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.LayerDetectEffectListener;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;

public final class EliminateLayerDetectListener implements LayerDetectEffectListener {
    public final EditorEliminateUIController controller;

    public EliminateLayerDetectListener(EditorEliminateUIController editorEliminateUIController) {
        this.controller = editorEliminateUIController;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.eliminate.view.LayerDetectEffectListener
    public final void onLayerDetectedAnimationEnd() {
        EditorEliminateUIController editorEliminateUIController = this.controller;
        GLog.d("EditorEliminateUIController", "onLayerDetectedAnimationEnd");
        editorEliminateUIController.post(new EliminateUiRunnable(editorEliminateUIController, 6));
    }
}
