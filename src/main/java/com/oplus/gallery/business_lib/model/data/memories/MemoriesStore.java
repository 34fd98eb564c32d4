/*
 * Defines the table names, content URIs and column-name constants that describe the gallery
 * memories data. Each nested table class pairs a TAB name with a getContentUri method that appends
 * "/" and that name to CONTENT_URI_AUTHORITY. The table classes implement the column interfaces
 * below, so a column can be named through the table it belongs to. The view classes combine
 * interfaces: SetMapView carries both the set-map columns and the media-meta columns, and SetView
 * adds a count column to the set columns.
 */
package com.oplus.gallery.business_lib.model.data.memories;

import android.net.Uri;
import android.provider.BaseColumns;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;

public class MemoriesStore {

    /**
     * The authority comes from the brand configuration, so every URI built below follows the
     * current brand.
     */
    public static final String AUTHORITY = AppBrandConstants.Authority.getAUTHORITY_GALLERY_MEMORIES();

    /**
     * Must stay declared after AUTHORITY, because static initializers run in textual order and
     * this value is built from it.
     */
    public static final String CONTENT_URI_AUTHORITY = CommonMathUtils.concat("content://", AUTHORITY);

    public static final String MEMORIES_NAME_TAB = "memoriesname";

    public static final class Set implements BaseColumns, SetColumns {
        public static final String TAB = "metaset";

        /**
         * Parses a new Uri on each call rather than caching one.
         */
        public static Uri getContentUri() {
            return Uri.parse(CONTENT_URI_AUTHORITY + "/" + TAB);
        }
    }

    public static final class SetMap implements BaseColumns, SetMapColumns {
        public static final String TAB = "setmap";

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_URI_AUTHORITY + "/" + TAB);
        }
    }

    public static final class SetMapView implements BaseColumns, SetMapColumns, MediaMetaColumns {
        public static final String TAB = "setmapview";

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_URI_AUTHORITY + "/" + TAB);
        }
    }

    public static final class SetView implements BaseColumns, SetColumns {
        public static final String TAB = "setview";

        /**
         * Extra column that only the set view exposes, alongside the ordinary set columns.
         */
        public static final String NUMBER_OF_META = "num_of_meta";

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_URI_AUTHORITY + "/" + TAB);
        }
    }

    public static final class MediaMeta implements BaseColumns, MediaMetaColumns, MediaMetaStateColumns {
        public static final String TAB = "mediameta";

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_URI_AUTHORITY + "/" + TAB);
        }
    }

    public interface SetColumns {

        /**
         * Same column name as BaseColumns._ID, which every table class here also implements.
         */
        String MEMORIES_ID = "_id";

        String MEMORIES_NAME = "name";

        String MEMORIES_NAME_TYPE = "name_type";

        String MEMORIES_LONGITUDE = "longitude";

        String MEMORIES_LATITUDE = "latitude";

        String MEMORIES_CITY = "city";

        String MEMORIES_COUNTRY = "country";

        String MEMORIES_FACE_GROUP_ID = "group_id";

        String MEMORIES_START_TIME = "start_time";

        String MEMORIES_END_TIME = "end_time";

        String MEMORIES_TAKEN = "taken";

        String MEMORIES_IS_FOREIGN = "is_foreign";

        String MEMORIES_TYPE = "type";

        String MEMORIES_COVER = "cover_path";

        /**
         * Holds MEMORIES_NOT_DELETED (0) or MEMORIES_HAS_DELETED (1).
         */
        String MEMORIES_IS_DELETED = "is_deleted";

        int MEMORIES_NOT_DELETED = 0;

        int MEMORIES_HAS_DELETED = 1;

        String MEMORIES_THEME = "theme";

        String MEMORIES_MUSIC = "music";

        /**
         * Holds MEMORIES_NOTICE_DISABLE (0) or MEMORIES_NOTICE_ENABLE (1).
         */
        String MEMORIES_NOTICE_STATE = "is_notice";

        int MEMORIES_NOTICE_DISABLE = 0;

        int MEMORIES_NOTICE_ENABLE = 1;
    }

    public interface SetMapColumns {

        /**
         * MemoriesAlbumEntry.getWhere filters on this column, as in "set_id = 7".
         */
        String SET_ID = "set_id";

        String TAG_ID = "tag_id";

        String IS_COVER = "is_cover";

        String IN_VIDEO = "in_video";
    }

    public interface MediaMetaColumns {

        /**
         * MemoriesAlbum.querySubMediaItemTypeCount joins memories_setmap_view to local_media on
         * this column.
         */
        String DATA = "_data";

        String DATE_TAKEN = "datetaken";

        /**
         * MemoriesAlbum.querySubMediaItemTypeCount groups its counts by this column.
         */
        String MEDIA_TYPE = "media_type";

        String SCORE = "score";

        String IS_SINGLE_FACE = "is_single_face";
    }

    public interface MediaMetaStateColumns {

        String INVALID = "invalid";

        String IS_RECYCLED = "is_recycled";
    }
}
