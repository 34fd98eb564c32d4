/*
 * Dialog dismiss listener that clears a static dialog-showing flag, so later code that reads the
 * flag sees no dialog open. Four shared instances exist: kinds 0 and 1 reset StorageTipsHelper's
 * flag, and kinds 2 and 3 reset CloudPageHelper's flag.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.basebiz.helper.StorageTipsHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper;

public final class DismissFlagResetListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * An instance holds nothing but its kind, so one of these shared instances can be attached to
     * any number of dialogs.
     */
    public static final DismissFlagResetListener storageTipsOnDismiss = new DismissFlagResetListener(0);
    public static final DismissFlagResetListener storageTipsOnDismissAlt = new DismissFlagResetListener(1);
    public static final DismissFlagResetListener cloudPageOnDismiss = new DismissFlagResetListener(2);
    public static final DismissFlagResetListener cloudPageOnDismissAlt = new DismissFlagResetListener(3);

    public DismissFlagResetListener(int kind) {
        this.kind = kind;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any kind other than 0, 1 or 2, negative values included, takes the default branch and
        // resets CloudPageHelper's flag, just as kind 3 does.
        switch (this.kind) {
            case 0:
                StorageTipsHelper.dialogShowing = false;
                break;
            case 1:
                StorageTipsHelper.dialogShowing = false;
                break;
            case 2:
                CloudPageHelper.dialogShowing = false;
                break;
            default:
                CloudPageHelper.dialogShowing = false;
                break;
        }
    }
}
