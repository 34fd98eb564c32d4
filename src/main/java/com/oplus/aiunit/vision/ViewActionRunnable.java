/*
 * A Runnable that passes the stored view to one static helper: BottomAppBar.a for actionId 0 and
 * DateSelector.b for any other value.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

public final class ViewActionRunnable implements Runnable {
    public final int actionId;
    public final View view;

    public ViewActionRunnable(View view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The branch is fixed at construction, and both helpers receive the same view.
        switch (this.actionId) {
            case 0:
                BottomAppBar.a(this.view);
                break;
            default:
                DateSelector.b(this.view);
                break;
        }
    }
}
