/*
 * Callback that reports whether generating the doodle bitmap succeeded or failed.
 */
package com.oplus.gallery.pictureeditorpage.app.doodle;

public interface OnGenerateBitmapListener {
    void onGeneratedFail();

    void onGeneratedSuccess();
}
