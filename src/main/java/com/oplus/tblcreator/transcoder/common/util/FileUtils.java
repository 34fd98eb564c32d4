/*
 * Resolves an Android Uri to a filesystem path. Document Uris are split by provider authority into
 * external-storage, downloads and media cases. The downloads and media cases, and plain content
 * Uris, are resolved through getDataColumn, which reads the _data column from the ContentResolver.
 * File Uris return their path directly. Null is returned for anything that cannot be mapped.
 */
package com.oplus.tblcreator.transcoder.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

public class FileUtils {
    /**
     * Reads only the _data column of the first matching row, or returns null if the query yields
     * no cursor or no rows. The cursor is closed on every path, including when an exception is
     * rethrown.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider does not expose _data.
                String string = cursor.getString(cursor.getColumnIndexOrThrow(column));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Document Uris are checked first, so content-scheme document Uris never reach the generic
     * content branch.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is mapped, for example "primary:DCIM/a.mp4" becomes
                // external storage plus "/DCIM/a.mp4". Other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // The document id is parsed as a number, so a non-numeric id throws
                // NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue());
                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                // The document id has the form "type:id". The type picks the MediaStore
                // collection, and the id is used as the _id selection argument.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri2 = null;
                String type = split2[0];
                if ("image".equals(type)) {
                    contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri2, "_id=?", new String[]{split2[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            // A file Uri already carries the path.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * This helper and the two below it log and return false for a null Uri instead of throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        if (uri == null) {
            Log.e("FileUtils", "uri is null");
            return false;
        }
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        if (uri == null) {
            Log.e("FileUtils", "uri is null");
            return false;
        }
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        if (uri == null) {
            Log.e("FileUtils", "uri is null");
            return false;
        }
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
