/*
 * Receives whether the latest face detection found any faces.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

public interface OnFaceDetectListener {
    void onFaceDetected(boolean hasFaces);
}
