/*
 * Image item backed by a uri handed in by another app. Each read opens a new stream through the
 * content resolver. updateMimeType and updateFileSize query the resolver through the nested
 * UriItems helpers, which turn failures into null or 0. updateRotation opens a stream, reads the
 * EXIF orientation from it and closes it, and UriVideo reuses the same helpers.
 */
package com.oplus.gallery.business_lib.model.data.base.item;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.InputStream;

/**
 * A picture that another app hands over as a uri (content, file or resource), read through the
 * content resolver.
 */
public class UriImage extends BaseUriItem {
    private static final String TAG = "UriImage";

    public UriImage(Context application, Path path, Uri uri, String mimeType) {
        super(application, path, uri, mimeType);
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    /**
     * A new stream on the uri, or null when it can't be opened; the caller closes it.
     */
    public InputStream getInputStream() {
        try {
            return mApplication.getContentResolver().openInputStream(mUri);
        } catch (Exception e) {
            GLog.e(TAG, "getInputStream", e);
            return null;
        }
    }

    @Override
    public void updateMimeType() {
        if (mMimeType == null || mMimeType.isEmpty() || mMimeType.endsWith("/*")) {
            String type = UriItems.queryMimeType(mApplication, mUri);
            if (type != null) {
                mMimeType = type;
            }
        }
    }

    @Override
    public void updateFileSize() {
        // Overwrites the size on every call, with 0 when the query fails or finds no size.
        mFileSize = UriItems.querySize(mApplication, mUri);
    }

    @Override
    public boolean needDecodeOrientation() {
        return true;
    }

    @Override
    public void updateRotation() {
        InputStream inputStream = getInputStream();
        try {
            updateRotation(inputStream);
        } finally {
            // Closing sits in finally, so the stream is released however the read ended.
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void updateRotation(InputStream inputStream) {
        // A stream that could not be opened leaves mRotation as it was.
        if (inputStream == null) {
            return;
        }
        try {
            int orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mRotation = 270;
                    break;
                // A missing tag reads as ORIENTATION_NORMAL and lands here, as do the mirrored and
                // transposed orientations, all giving 0.
                default:
                    mRotation = 0;
                    break;
            }
        } catch (Exception e) {
            // Unreadable EXIF also leaves mRotation unchanged.
            GLog.w(TAG, "updateRotation, no exif: " + e.getMessage());
        }
    }

    /**
     * What the content resolver tells of a uri.
     */
    static final class UriItems {
        private UriItems() {
        }

        static String queryMimeType(Context context, Uri uri) {
            try {
                return context.getContentResolver().getType(uri);
            } catch (Exception e) {
                return null;
            }
        }

        static long querySize(Context context, Uri uri) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE},
                    null, null, null)) {
                // A null cursor, no row or a null size cell all fall through to 0.
                if ((cursor != null) && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                GLog.w(TAG, "querySize: " + e.getMessage());
            }
            return 0;
        }
    }
}
