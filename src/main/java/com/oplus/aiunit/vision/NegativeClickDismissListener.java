/*
 * Turns a dialog button click into a call to an optional
 * PermissionDialogHelper.NegativeClickListener. Every variant, 0 through 8 and the default, runs
 * the same steps: if a listener was given, its onNegativeClick is called; otherwise the click does
 * nothing. Neither the dialog nor the button index is read.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.business_lib.helper.PermissionDialogHelper;

public final class NegativeClickDismissListener implements DialogInterface.OnClickListener {

    public final int variant;
    /**
     * May be null; each branch checks it before calling, so a dialog can be built without a
     * negative callback.
     */
    public final PermissionDialogHelper.NegativeClickListener listener;

    /**
     * The variant only selects a switch branch; every branch behaves the same, so any int gives
     * the same result.
     */
    public NegativeClickDismissListener(PermissionDialogHelper.NegativeClickListener negativeClickListener, int variant) {
        this.variant = variant;
        this.listener = negativeClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0: {
                // The listener is read from the field at click time; the field is final, so it is
                // always the one given to the constructor.
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                // With a null listener the click does nothing instead of throwing
                // NullPointerException.
                if (negativeClickListener != null) {
                    // The listener is called on each click, so a repeated click calls it again.
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 1: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 2: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 3: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 4: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 5: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 6: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 7: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            case 8: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
            // Any variant outside 0 to 8, negative ones included, lands here and acts like the
            // others.
            default: {
                PermissionDialogHelper.NegativeClickListener negativeClickListener = this.listener;
                PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.INSTANCE;
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick();
                }
                return;
            }
        }
    }
}
