/*
 * Outcome handler for the eliminate-pen entrance in the picture editor preview. Entering builds a
 * new eliminate state from the preview's picture context, root view and photo editor view and
 * switches to it; refusal only logs. A retry asks the preview's eliminate helper to start again
 * with the stored size, the current display rect and this same listener, so later outcomes return
 * here.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener;
import com.oplus.gallery.business_lib.aiunitdownload.RefuseNextAction;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;

public class PreviewEliminateEntranceListener implements EntranceListener {
    /**
     * Size handed back on every retry; it never changes after construction.
     */
    public final Size size;
    public final EditorPreviewState state;

    public PreviewEliminateEntranceListener(EditorPreviewState editorPreviewState, Size size) {
        this.state = editorPreviewState;
        this.size = size;
    }

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onEnter() {
        GLog.d("EditorPreviewState", "onEliminatePenClick [onEnter]");
        EditorPreviewState editorPreviewState = this.state;
        // A fresh eliminate state is built on every enter, so no state object is shared between
        // entries.
        EditorEliminateState editorEliminateState = new EditorEliminateState(editorPreviewState.mPictureContext, editorPreviewState.mRootView, editorPreviewState.mPhotoEditorView);
        this.state.changeState(editorEliminateState);
    }

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onRefuse(RefuseNextAction refuseNextAction) {
        GLog.d("EditorPreviewState", "onEliminatePenClick [onRefused]");
    }

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onRetryLoadSo() {
        GLog.d("EditorPreviewState", "onEliminatePenClick [onRetryLoadSo]");
        EditorPreviewState editorPreviewState = this.state;
        // The display rect is read from the gesture animator at each retry rather than cached, and
        // passing this listener again lets a further retry reach onRetryLoadSo once more.
        editorPreviewState.eliminateHelper.start(this.size, editorPreviewState.getGestureAnimator().getDisplayRect(), this);
    }
}
