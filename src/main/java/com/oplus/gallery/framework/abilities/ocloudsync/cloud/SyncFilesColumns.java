/*
 * Integer file-state constants for sync records, holding a default and a success value.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloud;

public class SyncFilesColumns {
    public static final int FILE_STATE_DEFAULT = 0;
    public static final int FILE_STATE_SUCCESS = 1;
}
