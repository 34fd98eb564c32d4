/*
 * Opens MediaStore content for an OpenFileRequest as an input stream, an output stream or a file
 * descriptor. Each method returns null when the context or request is null, or when no Uri can be
 * resolved through MediaStoreUriHelper. The two stream methods use the request's own Uri when it
 * is set, while openFile always looks the Uri up from the request. FileNotFoundException from the
 * ContentResolver propagates to the caller.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.app.RecoverableSecurityException;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaStoreOpenFileHelper {
    private static final String TAG = "MediaStoreOpenFileHelper";

    public static InputStream getInputStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (context == null) {
            GLog.e(TAG, "getInputStream context is null");
            return null;
        }

        if (request == null) {
            GLog.e(TAG, "getInputStream request is null");
            return null;
        }

        Uri uri = request.getUri();
        if (uri == null) {
            GLog.d(TAG, "getInputStream  request = " + request.toString());
            uri = MediaStoreUriHelper.getUri(context, request);
            if (uri == null) {
                GLog.d(TAG, "getInputStream uri = null");
                return null;
            }else{
                GLog.d(TAG, "getInputStream uri = " + uri);
            }
        }

        // A Uri that cannot be opened makes ContentResolver throw FileNotFoundException rather
        // than return null.
        return context.getContentResolver().openInputStream(uri);
    }

    public static OutputStream getOutStream(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (context == null) {
            GLog.e(TAG, "getOutStream context is null");
            return null;
        }

        if (request == null) {
            GLog.e(TAG, "getOutStream request is null");
            return null;
        }

        Uri uri = request.getUri();
        if (uri == null) {
            GLog.d(TAG, "getOutStream  request = " + request.toString());
            uri = MediaStoreUriHelper.getUri(context, request);
            if (uri == null) {
                GLog.d(TAG, "getOutStream uri = null");
                return null;
            }
        }
        OutputStream outputStream = null;

        try {
            // The output stream is opened with the request's mode string.
            outputStream = context.getContentResolver().openOutputStream(uri, request.getMode());
        } catch (RecoverableSecurityException e) {
            GLog.e(TAG, "getOutStream RecoverableSecurityException = " + e);
            MediaStorePermissionHelper.startIntentSenderForResult(context, e, 5799);
        }

        return outputStream;
    }

    public static ParcelFileDescriptor openFile(Context context, OpenFileRequest request) throws FileNotFoundException {
        if (context == null) {
            GLog.e(TAG, "openFile context is null");
            return null;
        }

        if (request == null) {
            GLog.e(TAG, "openFile request is null");
            return null;
        }
        GLog.d(TAG, "openFile request = " + request.toString());
        // The request's own Uri is not checked first here; the Uri is always looked up from the
        // request.
        Uri uri = MediaStoreUriHelper.getUri(context, request);
        if (uri != null) {
            return context.getContentResolver().openFileDescriptor(uri, request.getMode());
        }
        return null;
    }
}
