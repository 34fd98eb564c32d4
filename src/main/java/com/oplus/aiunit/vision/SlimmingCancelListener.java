/*
 * When the reminder dialog is cancelled, records the user's action for this remind type, including
 * whether the checkbox was ticked, and then dismisses the dialog.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.DialogInterface;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingRemindUtils;

public final class SlimmingCancelListener implements DialogInterface.OnCancelListener {

    public final Activity activity;

    public final int remindType;

    public final COUICheckBox checkBox;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        Activity activity = this.activity;
        int i = this.remindType;
        COUICheckBox cOUICheckBox = this.checkBox;
        // A null checkbox counts as unticked, and the final true is passed on every cancel
        // regardless of the checkbox state.
        SlimmingRemindUtils.recordRemindUserAction(activity, i, cOUICheckBox != null && cOUICheckBox.isChecked(), true);
        dialogInterface.dismiss();
    }

    public SlimmingCancelListener(Activity activity, int i, boolean z, COUICheckBox cOUICheckBox) {
        this.activity = activity;
        this.remindType = i;
        this.checkBox = cOUICheckBox;
    }
}
