/*
 * Dialog key listener whose behaviour is chosen by an int type, with two shared instances for
 * types 0 and 1.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oplus.gallery.business_lib.safebox.SafeBoxHelper;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public static final BackKeyListener BOTTOM_MENU = new BackKeyListener(0);
    public static final BackKeyListener EXPORT_VIDEO = new BackKeyListener(1);
    public final int type;

    public BackKeyListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        int type = this.type;
        boolean handled = false;
        // Type 0 consumes every key event, so the dialog never handles any key itself. Every other
        // type consumes only the keyCode 4, action 1 event that case 0 acts on.
        switch (type) {
            case 0:
                // Back key released: mark the safe box as used and refresh its tips
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    SafeBoxHelper helper = SafeBoxHelper.INSTANCE;
                    helper.setSafeBoxFirstUsed(false);
                    helper.updateSafeBoxTips();
                }
                return true;
            default:
                return keyCode == 4 && keyEvent.getAction() == 1 ? true : handled;
        }
    }
}
