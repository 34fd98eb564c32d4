/*
 * Runs one photo's load through the static PhotoLoadTask.loadPhoto, using the content resolver of
 * the application context taken from the owning load task. An IOException becomes an ERROR decode
 * state followed by a notifyPhotoLoaded call.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;

import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.io.IOException;

public class PhotoDecodeTask extends CollageAsyncLoader.Task {
    public final Photo photo;
    public final PhotoLoadTask loadTask;

    public PhotoDecodeTask(PhotoLoadTask loadTask, Photo photo) {
        this.loadTask = loadTask;
        this.photo = photo;
    }

    @Override
    public void onRun() {
        try {
            Context context = loadTask.contextRef.get();
            // If the reference no longer yields a context, nothing is loaded and no notification
            // is sent.
            if (context != null) {
                PhotoLoadTask.loadPhoto(loadTask, context.getApplicationContext().getContentResolver(), photo);
            }
        } catch (IOException e) {
            GLog.e("PhotoLoadTask", "onRun" + e);
            if (photo != null) {
                photo.mDecodeState = DecodeState.ERROR;
            }
            loadTask.notifyPhotoLoaded(photo);
        }
    }

    @Override
    public boolean onPrepare() {
        return true;
    }

    @Override
    public void onRelease() {
    }
}
