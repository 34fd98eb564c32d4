/*
 * Routes update dialog button presses: the positive button starts installing the update, and the
 * negative button abandons it and, when the update cannot be skipped, ends the process. Both paths
 * first detach the update client's observer and then notify the optional ButtonAction.
 */
package com.valberen.sauaar.client;

import android.os.Process;

import app.ui.UpdateDialog;

class AppUpdateDialogClickListener implements UpdateDialog.ClickListener {
    public final ButtonAction action;
    public final UpdateDialog dialog;
    public final SauSelfUpdateAgent agent;

    public AppUpdateDialogClickListener(SauSelfUpdateAgent agent, ButtonAction action, UpdateDialog dialog) {
        this.agent = agent;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(int which) {
        // -2 is handled as the negative button and -1 as the positive one, the values of
        // DialogInterface's BUTTON_NEGATIVE and BUTTON_POSITIVE; any other value does nothing.
        if (which != -2) {
            if (which == -1) {
                SauSelfUpdateAgent.getUpdateClient(agent).setObserver((AppUpdateObserver) null);
                ButtonAction buttonAction = this.action;
                if (buttonAction != null) {
                    buttonAction.onClickOnlyInstallPositiveButton();
                }
                // Resets the stored last-popup value to 0 in the private preferences file before
                // the install starts.
                SauSelfUpdateAgent.getContext(agent).getSharedPreferences("sau_aar_update_dialog_record", 0).edit().putInt("sp_last_pop_update_dialog", 0).apply();
                SauSelfUpdateAgent.startInstall(agent);
                // The self update step runs only when the package being updated is this app's own
                // package.
                if (SauSelfUpdateAgent.getTargetPackageName(agent).equals(SauSelfUpdateAgent.getContext(agent).getPackageName())) {
                    SauSelfUpdateAgent.handleSelfUpdate(agent);
                }
            }
        } else {
            SauSelfUpdateAgent.getUpdateClient(agent).setObserver((AppUpdateObserver) null);
            ButtonAction buttonAction2 = this.action;
            if (buttonAction2 != null) {
                buttonAction2.onClickOnlyInstallNegativeButton();
            }
            dialog.dismiss();
            // The process is ended when the update cannot be skipped
            if (!agent.canSkipUpdate()) {
                Process.killProcess(Process.myPid());
            }
        }
    }
}
