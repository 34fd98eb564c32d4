/*
 * Shows a non-cancelable loading dialog on the memories activity when a data update starts, and
 * hands completion to a UI-thread runnable. The dialog is kept in the activity's saveDialog field,
 * so it is built once and reused for later updates.
 */
package com.oplus.aiunit.vision;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;
import com.oplus.gallery.videoeditorpage.memories.UpdateMemoriesDataCallBack;

public class MemoriesLoadingCallback implements UpdateMemoriesDataCallBack {
    public final MemoriesActivity activity;

    public MemoriesLoadingCallback(MemoriesActivity memoriesActivity) {
        this.activity = memoriesActivity;
    }

    @Override // com.oplus.gallery.videoeditorpage.memories.UpdateMemoriesDataCallBack
    public void updateStart() {
        MemoriesActivity memoriesActivity = this.activity;
        // Nothing is shown once the activity is finishing or destroyed.
        if (!memoriesActivity.isFinishing() && !memoriesActivity.isDestroyed()) {
            BaseAlertDialog baseAlertDialog = memoriesActivity.saveDialog;
            if (baseAlertDialog == null) {
                LoadingDialog.Builder builder = new LoadingDialog.Builder(memoriesActivity, false);
                builder.setTips(com.oplus.gallery.videoeditorpage.R.string.videoeditor_editor_cancel_compiling);
                builder.setCancelable(false);
                memoriesActivity.saveDialog = builder.build().show();
            } else if (!baseAlertDialog.isShowing()) {
                memoriesActivity.saveDialog.show();
            }
            if (memoriesActivity.saveDialog != null) {
                // Theme overlays are applied to the dialog's context every time, for new and
                // reused dialogs alike.
                COUIThemeOverlay.getInstance().applyThemeOverlays(memoriesActivity.saveDialog.getContext());
            }
        }
    }

    @Override // com.oplus.gallery.videoeditorpage.memories.UpdateMemoriesDataCallBack
    public void updateSuccess() {
        MemoriesActivity memoriesActivity = this.activity;
        // Success is posted to the UI thread as kind 1 of MemoriesUpdateRunnable. updateStart
        // makes no such hop and runs on the caller's thread.
        memoriesActivity.runOnUiThread(new MemoriesUpdateRunnable(memoriesActivity, 1));
    }
}
