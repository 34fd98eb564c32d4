/*
 * A Runnable that performs one doodle-editor UI step on its controller, chosen by actionId. The
 * steps are the zoom start and end handling of wasScaled, a deferred repaint of the paint view, a
 * refresh of the title bar's undo and redo state, and clearing the toolbar container's vertical
 * padding. The controller is shared with whatever posts these instances, so each step reads its
 * state at run time.
 */
package com.oplus.aiunit.vision;

import android.widget.RelativeLayout;

import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

public final class DoodleRunnable implements Runnable {
    public final int actionId;
    public final EditorDoodleUIController controller;

    public DoodleRunnable(EditorDoodleUIController editorDoodleUIController, int actionId) {
        this.actionId = actionId;
        this.controller = editorDoodleUIController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // actionId is final per instance, and any value above 5 or below 0 takes the undo/redo
        // refresh in the default branch.
        switch (this.actionId) {
            // Case 0 clears wasScaled before zoomStart. Case 5 sets it, calls zoomEnd, then scales
            // and scrolls the image back.
            case 0:
                EditorDoodleUIController editorDoodleUIController = this.controller;
                editorDoodleUIController.wasScaled = false;
                editorDoodleUIController.paintView.zoomStart();
                break;
            // pendingRefresh is cleared before anything else, so a queued refresh runs at most
            // once. The paint view is paused and resumed only when a preview bitmap exists. If
            // there is no bitmap, the refresh is dropped and not retried.
            case 1:
                EditorDoodleUIController editorDoodleUIController2 = this.controller;
                if (editorDoodleUIController2.pendingRefresh) {
                    editorDoodleUIController2.pendingRefresh = false;
                    if (editorDoodleUIController2.hasPreviewBitmap()) {
                        editorDoodleUIController2.paintView.onPause();
                        editorDoodleUIController2.paintView.onResume();
                        break;
                    }
                }
                break;
            // Cases 2 and 4 and the default branch all do the same work. They read the paint
            // view's undo and redo status and pass both to the title bar, so the buttons match the
            // stack at the moment this runs, not when it was posted.
            case 2:
                EditorDoodleUIController editorDoodleUIController3 = this.controller;
                int cameraAnimDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
                editorDoodleUIController3.mTitleBarView.onStackChanged(editorDoodleUIController3.paintView.getUndoStatus(), editorDoodleUIController3.paintView.getRedoStatus());
                break;
            // Keeps the toolbar container's left and right padding and sets its top and bottom to
            // 0. Only fields from the base controller are touched.
            case 3:
                EditorBaseUIController editorBaseUIController = this.controller;
                int cameraAnimDuration2 = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
                RelativeLayout view = editorBaseUIController.mToolBarContainer;
                view.setPadding(view.getPaddingLeft(), 0, editorBaseUIController.mToolBarContainer.getPaddingRight(), 0);
                break;
            case 4:
                EditorDoodleUIController editorDoodleUIController4 = this.controller;
                int cameraAnimDuration3 = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
                editorDoodleUIController4.mTitleBarView.onStackChanged(editorDoodleUIController4.paintView.getUndoStatus(), editorDoodleUIController4.paintView.getRedoStatus());
                break;
            case 5:
                EditorDoodleUIController editorDoodleUIController5 = this.controller;
                editorDoodleUIController5.wasScaled = true;
                editorDoodleUIController5.paintView.zoomEnd();
                // Scale is restored before scroll, and both happen after zoomEnd has finished on
                // the paint view.
                editorDoodleUIController5.gestureAnimator.scaleImageBack();
                editorDoodleUIController5.gestureAnimator.scrollImageBack();
                break;
            default:
                EditorDoodleUIController editorDoodleUIController6 = this.controller;
                int cameraAnimDuration4 = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
                editorDoodleUIController6.mTitleBarView.onStackChanged(editorDoodleUIController6.paintView.getUndoStatus(), editorDoodleUIController6.paintView.getRedoStatus());
                break;
        }
    }
}
