/*
 * Creates MediaStore rows through the ContentResolver rather than the filesystem. mkdirs inserts a
 * directory row and reports whether the insert returned a uri. newCreateFile builds content values
 * from the request, inserts them, and wraps the outcome in a FileResponse. Its insert failures
 * become error responses instead of exceptions, using the same response shape that
 * createErrorResponse builds.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

public final class MediaStoreCreateFileHelper {

    private static final String TAG = "MediaStoreCreateFileHelper";

    /**
     * Returns false for a null file or when no insert uri can be resolved for the path. The insert
     * is not wrapped in a try, so an exception it throws reaches the caller.
     */
    public static boolean mkdirs(Context context, File file) {
        if (file == null) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        if (!FilePathUtils.isPublicDir(file.getAbsolutePath())) {
            GLog.e(TAG, "mkdirs error: Creating a directory in a non-public directory is not allowed ");
        }
        // The true flag is passed together with the path when asking for the insert uri; with a
        // null uri no insert is made and the method returns false.
        final Uri uri = MediaStoreUriHelper.getInsertContentUri(file.getAbsolutePath(), true);
        ContentValues contentValues = ContentValuesHelper.createMakeDirsContentValues(file);
        Uri result = null;
        if (uri != null) {
            result = context.getContentResolver().insert(uri, contentValues);
        }

        LogFormatUtils.logTimedMessage(startTime, LogTextBuilderUtils.newBuilder("mkdirs cost time = "), TAG);
        return result != null;
    }

    public static FileResponse newCreateFile(Context context, NewFileRequest newFileRequest) {
        if (newFileRequest == null) {
            GLog.e(TAG, "error newCreateFile response = null");
            return new FileResponse.Builder().setUri(null)
                    .setErrorReason("request is error")
                    .setAccessType(2)
                    .setSuccess(false)
                    .setFile(null)
                    .builder();
        }

        GLog.d(TAG, LogTextBuilderUtils.newBuilder("newCreateFile request = ").append(newFileRequest.toString()).toString());
        long startTime = System.currentTimeMillis();
        Uri uri = null;
        boolean result = false;
        Uri insertContentUri = MediaStoreUriHelper.getInsertContentUri(context, newFileRequest);
        ContentResolver contentResolver = context.getContentResolver();
        FileResponse response = null;
        // The content values are built before the uri check, so that work runs even when the
        // request later fails with "uri is null".
        ContentValues contentValues = ContentValuesHelper.builderMediaStoreContentValues(context, newFileRequest);
        if (insertContentUri == null) {
            response = createErrorResponse("uri is null", newFileRequest.getFile());
        } else {
            try {
                uri = contentResolver.insert(insertContentUri, contentValues);
                // A null returned from insert gives a response with success false and an empty
                // reason, unlike the caught-exception path, which carries the exception message.
                result = uri != null;

                response = new FileResponse.Builder()
                        .setUri(uri)
                        .setAccessType(2)
                        .setSuccess(result)
                        .setErrorReason("")
                        .setFile(newFileRequest.getFile())
                        .builder();
            } catch (Exception e) {
                response = createErrorResponse(e.getMessage(), newFileRequest.getFile());
            }
        }
        LogFormatUtils.logTimedMessage(startTime, LogTextBuilderUtils.newBuilder("newCreateFile cost time = "), TAG);
        return response;
    }

    /**
     * Every failure response shares this shape: no uri, access type 2, success false, and the
     * given reason and file.
     */
    public static FileResponse createErrorResponse(String reason, File file) {
        return new FileResponse.Builder().setUri(null)
                .setAccessType(2)
                .setSuccess(false)
                .setErrorReason(reason)
                .setFile(file)
                .builder();
    }
}
