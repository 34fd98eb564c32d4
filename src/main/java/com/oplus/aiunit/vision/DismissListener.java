/*
 * Forwards a PopupWindow dismissal to Toolkit: type 0 calls onFirstPopupDismiss and every other
 * type calls onSecondPopupDismiss. The two constants are shared instances for these cases.
 */
package com.oplus.aiunit.vision;

import android.widget.PopupWindow;

import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public static final DismissListener FIRST_POPUP = new DismissListener(0);
    public static final DismissListener SECOND_POPUP = new DismissListener(1);
    public final int type;

    public DismissListener(int i) {
        this.type = i;
    }

    @Override
    public final void onDismiss() {
        switch (this.type) {
            case 0:
                Toolkit.onFirstPopupDismiss();
                return;
            // Any type but 0 lands here, not only 1.
            default:
                Toolkit.onSecondPopupDismiss();
                return;
        }
    }
}
