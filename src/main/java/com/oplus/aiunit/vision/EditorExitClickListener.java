/*
 * A dialog click listener that exits the editor navigation state: mode 0 and every other mode both
 * call exit, and the dialog and the index of the clicked button are not read.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState;

public final class EditorExitClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final EditorNavigateState state;

    public EditorExitClickListener(final EditorNavigateState state, final int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                state.exit();
                break;
            default:
                state.exit();
                break;
        }
    }
}
