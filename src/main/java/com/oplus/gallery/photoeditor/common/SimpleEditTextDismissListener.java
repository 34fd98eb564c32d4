/*
 * Forwards the edit box's final text to the owning dialog's submit listener each time the Dialog
 * is dismissed, by any means, and does nothing when the listener or edit box is null.
 */
package com.oplus.gallery.photoeditor.common;

import android.content.DialogInterface;

public class SimpleEditTextDismissListener implements DialogInterface.OnDismissListener {

    public final SimpleEditTextDialog dialog;

    public SimpleEditTextDismissListener(SimpleEditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.submitListener != null) {
            if (dialog.editText != null) {
                dialog.submitListener.onTextSubmit(dialog.editText.getText().toString());
            }
        }
    }
}
