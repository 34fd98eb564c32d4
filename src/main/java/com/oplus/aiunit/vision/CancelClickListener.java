/*
 * Dialog button handler for the video editor's cancel dialog that records a cancel user action
 * through the tracking helper and then dismisses the dialog it was clicked in; the activity passed
 * to the constructor is not kept, and the clicked button index is ignored.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(VideoEditorActivity videoEditorActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        VideoTrackHelper.trackClickVideoCancelMenuUserAction("cancel", "2");
        dialogInterface.dismiss();
    }
}
