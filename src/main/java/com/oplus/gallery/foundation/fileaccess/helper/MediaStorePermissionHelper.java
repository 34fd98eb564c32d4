package com.oplus.gallery.foundation.fileaccess.helper;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.IntentSender;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Asks the user for write access to a media file that the app does not own.
 */
public final class MediaStorePermissionHelper {
    private static final String TAG = "MediaStorePermissionHelper";

    private MediaStorePermissionHelper() {
    }

    /**
     * Starts the consent prompt of the exception; the result comes back to the activity with
     * requestCode. Without an activity there is no prompt to show, and the request is dropped.
     */
    public static void startIntentSenderForResult(Context context, RecoverableSecurityException e, int requestCode) {
        if (!(context instanceof Activity)) {
            GLog.w(TAG, "startIntentSenderForResult, context is not an activity: " + context);
            return;
        }
        try {
            IntentSender sender = e.getUserAction().getActionIntent().getIntentSender();
            ((Activity) context).startIntentSenderForResult(sender, requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException ex) {
            GLog.e(TAG, "startIntentSenderForResult, error: " + ex);
        }
    }
}
