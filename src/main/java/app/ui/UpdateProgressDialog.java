/*
 * Builds an "upgrade running" alert with the rotating dialog style, themed by the update agent,
 * that cancelling cannot dismiss.
 */
package app.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.sauaar.R;
import com.valberen.sauaar.client.SauSelfUpdateAgent;

/**
 * 进度提示对话框
 */
public class UpdateProgressDialog{

    public AlertDialog dialog;

    /**
     * The dialog is built once here, so show() only displays it; nothing in this class dismisses
     * it.
     */
    public UpdateProgressDialog(Context context) {
        String message = context.getResources().getString(R.string.sau_dialog_upgrade_running);
        int dialogStyleWithTheme =  SauSelfUpdateAgent.getDialogThemeStyle();
        dialog = new COUIAlertDialogBuilder(context, dialogStyleWithTheme, R.style.COUIAlertDialog_Rotating)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(message)
                .setCancelable(false)
                .create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
