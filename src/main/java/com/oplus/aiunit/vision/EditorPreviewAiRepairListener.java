/*
 * Listens for the AI repair pre-check started from the editor preview state. When the pre-check
 * finishes, it moves the editor into the AI repair state and records tracking data. It also serves
 * as the loading-touch listener, which does nothing.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoPreCheck;
import com.oplus.gallery.pictureeditorpage.app.airepair.EditorAiRepairState;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

/**
 * PreviewAiRepair方式PreCheck的状态监听器
 */
public final class EditorPreviewAiRepairListener implements EditorStateManager.OnLoadingTouchListener, PhotoPreCheck.OnPreCheckListener {

    public final EditorPreviewState previewState;

    public EditorPreviewAiRepairListener(EditorPreviewState editorPreviewState) {
        this.previewState = editorPreviewState;
    }

    @Override
    public void onLoadingTouch() {
        // Touches during loading are ignored
    }

    @Override
    public void onFinish(boolean success) {
        // The state switch below does not depend on success; the flag is passed only to the
        // tracking call.
        EditorBaseState state = this.previewState;
        // Runs before changeState, and the new EditorAiRepairState is built on this same
        // mPhotoEditorView.
        state.mPhotoEditorView.revert(false);
        GLog.d("EditorPreviewState", "AiRepairPreState.PreCheck success and start change state");
        state.changeState(new EditorAiRepairState(state.mPictureContext, state.mRootView, state.mPhotoEditorView));
        // Tracking runs after the state change and records the page's file path, then the
        // activity's package name as the repair source.
        PictureEditTrackHelper.parseAndAddAIRepairInfoAction(state.mEditablePage.getFilePath(), success);
        PictureEditTrackHelper.addAIRepairAction("repair_source", state.mPictureContext.getActivity().getPackageName());
    }
}
