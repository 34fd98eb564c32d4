/*
 * Runnable that moves and zooms a doodle editor so that a given pivot and absolute scale become
 * the current ones, then records them on the controller. It drives the editor's gesture animator
 * by the offset from the last stored translation and by the ratio to the last stored scale, stops
 * the animator, and tells the paint view that zooming happened.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController;

public final class DoodleZoomRunnable implements Runnable {
    public final EditorDoodleUIController editor;
    public final float pivotX;
    public final float pivotY;
    public final float scale;

    public DoodleZoomRunnable(EditorDoodleUIController editorDoodleUIController, float pivotX, float pivotY, float scale) {
        this.editor = editorDoodleUIController;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scale = scale;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EditorDoodleUIController editorDoodleUIController = this.editor;
        float x = this.pivotX;
        float y = this.pivotY;
        float targetScale = this.scale;
        float dx = x - editorDoodleUIController.translateX;
        float dy = y - editorDoodleUIController.translateY;
        float lastScale = editorDoodleUIController.scale;
        // Scale relative to the previously applied one
        float relativeScale = lastScale <= 0.0f ? targetScale : targetScale / lastScale;
        editorDoodleUIController.mEditorState.getGestureAnimator().translate(-dx, -dy);
        editorDoodleUIController.mEditorState.getGestureAnimator().scale(relativeScale, x, y);
        editorDoodleUIController.mEditorState.getGestureAnimator().forceStop();
        // Stored values are overwritten only after the animator calls, so the offsets and ratio
        // above use the previous ones and the next run compares against these.
        editorDoodleUIController.translateX = x;
        editorDoodleUIController.translateY = y;
        editorDoodleUIController.scale = targetScale;
        editorDoodleUIController.paintView.zooming();
    }
}
