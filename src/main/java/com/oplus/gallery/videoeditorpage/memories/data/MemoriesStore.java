/*
 * Table and view names plus column-name constants for the memories database, grouped so that each
 * table class takes the columns it exposes from interfaces.
 */
package com.oplus.gallery.videoeditorpage.memories.data;

import android.provider.BaseColumns;

public class MemoriesStore {

    /**
     * Each nested class gets _ID and _COUNT from BaseColumns; MediaMeta also carries both media
     * column groups.
     */
    public static final class MediaMeta implements BaseColumns, MediaMetaColumns, MediaMetaStateColumns {
        public static final String TAB = "mediameta";
    }


    public static final class Set implements BaseColumns, SetColumns {
        public static final String TAB = "metaset";
    }


    public static final class SetMap implements BaseColumns, SetMapColumns {
        public static final String TAB = "setmap";
    }


    /**
     * This view combines the set-map columns with the media meta columns, so its rows expose
     * mapping fields and media fields together.
     */
    public static final class SetMapView implements BaseColumns, SetMapColumns, MediaMetaColumns {
        public static final String TAB = "setmapview";
    }

    /**
     * Reuses the set columns and adds one extra count column name.
     */
    public static final class SetView implements BaseColumns, SetColumns {
        public static final String TAB = "setview";
        public static final String NUMBER_OF_META = "number_of_meta";
    }

    /**
     * Shared by MediaMeta and SetMapView.
     */
    public interface MediaMetaColumns {
        String DATE_TAKEN = "date_taken";
        String MEDIA_TYPE = "media_type";
        String IS_SINGLE_FACE = "is_single_face";
        String DATA = "_data";
        String SCORE = "score";
    }

    /**
     * Only MediaMeta includes these state columns.
     */
    public interface MediaMetaStateColumns {
        String IS_RECYCLED = "is_recycled";
        String INVALID = "invalid";
    }

    /**
     * MEMORIES_ID has the same value as BaseColumns._ID; MemoriesInfo.buildMemoriesInfoList reads
     * the id column through this constant.
     */
    public interface SetColumns {
        String MEMORIES_ID = "_id";
        String MEMORIES_NAME_TYPE = "m_name_type";
        String MEMORIES_NAME = "m_name";
        String MEMORIES_TYPE = "m_type";
        String MEMORIES_TAKEN = "m_taken";
        String MEMORIES_IS_DELETED = "m_is_deleted";
        String MEMORIES_LATITUDE = "m_latitude";
        String MEMORIES_LONGITUDE = "m_longitude";
        String MEMORIES_COUNTRY = "m_country";
        String MEMORIES_CITY = "m_city";
        String MEMORIES_IS_FOREIGN = "m_is_foreign";
        String MEMORIES_FACE_GROUP_ID = "m_group_id";
        String MEMORIES_COVER = "m_cover_path";
        String MEMORIES_START_TIME = "m_start_time";
        String MEMORIES_END_TIME = "m_end_time";
        String MEMORIES_THEME = "m_theme";
        String MEMORIES_MUSIC = "m_music";
        int MEMORIES_NOT_DELETED = 0;
        int MEMORIES_HAS_DELETED = 1;
    }

    /**
     * Shared by SetMap and SetMapView.
     */
    public interface SetMapColumns {
        String TAG_ID = "tag_id";
        String SET_ID = "set_id";
        String MEDIA_ID = "media_id";
        String IS_COVER = "is_cover";
        String IN_VIDEO = "in_video";
    }

    public static final int NAME_USER_DEFINED = 1;

    public static final int FACE_SINGLE_PERSON_OPTIMAL = 3002;
}
