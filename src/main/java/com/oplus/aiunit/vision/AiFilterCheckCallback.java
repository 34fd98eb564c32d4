/*
 * Handles the user's answer to the AI filter check dialog shown from the editor preview. On
 * accept, the preview state moves to a new AI filter editing state. On refusal, the answer is only
 * logged.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterState;
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.CheckAiFilterCallback;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;

public class AiFilterCheckCallback implements CheckAiFilterCallback {
    public final EditorPreviewState state;

    public AiFilterCheckCallback(EditorPreviewState editorPreviewState) {
        this.state = editorPreviewState;
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.aifilter.ui.CheckAiFilterCallback
    public void onEnter() {
        GLog.d("EditorPreviewState", "checkAiFilterDialog [onEnter]");
        EditorPreviewState editorPreviewState = this.state;
        // The new state is built from the preview state's picture context, root view and photo
        // editor view, and the preview state performs the transition itself.
        editorPreviewState.changeState(new EditorAiFilterState(editorPreviewState.mPictureContext, editorPreviewState.mRootView, editorPreviewState.mPhotoEditorView));
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.aifilter.ui.CheckAiFilterCallback
    public void onRefuse() {
        // Refusal changes no state, so the editor stays in the preview state.
        GLog.d("EditorPreviewState", "checkAiFilterDialog [onRefused]");
    }
}
