/*
 * Forwards events from the eliminate-effect view to an EditorEliminateUIController. A bitmap error
 * code is only logged. When the pre-complete layer shows, the controller's editor state refreshes
 * its pre-complete image. When the completion animation ends, that state is notified and the
 * controls are then re-enabled. Both of the last two callbacks read the controller's current
 * mEditorState, so it must be an EditorEliminateState whenever they fire.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateEffectListener;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;

public class EliminateEffectAdapter implements EliminateEffectListener {

    public final EditorEliminateUIController controller;

    public EliminateEffectAdapter(EditorEliminateUIController editorEliminateUIController) {
        this.controller = editorEliminateUIController;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateEffectListener
    public void onBitmapInfoError(int i) {
        // No state changes here; the code only reaches the log.
        GLog.e("EditorEliminateUIController", "onBitmapInfoError, error code:" + i);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateEffectListener
    public void onCompleteAnimationEnd() {
        GLog.d("EditorEliminateUIController", "onCompleteAnimationEnd");
        EditorEliminateUIController editorEliminateUIController = this.controller;
        ((EditorEliminateState) editorEliminateUIController.mEditorState).onCompleteAnimationEnd();
        // The controls come back once the completion animation has ended.
        editorEliminateUIController.setEliminateEnabled(true);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateEffectListener
    public void onPreCompleteLayerShow() {
        GLog.d("EditorEliminateUIController", "onPreCompleteLayerShow");
        EditorEliminateUIController editorEliminateUIController = this.controller;
        ((EditorEliminateState) editorEliminateUIController.mEditorState).updatePreCompleteImage();
    }
}
