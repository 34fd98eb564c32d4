/*
 * Handles a click on a cloud-storage slimming reminder dialog. It records the user's action,
 * including whether the dialog's checkbox was ticked, then either forwards the click to a
 * follow-up listener or opens cloud sync settings.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.DialogInterface;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingRemindUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper;

public final class SlimmingRemindOpenClickListener implements DialogInterface.OnClickListener {

    public final /* synthetic */ Activity activity;
    public final /* synthetic */ COUICheckBox $checkBox;
    public final /* synthetic */ DialogInterface.OnClickListener $nextListener;

    public final /* synthetic */ int remindType;

    public SlimmingRemindOpenClickListener(Activity activity, int remindType, boolean unusedFlag, COUICheckBox cOUICheckBox, DialogInterface.OnClickListener onClickListener) {
        this.activity = activity;
        this.remindType = remindType;
        this.$checkBox = cOUICheckBox;
        this.$nextListener = onClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        int type = this.remindType;
        COUICheckBox cOUICheckBox = this.$checkBox;
        boolean checked = false;
        // A missing checkbox counts the same as an unchecked one.
        if (cOUICheckBox != null && cOUICheckBox.isChecked()) {
            checked = true;
        }
        // The action is recorded before the click is forwarded, with false as the last argument in
        // every case.
        SlimmingRemindUtils.recordRemindUserAction(activity, type, checked, false);
        DialogInterface.OnClickListener onClickListener = this.$nextListener;
        // A supplied next listener fully replaces the default: the cloud sync settings page opens
        // only when no listener was given, using the stored activity with a null second argument
        // and false.
        if (onClickListener != null) {
            onClickListener.onClick(dialogInterface, which);
        } else {
            CloudPageHelper.gotoCloudSyncSettings(activity, null, false);
        }
    }
}
