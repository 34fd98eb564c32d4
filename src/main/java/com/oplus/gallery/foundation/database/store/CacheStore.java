/*
 * Names the tables and columns of the cache content provider, for callers that pass these URIs and
 * names to a ContentResolver. Each *Columns class holds column-name strings, and the table class
 * that extends it inherits those names. Each table class adds a TAB path segment and a
 * getContentUri that joins AUTHORITY and TAB into a content URI. Nothing here opens or queries the
 * database itself.
 */
package com.oplus.gallery.foundation.database.store;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CacheStore {
    /**
     * Every URI built in this class uses this authority, so the provider must be registered under
     * exactly this string or these URIs will not reach it.
     */
    public static final String AUTHORITY = "com.oplus.gallery.database.provider.cache";

    public static class AlbumColumns {
        /**
         * Declared explicitly because AlbumColumns does not implement BaseColumns; the value
         * matches BaseColumns._ID.
         */
        public static final String INDEX_ID = "_id";
        public static final String ALBUM_PATH = "album_path";
        public static final String ALBUM_ID = "album_id";
        public static final String TOTAL_COUNT = "total_count";
        public static final String TRASHED_COUNT = "trashed_count";
        public static final String FLAGS = "flags";
        public static final String DISPLAY_NAME = "display_name";
        public static final String DATE_TAKEN = "date_taken";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String ITEM_SORT_TYPE = "item_sort_type";
        public static final String BUCKET_IDS = "bucket_ids";
        public static final String BUCKET_PATHS = "bucket_paths";
        public static final String COVER_INFO = "cover_info";
        public static final String ORDERED_POSITION = "ordered_position";
        public static final String ORDERED_SUB_POSITION = "ordered_sub_position";
    }

    /**
     * Inherits every AlbumColumns name, so Album.DISPLAY_NAME and AlbumColumns.DISPLAY_NAME are
     * the same constant.
     */
    public static class Album extends AlbumColumns {
        public static final String TAB = "albumTable";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class AlbumSetSceneQuery {
        public static final String TAB = "albumSceneTable";
        /**
         * These four strings are named as keys, not columns, and none of them appears among the
         * column names in this class.
         */
        public static final String ALBUM_SET_QUERY_OPERATION_KEY = "queryOperation";
        public static final String ALBUM_SET_SCENE_CONDITION_KEY = "album_set_scene_condition";
        public static final String ALBUM_SET_SCENE_GROUP_KEY = "album_set_scene";
        public static final String ALBUM_SET_INCLUDE_ALBUM_FLAGS_KEY = "include_album_flags";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    /**
     * Implements BaseColumns, so _ID and _COUNT are reachable here as well. INDEX_ID has the same
     * value as _ID, so either constant names the same column.
     */
    public static class AlbumCountColumns implements BaseColumns {
        public static final String INDEX_ID = "_id";
        public static final String BUCKET_ID = "bucket_id";
        public static final String COUNT = "count";
        public static final String BUCKET_PATH = "bucket_path";
        public static final String GIF = "gif";
        public static final String HEIF = "heif";
        public static final String JPEG = "jpeg";
        public static final String IMAGE = "image";
        public static final String LOCAL_IMAGE = "local_image";
        public static final String LOCAL_VIDEO = "local_video";
    }

    public static class AlbumCount extends AlbumCountColumns {
        public static final String TAB = "albumCountTab";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class KeyValueStoreColumns implements BaseColumns {
        public static final String KEY = "key";
        public static final String VALUE = "value";
    }

    public static class KeyValueStore extends KeyValueStoreColumns {
        /**
         * Unlike albumTable and albumCountTab, this path is snake_case, so URI matching must use
         * this exact string.
         */
        public static final String TAB = "key_value_store";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static final class RawQuery {
        /**
         * CloudStore and ConfigStore use the same raw_query path. Only the authority tells the
         * three URIs apart, so the store class chosen decides which provider gets the query.
         */
        public static final String TAB = "raw_query";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }
}
