/*
 * Mirrors the Google Photos backup client's PreviewSize values in a local enum, one constant per
 * size from UNSPECIFIED to ORIGINAL, each holding the SDK constant of the same name and handing it
 * back through a module-level getter.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.sdk;

import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GPreviewSize {
    UNSPECIFIED(GooglePhotosBackupApiClient.PreviewSize.UNSPECIFIED),
    THUMBNAIL(GooglePhotosBackupApiClient.PreviewSize.THUMBNAIL),
    SCREEN_NAIL(GooglePhotosBackupApiClient.PreviewSize.SCREEN_NAIL),
    HIGH_RES(GooglePhotosBackupApiClient.PreviewSize.HIGH_RES),
    ORIGINAL(GooglePhotosBackupApiClient.PreviewSize.ORIGINAL);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Package-private and non-null; set once in the constructor from the matching SDK constant.
     */
    @NotNull
    final GooglePhotosBackupApiClient.PreviewSize value;

    GPreviewSize(GooglePhotosBackupApiClient.PreviewSize previewSize) {
        this.value = previewSize;
    }

    /**
     * Returns the wrapped SDK size, never null, for calls into the backup client.
     */
    @NotNull
    public final GooglePhotosBackupApiClient.PreviewSize getValue$gcloudsyncability_realmeeditionDeviceallExportApilevelallRelease() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<GPreviewSize> getEntries() {
        return $ENTRIES;
    }
}
