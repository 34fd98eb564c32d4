/*
 * Forwards doodle paint view events to the doodle UI controller, calling the base listener first
 * each time. Node-added, undo and redo events post a DoodleRunnable to the controller's main
 * handler only while its title bar view exists. Zoom start and end set and clear the controller's
 * pendingReset flag and post runnables, and zoom steps are forwarded only between those two
 * events. Image generation stores the canvas bitmap on the controller and reports success or
 * failure to its listener. Lasso operations show and hide the editor's loading dialog.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController;
import com.oplus.gallery.pictureeditorpage.app.doodle.OnGenerateBitmapListener;
import com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.valberen.vfxsdk.doodleengine.PaintView;

public class DoodleAdaptListener extends PaintViewAdaptListener {
    /**
     * Controller whose fields every callback reads or writes; all posted work goes through its
     * mainHandler.
     */
    public final EditorDoodleUIController controller;

    public DoodleAdaptListener(EditorDoodleUIController editorDoodleUIController) {
        this.controller = editorDoodleUIController;
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onAddedNode() {
        super.onAddedNode();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        int animationDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
        // When mTitleBarView is null the event is dropped and no runnable is posted. onRedone and
        // onUndid apply the same guard and differ only in the runnable kind.
        if (editorDoodleUIController.mTitleBarView != null) {
            // Posting means the work runs later on the handler's looper rather than inside this
            // callback.
            editorDoodleUIController.mainHandler.post(new DoodleRunnable(editorDoodleUIController, 2));
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onGenerateImage() {
        super.onGenerateImage();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        // The assignment happens even when the paint view returns null, so a failed generation
        // also replaces any earlier bitmap on the controller.
        Bitmap bitmap = editorDoodleUIController.generatedBitmap = editorDoodleUIController.paintView.getCanvasBitmap();
        OnGenerateBitmapListener onGenerateBitmapListener = editorDoodleUIController.generateBitmapListener;
        // With no listener registered, the bitmap is still stored but no success or failure is
        // reported.
        if (onGenerateBitmapListener != null) {
            if (bitmap != null) {
                onGenerateBitmapListener.onGeneratedSuccess();
            } else {
                GLog.w("EditorDoodleUIController", "onGenerateImage #: fail.Please check.");
                editorDoodleUIController.generateBitmapListener.onGeneratedFail();
            }
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onLassoOperationBegin(@NonNull PaintView.LassoOperation lassoOperation) {
        super.onLassoOperationBegin(lassoOperation);
        EditorBaseUIController editorBaseUIController = this.controller;
        int animationDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
        // Show is called with 500L here, and the matching hide in onLassoOperationEnd passes 0L,
        // so each begin needs an end to take the loading dialog down.
        editorBaseUIController.mEditorState.getLoadingHelper().showDialog(500L);
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onLassoOperationEnd(@NonNull PaintView.LassoOperation lassoOperation, int status) {
        super.onLassoOperationEnd(lassoOperation, status);
        EditorBaseUIController editorBaseUIController = this.controller;
        int animationDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
        // The dialog is hidden whatever status the lasso operation ends with.
        editorBaseUIController.mEditorState.getLoadingHelper().hideDialog(0L);
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onRedone() {
        super.onRedone();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        int animationDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
        if (editorDoodleUIController.mTitleBarView != null) {
            editorDoodleUIController.mainHandler.post(new DoodleRunnable(editorDoodleUIController, 6));
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onUndid() {
        super.onUndid();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        int animationDuration = EditorDoodleUIController.ANIMATION_DURATION_FROM_CAMERA;
        if (editorDoodleUIController.mTitleBarView != null) {
            editorDoodleUIController.mainHandler.post(new DoodleRunnable(editorDoodleUIController, 4));
        }
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onZoomEnd() {
        super.onZoomEnd();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        // pendingReset is cleared before posting, so onZooming calls arriving after this point are
        // no longer forwarded.
        editorDoodleUIController.pendingReset = false;
        editorDoodleUIController.mainHandler.post(new DoodleRunnable(editorDoodleUIController, 5));
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onZoomStart() {
        super.onZoomStart();
        EditorDoodleUIController editorDoodleUIController = this.controller;
        // Setting pendingReset opens the window in which onZooming forwards scale updates;
        // onZoomEnd closes it again.
        editorDoodleUIController.pendingReset = true;
        editorDoodleUIController.mainHandler.post(new DoodleRunnable(editorDoodleUIController, 0));
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.doodle.PaintViewAdaptListener
    public void onZooming(float scale, float pivotX, float pivotY, int mode) {
        super.onZooming(scale, pivotX, pivotY, mode);
        EditorDoodleUIController editorDoodleUIController = this.controller;
        // Each zoom step posts its own runnable carrying the scale and pivot. For example, a pinch
        // that produces 30 onZooming calls queues 30 DoodleZoomRunnables.
        if (editorDoodleUIController.pendingReset) {
            editorDoodleUIController.mainHandler.post(new DoodleZoomRunnable(editorDoodleUIController, scale, pivotX, pivotY));
        }
    }
}
