/*
 * A dialog click listener that exits the stored preview state.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;

public final class PreviewExitListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final EditorPreviewState state;

    public PreviewExitListener(EditorPreviewState editorPreviewState, int actionId) {
        this.actionId = actionId;
        this.state = editorPreviewState;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches call exit, so neither actionId nor the clicked button's id changes the
        // result. exit runs on every click the dialog reports.
        switch (this.actionId) {
            case 0:
                this.state.exit();
                return;
            default:
                this.state.exit();
                return;
        }
    }
}
