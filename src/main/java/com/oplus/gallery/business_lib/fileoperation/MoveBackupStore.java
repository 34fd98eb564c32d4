/*
 * Defines integer codes for three kinds of file operation and extra column names (format, parent,
 * position) added to the platform's MediaStore file columns.
 */
package com.oplus.gallery.business_lib.fileoperation;

import android.provider.MediaStore;

/**
 * Data store for file operation backup.
 */
public class MoveBackupStore {
    public static final int TYPE_MOVE_TO_ALBUM = 0;
    public static final int TYPE_MOVE_TO_CARD_CASE = 1;
    public static final int TYPE_RENAME_FILE = 2;

    public static final class MediaMeta implements MediaStore.Files.FileColumns {
        public static final String FORMAT = "format";
        public static final String PARENT = "parent";
        public static final String POSITION = "position";
    }
}
