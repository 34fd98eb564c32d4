/*
 * Click handler for the eliminate editor, where index chooses the action. For index 0, the click
 * removes all passers-by when the state view is showing that option and no gesture interpolation
 * is running, and otherwise cancels elimination. For any other index, it opens the eliminate
 * introduction dialog and ignores rapid repeat taps.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateIntroductionBuilder;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;

import java.util.Objects;

public final class EliminateClickListener implements View.OnClickListener {
    public final int index;

    public final EditorEliminateUIController controller;

    public EliminateClickListener(EditorEliminateUIController editorEliminateUIController, int i) {
        this.index = i;
        this.controller = editorEliminateUIController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                EditorEliminateUIController editorEliminateUIController = this.controller;
                // A null state view, or one not showing the passer-by option, goes to
                // cancelEliminate.
                if (editorEliminateUIController.mStateView != null && editorEliminateUIController.mStateView.isShowingEliminatePasserby()) {
                    // While the gesture animator's interpolator is running, the click does
                    // nothing, so elimination does not start in the middle of an animation.
                    if (!editorEliminateUIController.mEditorState.getGestureAnimator().isInterpolatorRunning()) {
                        ((EditorEliminateState) editorEliminateUIController.mEditorState).eliminateAllPasserby();
                    }
                } else {
                    ((EditorEliminateState) editorEliminateUIController.mEditorState).cancelEliminate();
                }
                return;
            default:
                EditorBaseUIController editorBaseUIController = this.controller;
                Objects.requireNonNull(editorBaseUIController);
                // isFastDoubleClick filters out a tap that comes right after another, so one burst
                // of taps opens one dialog. The OK button is given no listener.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    new EliminateIntroductionBuilder(editorBaseUIController.mContext).setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null).show();
                }
                return;
        }
    }
}
