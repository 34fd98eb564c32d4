/*
 * Runnable that hands a result code and data to a ProfileInstaller diagnostics callback, through
 * one of two static helpers chosen by type.
 */
package com.oplus.aiunit.vision;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileInstallerResultRunnable implements Runnable {

    public final ProfileInstaller.DiagnosticsCallback callback;
    public final int type;
    public final Object data;
    public final int resultCode;

    public ProfileInstallerResultRunnable(ProfileInstaller.DiagnosticsCallback callback, int resultCode, Object data, int type) {
        this.type = type;
        this.callback = callback;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        // Type 0 calls ProfileInstaller.a, and any other value calls ProfileInstaller.b, each with
        // the same callback, code and data.
        switch (this.type) {
            case 0:
                ProfileInstaller.a(this.callback, this.resultCode, this.data);
                return;
            default:
                ProfileInstaller.b(this.callback, this.resultCode, this.data);
                return;
        }
    }
}
