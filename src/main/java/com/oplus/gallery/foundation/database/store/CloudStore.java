package com.oplus.gallery.foundation.database.store;

import android.net.Uri;
import android.provider.BaseColumns;

public class CloudStore {
    /**
     * This authority differs from the cache and config ones, so URIs built here go to a separate
     * provider.
     */
    public static final String AUTHORITY = "com.oplus.gallery.database.provider.cloud";

    /**
     * SyncOcrColumns and SyncLabelColumns share DATA, MD5, ADDED_TIME and VERSION with identical
     * strings. They differ only in the OCR versus LABEL column.
     */
    public static class SyncOcrColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String MD5 = "md5";
        public static final String OCR = "ocr";
        public static final String ADDED_TIME = "added_time";
        public static final String VERSION = "version";
    }

    public static final class SyncOcr extends SyncOcrColumns {
        public static final String TAB = "sync_ocr";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class SyncLabelColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String MD5 = "md5";
        public static final String LABEL = "label";
        public static final String ADDED_TIME = "added_time";
        public static final String VERSION = "version";
    }

    public static final class SyncLabel extends SyncLabelColumns {
        public static final String TAB = "sync_label";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    /**
     * The rectangle is stored as four separate rect_ columns rather than one value, next to the
     * thumbnail width and height columns.
     */
    public static class SyncFaceColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String TOP = "rect_top";
        public static final String BOTTOM = "rect_bottom";
        public static final String LEFT = "rect_left";
        public static final String RIGHT = "rect_right";
        public static final String THUMB_W = "thumb_width";
        public static final String THUMB_H = "thumb_height";
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_VISIBLE = "group_visible";
        public static final String IS_MANUAL = "is_manual";
        public static final String MANUAL_DATE = "manual_date";
        public static final String IS_CHOSEN = "is_chosen";
        public static final String NO_FACE = "no_face";
    }

    /**
     * SyncFaceRequest and SyncFaceResponse inherit the same SyncFaceColumns, so both tables use
     * identical column names; only TAB differs.
     */
    public static final class SyncFaceRequest extends SyncFaceColumns {
        public static final String TAB = "sync_face_request";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static final class SyncFaceResponse extends SyncFaceColumns {
        /**
         * The path is scan_face_response, not sync_face_response, so URI matching must use this
         * constant rather than a name built from the class name.
         */
        public static final String TAB = "scan_face_response";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    /**
     * Same raw_query path as in the other stores; the AUTHORITY above is what routes it to this
     * provider.
     */
    public static final class RawQuery {
        public static final String TAB = "raw_query";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }
}
