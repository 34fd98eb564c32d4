/*
 * Runs one of three steps for the text-correction editor state, picked by type: 0 saves the sheet,
 * 1 adds the correction view to the UI controller, and any other code makes the tool bar and
 * bottom action bar clickable again. When the type 0 save returns 7, the same state is reposted to
 * the root view as type 2, so the bars are re-enabled on a later pass of its message queue.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.enhance.correct.EditorEnhanceTextCorrectState;
import com.oplus.gallery.pictureeditorpage.app.enhance.correct.EditorEnhanceTextCorrectUIController;
import com.oplus.gallery.pictureeditorpage.app.enhance.correct.EnhanceTextCorrectSheet;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;

public final class EnhanceTextCorrectRunnable implements Runnable {

    public final int type;

    public final EditorEnhanceTextCorrectState state;

    public EnhanceTextCorrectRunnable(EditorEnhanceTextCorrectState editorEnhanceTextCorrectState, int type) {
        this.type = type;
        this.state = editorEnhanceTextCorrectState;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // The sheet is first given the controller's current image pack, so onSave works on
                // the latest one.
                EditorEnhanceTextCorrectState state = this.state;
                ((EnhanceTextCorrectSheet) state.mSheet).updateImagePack(state.mUIController.getUpdateImagePack());
                if (state.mSheet.onSave(state.mSavedListener) == 7) {
                    state.mRootView.post(new EnhanceTextCorrectRunnable(state, 2));
                } else {
                    // Any other save result records tracking data: operation type 1, whether
                    // restore is enabled, and an adjust click.
                    PictureEditTrackHelper.addSubEditPageAction("oper_type", "1");
                    PictureEditTrackHelper.addSubEditPageAction("is_adjusted",
                            String.valueOf(((EditorEnhanceTextCorrectUIController) state.getUIController())
                                    .isRestoreEnable()));
                    PictureEditTrackHelper.onEnhanceTextPageSubClick("adjust");
                }
                break;
            }
            case 1:
                this.state.mUIController.addCorrectView();
                break;
            default: {
                EditorEnhanceTextCorrectState state = this.state;
                state.setToolBarClickable(true);
                state.setBottomActionBarClickable(true);
                break;
            }
        }
    }
}
