/*
 * Forwards a back click to the back listener of one of the helper's dialogs: kind 0 uses the
 * offline dialog, any other kind the safe box tips dialog. The dialog and its listener are looked
 * up when the click happens, not when this object is built.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper;
import com.oplus.gallery.business_lib.ui.dialog.BaseGuideDialog;

public final class OldHiddenBackListener implements BaseGuideDialog.OnBackClickListener {
    public final int kind;
    public final OPOldHiddenCollectionHelper helper;

    public OldHiddenBackListener(OPOldHiddenCollectionHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;

    }

    @Override
    public final void onBackClick() {
        switch(this.kind) {
            case 0: {
                helper.getOfflineDialog().getBackClickListener().onBackClick();
                break;
            }
            default: {
                helper.getSafeBoxTipsDialog().getBackClickListener().onBackClick();
            }
        }
    }
}
