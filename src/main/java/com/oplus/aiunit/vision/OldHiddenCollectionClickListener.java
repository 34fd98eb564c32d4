/*
 * Dialog button handler that routes a click to an OPOldHiddenCollectionHelper by mode. Mode 0
 * forwards it to the helper's cloud-open listener, 1 reports the permission dialog as refused, 2
 * reports it as agreed, and any other mode passes the helper, dialog and button to
 * OldHiddenCollectionClickFactory.handleDialogClick.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper;

public final class OldHiddenCollectionClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final OPOldHiddenCollectionHelper helper;

    public OldHiddenCollectionClickListener(OPOldHiddenCollectionHelper helper, int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The listener is fetched from the helper on every click rather than stored, so
                // whatever listener the helper returns at click time is used.
                helper.getCloudOpenClickListener().onClick(dialog, which);
                return;
            case 1:
                helper.onPermissionDialogRefused();
                return;
            case 2:
                helper.onPermissionDialogAgreed();
                return;
            default:
                OldHiddenCollectionClickFactory.handleDialogClick(helper, dialog, which);
                return;
        }
    }
}
