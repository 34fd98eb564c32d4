/*
 * Forwards scroll and scale/rotate gestures on the rotate/clip page to the editor view, and after
 * each change asks the controller to post a state update. Scale and rotate steps also mark the
 * clip listener's scale as dirty, so the ruler takes a new base scale when its next drag starts. A
 * touch-down only closes the ratio popup.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.pictureeditorpage.widget.detector.SimpleGestureListenerAdapter;

public class RotateClipGestureListener extends SimpleGestureListenerAdapter {
    public final EditorRotateClipUIController controller;

    public RotateClipGestureListener(EditorRotateClipUIController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDown(float x, float y) {
        controller.dismissRatioPopup();
        // Returns false for every down event after closing the popup.
        return false;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        boolean result = controller.mEditorState.getEditorView().scroll(distanceX, distanceY);
        controller.postStateUpdate();
        return result;
    }

    @Override
    public boolean scaleAndRotate(float focusX, float focusY, float scaleRatio, float rotateAngle, ScaleRotateDetector detector) {
        boolean result = controller.mEditorState.getEditorView().scaleAndRotate(focusX, focusY, scaleRatio, rotateAngle, detector);
        controller.postStateUpdate();
        // Marking the scale dirty makes RotateRulerListener.onStartChangeValue read a fresh base
        // scale from the animator.
        controller.clipListener.markScaleDirty();
        return result;
    }

    @Override
    public boolean scaleAndRotateBegin(float focusX, float focusY, float scaleRatio, float rotateAngle) {
        // The begin step only starts the view's gesture, and neither posts an update nor marks the
        // scale dirty.
        return controller.mEditorState.getEditorView().scaleAndRotateBegin(focusX, focusY, scaleRatio, rotateAngle);
    }

    @Override
    public boolean scaleAndRotateEnd(float focusX, float focusY, float scaleRatio, float rotateAngle) {
        boolean result = controller.mEditorState.getEditorView().scaleRotateEnd(focusX, focusY, scaleRatio, rotateAngle);
        controller.postStateUpdate();
        controller.clipListener.markScaleDirty();
        return result;
    }
}
