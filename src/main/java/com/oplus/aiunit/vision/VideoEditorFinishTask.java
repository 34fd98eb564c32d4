/*
 * Closes the video editor. It dismisses the progress dialog if one is showing, then finishes the
 * activity with no transition animation unless a save has been requested.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;

public class VideoEditorFinishTask implements Runnable {
    public final VideoEditorActivity activity;

    public VideoEditorFinishTask(VideoEditorActivity videoEditorActivity) {
        this.activity = videoEditorActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        BaseAlertDialog baseAlertDialog = this.activity.progressDialog;
        if (baseAlertDialog != null && baseAlertDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // When saveRequested is true the activity stays open, and only the dialog is closed.
        if (!this.activity.saveRequested) {
            this.activity.finish();
            // Passing 0 for both the enter and exit animations turns off the transition for this
            // finish.
            this.activity.overridePendingTransition(0, 0);
        }
    }
}
