/*
 * Defines the contract a caller uses to drive a projection player: binding to a backend, checking
 * a source, playback control, device selection and reporting through a ProjectionListener.
 * Subclasses implement the abstract operations, while the listener and permission-result listener
 * stored here are shared fields that subclasses read when they call back.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionListener;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;

public abstract class ProjectionPlayer {
    /**
     * Same -1 value that the DLNA getCurrentPosition returns when no position is available.
     */
    public static final int CURRENT_PROGRESS_NONE = -1;

    public ProjectionListener mListener;
    public OnPermissionResultListener mPermissionResultListener;

    /**
     * Filled by addAfterBindPendingOperations in call order; duplicates are kept.
     */
    public ArrayList<Runnable> mAfterBindPendingOperations = new ArrayList<>();

    public void addAfterBindPendingOperations(Runnable runnable) {
        mAfterBindPendingOperations.add(runnable);
    }

    public abstract void bind();

    public Uri createBitmapFileUri(File file) {
        // Default for players that cannot serve bitmap files: returns null.
        return null;
    }

    public boolean isSupportImageFileMimeType(String mimeType) {
        // Rejects empty types, HEIF or HEIC, and types ending in dng; for example image/jpeg
        // passes and image/x-adobe-dng does not.
        return !TextUtils.isEmpty(mimeType) && !MimeTypeUtils.isHeifOrHeic(mimeType)
                && !MimeTypeUtils.endsWidthSuffix(mimeType, "dng");
    }

    public abstract boolean checkSourceValid(Source src);

    public abstract int getCurrentPosition();

    /**
     * @return true if the service is bound
     */
    public abstract boolean isBinded();

    /**
     * @return true if media can be played on a device
     */
    public abstract boolean isConnected();

    /**
     * No-op default; the DLNA override reads the first argument as the activity result code.
     */
    public void onDevicesListActivityResult(int requestCode, Intent data) {
    }

    public abstract void pause();

    public abstract void play(Source src);

    public abstract void resume();

    public abstract void seekTo(int position);

    public void setListener(ProjectionListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the listener; an override may answer it at once.
     */
    public void setPermissionResultListener(OnPermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    public abstract void setVolume(int volume);

    /**
     * Opens the device list activity so the user can select a device.
     *
     * @param activity    the calling activity
     * @param requestCode request code passed to startActivityForResult
     */
    public abstract void startDevicesListActivityForResult(Activity activity, int requestCode);

    public abstract void stop();

    public abstract void unbind();

    public interface OnPermissionResultListener {
        void onPermissionAllowed();

        void onPermissionCanceled();

        void onPermissionDisallowed();
    }
}
