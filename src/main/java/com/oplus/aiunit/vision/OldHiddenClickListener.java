/*
 * Forwards a click to one of three dialog listeners held by an OPOldHiddenCollectionHelper, chosen
 * by mode. Mode 0 uses the offline dialog's collection listener and 1 its exit listener; any other
 * value uses the safe-box tips dialog's button listener.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper;

/**
 * Implementation of interface View.OnClickListener
 */
public final class OldHiddenClickListener implements View.OnClickListener {

    public final int mode;
    public final OPOldHiddenCollectionHelper helper;

    public OldHiddenClickListener(OPOldHiddenCollectionHelper helper, int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Dialog and listener are looked up on every click, not at construction, so whatever the
        // helper returns at click time is what runs.
        switch (this.mode) {
            case 0:
                this.helper.getOfflineDialog().getCollectionClickListener().onClick(view);
                return;
            case 1:
                this.helper.getOfflineDialog().getExitClickListener().onClick(view);
                return;
            default:
                this.helper.getSafeBoxTipsDialog().getButtonClickListener().onClick(view);
                return;
        }
    }
}
