/*
 * Dialog click listener for a Toolkit that passes each click, with its dialog and button index, to
 * one of two Toolkit$DialogActions handlers chosen by the kind fixed at construction.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit$DialogActions;

public final class ToolkitClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Toolkit toolkit;

    public ToolkitClickListener2(Toolkit toolkit, int i) {
        this.kind = i;
        this.toolkit = toolkit;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 uses handleDialogClick; every other value, negative ones included, uses
        // handleOtherDialogClick.
        switch (this.kind) {
            case 0:
                Toolkit$DialogActions.handleDialogClick(this.toolkit, dialogInterface, i);
                return;
            default:
                Toolkit$DialogActions.handleOtherDialogClick(this.toolkit, dialogInterface, i);
                return;
        }
    }
}
