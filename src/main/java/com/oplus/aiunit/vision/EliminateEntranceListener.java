/*
 * Reacts to the outcome of an eliminate-entrance check started through EliminateEntranceHelper.
 * Entering switches the EditorStateManager to a new EditorEliminateState, refusing only logs, and
 * a retry starts the helper again. The listener keeps the size, animator and manager it was built
 * with, so a retry can repeat the same request.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener;
import com.oplus.gallery.business_lib.aiunitdownload.RefuseNextAction;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.entrance.EliminateEntranceHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

public class EliminateEntranceListener implements EntranceListener {
    public final EliminateEntranceHelper entranceHelper;
    public final GestureAnimator animator;
    public final Size size;
    public final EditorStateManager stateManager;

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onEnter() {
        GLog.d("EditorStateManager", "onEliminatePenClick [onEnter]");
        // The new state is built from the manager's picture context, frame layout and photo editor
        // view, read at the moment of entry.
        this.stateManager.changeState(new EditorEliminateState(this.stateManager.mPictureContext, this.stateManager.mUIFrameLayout, this.stateManager.mPhotoEditorView));
    }

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onRefuse(RefuseNextAction refuseNextAction) {
        GLog.d("EditorStateManager", "onEliminatePenClick [onRefused]");
    }

    @Override // com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
    public void onRetryLoadSo() {
        GLog.d("EditorStateManager", "onEliminatePenClick [onRetryLoadSo]");
        // The display rect is read from the animator now rather than stored. This same listener is
        // passed again, so the retried outcome also comes back here.
        this.entranceHelper.start(this.size, this.animator.getDisplayRect(), this);
    }

    public EliminateEntranceListener(EditorStateManager editorStateManager, EliminateEntranceHelper eliminateEntranceHelper, Size size, GestureAnimator gestureAnimator) {
        this.stateManager = editorStateManager;
        this.entranceHelper = eliminateEntranceHelper;
        this.size = size;
        this.animator = gestureAnimator;
    }
}
