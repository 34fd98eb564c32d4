/*
 * Deletes the MediaStore row behind a request by resolving its uri and calling
 * ContentResolver.delete. It reports success only when exactly one row was removed. On a
 * RecoverableSecurityException it passes the exception on for a permission request, and it returns
 * false for every failure.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;

public final class MediaStoreDeleteFileHelper {

    private static final String TAG = "MediaStoreDeleteFileHelper";

    public static boolean delete(Context context, DeleteFileRequest request) {
        if (request == null) {
            GLog.d(TAG, 5, "[delete] input is null");
            return false;
        }
        GLog.d(TAG, 5, LogTextBuilderUtils.newBuilder("[delete] file = ").append(PathMask.INSTANCE.mask(request.getFilePath())).toString());

        long startTime = System.currentTimeMillis();
        // A request whose file has no resolvable uri returns false before any delete is tried.
        final Uri uri = MediaStoreUriHelper.getUri(context, request);

        ContentResolver contentResolver = context.getContentResolver();
        GLog.d(TAG, 5, "[delete] uri = " + uri);
        if (uri == null) {
            return false;
        }
        int deleteRaw = 0;
        try {
            deleteRaw = contentResolver.delete(uri, null, null);
            GLog.d(TAG, "[delete] result = " + deleteRaw
                    + ", cost time = " + GLog.getTime(startTime));
            // Zero rows, or more than one, both count as failure.
            return deleteRaw == 1;
        } catch (RecoverableSecurityException e) {
            GLog.e(TAG, "[delete] response = " + e);
            // The exception goes to MediaStorePermissionHelper with request code 5798, but this
            // call still returns false whatever the user later decides.
            MediaStorePermissionHelper.startIntentSenderForResult(context, e, 5798);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("[delete] response = ", e, TAG);
        }
        return false;
    }
}
