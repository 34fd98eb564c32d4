/*
 * Runnable bound to a memories activity that does one of two jobs by kind: 0 initialises the
 * engine while holding the activity's lock, and any other kind finishes a save by closing the save
 * dialog, refreshing the title, leaving the page and recording a successful save operation.
 */
package com.oplus.aiunit.vision;

import android.widget.TextView;

import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;

public final class MemoriesUpdateRunnable implements Runnable {
    public final int kind;
    public final MemoriesActivity target;

    public MemoriesUpdateRunnable(MemoriesActivity memoriesActivity, int kind) {
        this.kind = kind;
        this.target = memoriesActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentKind = this.kind;
        MemoriesActivity memoriesActivity = this.target;
        switch (currentKind) {
            case 0:
                // Synchronising on the activity's lock serialises engine setup with other code
                // that holds the same lock.
                synchronized (memoriesActivity.lock) {
                    memoriesActivity.initEngine(true);
                }
                return;
            default:
                BaseAlertDialog baseAlertDialog = memoriesActivity.saveDialog;
                // The null check covers a save dialog that was never created, and isShowing skips
                // one that is already closed.
                if (baseAlertDialog != null && baseAlertDialog.isShowing()) {
                    memoriesActivity.saveDialog.dismiss();
                }
                ((TextView) memoriesActivity.findViewById(R.id.top_bar_title)).setText(MemoriesManager.getTitleText());
                memoriesActivity.handleBackPressed(true);
                VideoTrackHelper.saveFinishOperation(true, null, true, -1L);
                return;
        }
    }
}
