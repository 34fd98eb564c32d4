/*
 * Callback that reports only whether an operation succeeded, with no further detail.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

public interface OperatingResultListener {
    void onResult(boolean isSuccess);
}
