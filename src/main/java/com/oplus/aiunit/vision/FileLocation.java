package com.oplus.aiunit.vision;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;

/**
 * Model of the file from.
 */
public enum FileLocation {
    DOWNLOAD,
    DOCUMENTS,
    OTHERS;

    /**
     * Generates file uri by location and real path.
     */
    @Nullable
    public Uri getFileUri(String realPath) {
        // Only DOWNLOAD and DOCUMENTS map to a content uri.
        if (this == DOWNLOAD) {
            return MediaStoreUriHelper.getDownloadContentUri(realPath);
        }
        if (this == DOCUMENTS) {
            return MediaStoreUriHelper.getFileContentUri(realPath);
        }
        // OTHERS always yields null, so callers must handle a missing uri.
        return null;
    }
}
