/*
 * Handles a click on a video editor dialog, whatever button was pressed. It records the cancel
 * action with "cancel" and "1", calls cleanOperation, dismisses the dialog and then finishes the
 * activity.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;

public class VideoCancelClickListener implements DialogInterface.OnClickListener {

    public final VideoEditorActivity activity;

    public VideoCancelClickListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoTrackHelper.trackClickVideoCancelMenuUserAction("cancel", "1");
        VideoTrackHelper.cleanOperation();
        dialog.dismiss();
        activity.finish();
    }
}
