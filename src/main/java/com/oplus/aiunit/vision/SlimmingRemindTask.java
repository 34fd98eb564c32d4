/*
 * Runs one of two UI jobs, picked by the constructor that built it. Kind 0 builds and shows a
 * confirmation dialog with an optional checkbox. Kind 1 scrolls a preference list to a key and
 * posts a delayed UiUpdateRunnable. The generic fields hold different arguments in each mode, and
 * run casts them back according to kind.
 */
package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.util.debug.GLog;

public final class SlimmingRemindTask implements Runnable {
    public final int kind;
    /**
     * Holds an Activity in dialog mode and a RecyclerView in scroll mode. Payload is the click
     * listener or the preference key, value is slimType or the scroll offset, and position is the
     * title or top.
     */
    public final Object target;
    public final Object payload;
    public final boolean flag;
    public final int value;
    public final int position;

    // shows the slimming reminder dialog
    public SlimmingRemindTask(Activity activity, boolean checked, int slimType, DialogInterface.OnClickListener listener, int message) {
        this.kind = 0;
        this.target = activity;
        this.flag = checked;
        this.value = slimType;
        this.payload = listener;
        this.position = message;
    }

    // scrolls a preference into view and highlights it
    public SlimmingRemindTask(RecyclerView recyclerView, String s, int i, int top, boolean b) {
        this.kind = 1;
        this.target = recyclerView;
        this.payload = s;
        this.value = i;
        this.position = top;
        this.flag = b;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                Activity activity = (Activity) target;
                boolean checked = flag;
                int slimType = value;
                DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) payload;
                int message = position;
                // Looks the service up by its string name; a null or non-LayoutInflater result
                // logs a warning and shows no dialog.
                Object svc = activity.getSystemService("layout_inflater");
                if (!(svc instanceof LayoutInflater)) {
                    GLog.w("SlimmingRemindUtils", 3, "showSlimDialog, get LayoutInflater fail! return");
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) svc;
                View statementView = null;
                COUICheckBox checkBox = null;
                // Only a checked request gets the statement view with a checkbox, so checkBox
                // stays null otherwise and is passed as null to all three listeners. The reminder
                // time is stored here, before it is known whether the dialog will show.
                if (checked) {
                    statementView = inflater.inflate(
                            com.support.appcompat.R.layout.coui_security_alert_dialog_statement_or_checkbox, null);
                    checkBox = (COUICheckBox) statementView.findViewById(com.support.appcompat.R.id.coui_security_alert_dialog_checkbox);
                    ComponentPrefUtils.setLongPref(activity,
                            "pref_key_slimm_remind_last_time",
                            System.currentTimeMillis());
                }
                ConfirmDialog.Builder alertDialogBuilder = new ConfirmDialog.Builder(activity);
                // All three listeners get the same activity, slimType, checked flag and checkBox,
                // but only the positive one gets the caller's listener. Touches outside the dialog
                // do not cancel it.
                alertDialogBuilder.setPositiveButton(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_slim_open, new SlimmingRemindOpenClickListener(activity, slimType, checked, checkBox, listener)).setNegativeButton(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_cancel, new SlimmingRemindClickListener(activity, slimType, checked, checkBox)).setOnCancelListener(new SlimmingCancelListener(activity, slimType, checked, checkBox)).setCanceledOnTouchOutside(false).setTitle(message);
                if (statementView != null) {
                    alertDialogBuilder.setView(statementView);
                }
                try {
                    // The activity is checked right before showing, so no dialog is shown for a
                    // destroyed or finishing activity; any exception from build or show is logged
                    // and not rethrown.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        GLog.w("SlimmingRemindUtils", "showSlimDialog, activity is destroying");
                        return;
                    }
                    alertDialogBuilder.build().show();
                } catch (Exception e) {
                    GLog.w("SlimmingRemindUtils", "showSlimDialog, exception e = " + e);
                }
            }
            default -> {
                RecyclerView recyclerView = (RecyclerView) target;
                String key = (String) payload;
                int dialogWindowAttachEndMark = value;
                int top = position;
                boolean groupIcon = flag;
                // Stays -1 when the adapter is missing or is not a PreferenceGroupAdapter, which
                // skips both the scroll and the delayed update.
                int targetIndex = -1;
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null && adapter instanceof PreferenceGroupAdapter) {
                    targetIndex = ((PreferenceGroupAdapter) adapter).getPreferenceAdapterPosition(key);
                }
                if (targetIndex > 1) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // A zero value scrolls plainly. A non-zero value becomes the offset, but only
                    // for a LinearLayoutManager, so other managers do not scroll. Example:
                    // targetIndex 5 and value 120 call scrollToPositionWithOffset(5, 120).
                    if (dialogWindowAttachEndMark == 0) {
                        layoutManager.scrollToPosition(targetIndex);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetIndex, dialogWindowAttachEndMark);
                    }
                }
                // Indexes 0 and 1 were not scrolled to but still reach this point. The update is
                // posted 300 ms later with index, top and 3, and only when flag is false.
                if (targetIndex >= 0 && !groupIcon) {
                    recyclerView.postDelayed(new UiUpdateRunnable(recyclerView, targetIndex, top, 3), 300L);
                }
            }
        }
    }
}
