/*
 * Runnable that calls one of two static ProfileInstallerInitializer methods with the stored
 * context. Mode 0 selects one method and any other value selects the other.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileInstallTask implements Runnable {
    public final int mode;
    public final Context context;

    public ProfileInstallTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The mode is fixed at construction, so a given instance always makes the same call.
        switch (this.mode) {
            case 0:
                ProfileInstallerInitializer.b(this.context);
                return;
            default:
                ProfileInstallerInitializer.c(this.context);
                return;
        }
    }
}
