/*
 * Receives clicks on the capsule view's start and cancel buttons.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview;

public interface CapsuleViewListener {
    void onStartBtnClicked();

    void onCancelBtnClicked();
}
