/*
 * Runnable that calls changeState on the controller's downloadState with the stored activity. Kind
 * 0 passes 3, and any other kind passes 1.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;

public final class ChangeStateRunnable implements Runnable {
    public final int kind;
    public final DownloadUrlCallback controller;
    public final Activity activity;

    public ChangeStateRunnable(DownloadUrlCallback downloadUrlCallback, Activity activity, int i) {
        this.kind = i;
        this.controller = downloadUrlCallback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The state value is fixed by kind at construction, so one instance always applies the
        // same change.
        switch (kind) {
            case 0:
                this.controller.downloadState.changeState(this.activity, 3);
                return;
            default:
                this.controller.downloadState.changeState(this.activity, 1);
                return;
        }
    }
}
