/*
 * Dialog button handler for the slimming reminder. It records the user's response through
 * SlimmingRemindUtils, including whether the check box is ticked, then dismisses the dialog.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.DialogInterface;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingRemindUtils;

public final class SlimmingRemindClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int mode;
    public final COUICheckBox checkBox;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        int mode = this.mode;
        COUICheckBox checkBox = this.checkBox;
        // A null checkBox counts as unchecked. The box state is read at click time, not at
        // construction.
        SlimmingRemindUtils.recordRemindUserAction(activity, mode, checkBox != null ? checkBox.isChecked() : false, true);
        // Dismissal comes after recording, so the response is stored before the dialog closes.
        dialogInterface.dismiss();
    }

    public SlimmingRemindClickListener(Activity activity, int mode, boolean isChecked, COUICheckBox checkBox) {
        this.activity = activity;
        this.mode = mode;
        this.checkBox = checkBox;
    }
}
