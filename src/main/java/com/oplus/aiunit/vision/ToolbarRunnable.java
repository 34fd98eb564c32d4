/*
 * Runnable that either invalidates the toolbar's menu (mode 0) or collapses its expanded action
 * view (any other mode).
 */
package com.oplus.aiunit.vision;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final int mode;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.toolbar.invalidateMenu();
                return;
            default:
                this.toolbar.collapseActionView();
                return;
        }
    }
}
