/*
 * A dialog click listener that cancels an in-progress video save and stops the editing engine, for
 * one of two editor activities chosen by actionId.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.videoeditorpage.base.VideoBaseActivity;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;
import com.oplus.gallery.videoeditorpage.video.VideoEditorSendActivity;

public final class VideoExitDialogListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final Object activity;

    /**
     * The constructor accepts any VideoBaseActivity, but onClick casts to VideoEditorActivity for
     * id 0 and to VideoEditorSendActivity otherwise. The activity and the id must therefore be
     * paired correctly, or the click throws ClassCastException.
     */
    public VideoExitDialogListener(VideoBaseActivity videoBaseActivity, int actionId) {
        this.actionId = actionId;
        this.activity = videoBaseActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int id = this.actionId;
        Object target = this.activity;
        switch (id) {
            case 0:
                VideoEditorActivity videoEditorActivity = (VideoEditorActivity) target;
                // saveRequested is set before the cancel runs. The engine is stopped with true
                // only when one is present, so a null engine leaves just the cancel.
                videoEditorActivity.saveRequested = true;
                videoEditorActivity.cancelSaveVideo();
                IVideoEditAbility iVideoEditAbility = videoEditorActivity.videoEditEngine;
                if (iVideoEditAbility != null) {
                    iVideoEditAbility.stop(true);
                    break;
                }
                break;
            default:
                VideoEditorSendActivity videoEditorSendActivity = (VideoEditorSendActivity) target;
                int msInSecond = VideoEditorSendActivity.TIME_MS_IN_SECOND;
                videoEditorSendActivity.cancelSaveVideo();
                // A null engine manager skips the stop, but the handler message below is still
                // scheduled.
                GalleryVideoEngineManager galleryVideoEngineManager = videoEditorSendActivity.mGserverVideoEngineManager;
                if (galleryVideoEngineManager != null) {
                    galleryVideoEngineManager.stop(true);
                }
                // Removing any pending message 2 before resending leaves at most one queued, due
                // 100 ms after the latest click even when clicks repeat.
                videoEditorSendActivity.mHandler.removeMessages(2);
                videoEditorSendActivity.mHandler.sendEmptyMessageDelayed(2, 100L);
                break;
        }
    }
}
