/*
 * Closes the given edit-text dialog on any click of the view it is attached to, with no other side
 * effect.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog;

public class DismissClickListener implements View.OnClickListener {

    public final SimpleEditTextDialog dialog;

    public DismissClickListener(SimpleEditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
