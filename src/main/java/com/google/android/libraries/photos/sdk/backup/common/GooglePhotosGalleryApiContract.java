/*
 * Holds the gallery metadata sync action string; the private constructor stops any instance being
 * made.
 */
package com.google.android.libraries.photos.sdk.backup.common;

import androidx.annotation.NonNull;

public final class GooglePhotosGalleryApiContract {
    @NonNull
    public static final String GALLERY_API_METADATA_SYNC_ACTION = "com.google.android.libraries.photos.sdk.backup.GALLERY_API_METADATA_SYNC";

    private GooglePhotosGalleryApiContract() {
    }
}
