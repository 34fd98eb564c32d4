/*
 * Handles cancelling the update dialog: it detaches the agent's update client observer, then tells
 * the optional ButtonAction that the negative install choice was made, matching what the negative
 * button does in AppUpdateDialogClickListener.
 */
package com.valberen.sauaar.client;

import android.content.DialogInterface;

import app.log.SauLog;

class AppUpdateCancelListener implements DialogInterface.OnCancelListener {
    public final ButtonAction action;
    public final SauSelfUpdateAgent agent;

    public AppUpdateCancelListener(SauSelfUpdateAgent agent, ButtonAction action) {
        this.agent = agent;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SauLog.logDebug("SauSelfUpdateAgent", "onCancel");
        SauSelfUpdateAgent.getUpdateClient(agent).setObserver((AppUpdateObserver) null);
        ButtonAction buttonAction = this.action;
        if (buttonAction != null) {
            buttonAction.onClickOnlyInstallNegativeButton();
        }
    }
}
