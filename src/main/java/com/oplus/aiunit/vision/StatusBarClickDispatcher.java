/*
 * Single shared listener that fans one status bar click out to every listener in
 * StatusBarClickManager.clickListeners, in list order.
 */
package com.oplus.aiunit.vision;

import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil;
import com.oplus.gallery.foundation.uikit.systembar.StatusBarClickManager;

import java.util.ArrayList;

public final class StatusBarClickDispatcher implements COUIStatusBarResponseUtil.StatusBarClickListener {
    /**
     * Created once in the static initializer and reused for every registration.
     */
    public static final StatusBarClickDispatcher instance;

    static {
        StatusBarClickDispatcher dispatcher = new StatusBarClickDispatcher();
        instance = dispatcher;
    }

    @Override
    public final void onStatusBarClicked() {
        // The list must be an ArrayList, or the cast throws. Listeners must not add or remove
        // entries during dispatch, since ArrayList iteration then throws
        // ConcurrentModificationException.
        ArrayList<COUIStatusBarResponseUtil.StatusBarClickListener> listeners =
                (ArrayList<COUIStatusBarResponseUtil.StatusBarClickListener>) (ArrayList) StatusBarClickManager.clickListeners;
        for (COUIStatusBarResponseUtil.StatusBarClickListener listener : listeners) {
            listener.onStatusBarClicked();
        }
    }
}
