package com.oplus.aiunit.vision;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;

/**
 * Posted to the main thread when the video editor's export has been saved (kind 12, the only one
 * posted): the saved video's uri, when there is one, becomes the editor's result, then the progress
 * dialog goes and the editor closes.
 */
public final class ExportResultRunnable implements Runnable {
    public final Object target;
    public final Uri uri;
    public final int kind;

    public ExportResultRunnable(Object target, Uri uri, int kind) {
        this.target = target;
        this.uri = uri;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public void run() {
        VideoEditorActivity activity = ((VideoEditorActivity.ThumbnailUriListener) this.target).outer;
        if (this.uri != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().setData(this.uri));
        }
        new VideoEditorFinishTask(activity).run();
    }
}
