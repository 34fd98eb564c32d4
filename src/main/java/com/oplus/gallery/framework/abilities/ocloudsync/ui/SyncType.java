/*
 * Lists four kinds of sync work: metadata, upload, download and original download.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui;

public enum SyncType {
    METADATA,
    UPLOAD,
    DOWNLOAD,
    DOWNLOAD_ORIGIN
}
