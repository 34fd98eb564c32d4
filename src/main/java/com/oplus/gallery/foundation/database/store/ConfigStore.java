package com.oplus.gallery.foundation.database.store;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ConfigStore {
    /**
     * This is the third authority beside the cache and cloud ones; URIs built here reach only the
     * provider registered under it.
     */
    public static final String AUTHORITY = "com.oplus.gallery.database.provider.config";

    public static class GeoConfigColumns implements BaseColumns {
        public static final String NAME = "name";
        public static final String MATCHS = "matchs";
        public static final String MATCH_LEVELS = "match_levels";
        public static final String KEEP_SHOW = "keep_show";
        public static final String BLOCK = "block";
        public static final String TRANSFORMS = "transforms";
        public static final String COPY = "copy";
        public static final String MOVE = "move";
    }

    /**
     * Because this class is final, new columns for this table belong in GeoConfigColumns, not in a
     * subclass.
     */
    public static final class GeoConfigList extends GeoConfigColumns {
        public static final String TAB = "geo_config_list";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class AlbumNameMultiLangColumns implements BaseColumns {
        public static final String BUCKET_ID = "bucket_id";
        public static final String NAME_TW = "name_tw";
        /**
         * The column text is name_ch while the field is NAME_CN, so SQL must use the constant's
         * value, not a name derived from the field.
         */
        public static final String NAME_CN = "name_ch";
        public static final String NAME_EN = "name_en";
        public static final String CUSTOM_NAME = "custom_name";
        public static final String FOLDER_PATH = "folder_path";
        public static final String RENAME_TIME = "rename_time";
    }

    public static final class AlbumNameMultiLang extends AlbumNameMultiLangColumns {
        public static final String TAB = "album_name_multi_language";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }

    }

    /**
     * These column names carry a leading underscore, unlike the other tables here. They parallel
     * the JSON keys in CloudSyncStore.SyncAlbumDirInfoData, such as _dir_name for dirName and
     * _switch_state for switchStatus.
     */
    public static class CloudAllowListColumns implements BaseColumns {
        public static final String DIR_NAME = "_dir_name";
        public static final String DIR_DISPLAY_NAME = "_dir_display_name";
        public static final String DIR_PATH = "_dir_path";
        public static final String GLOBAL_ID = "_global_id";
        public static final String DIR_FILE_COUNT = "_dir_file_count";
        public static final String DIR_CONTENT_TYPE = "_dir_content_type";
        public static final String DIR_TYPE = "_dir_type";
        public static final String CREATE_TIME = "_create_time";
        public static final String UPDATE_TIME = "_update_time";
        public static final String SWITCH_STATE = "_switch_state";
        /**
         * This value is _configStatus, camelCase after the underscore, while its neighbours use
         * snake_case. A hand-typed _config_status would not match the column.
         */
        public static final String CONFIG_STATUS = "_configStatus";
        public static final String OPERATION = "_operation";
        public static final String DIR_MODIFY_TIME = "_modify_time";
        public static final String META_DATA = "_meta_data";
        public static final String SYS_VERSION = "_sys_version";
    }

    public static final class CloudAllowList extends CloudAllowListColumns {
        public static final String TAB = "cloud_allow_list";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class PhotoAllowListColumns implements BaseColumns {
        public static final String FOLDER_PATH = "folder_path";
        /**
         * The field is MEDIA_TYPE_SUPPORT, but the column is media_type, the same string as
         * GalleryAllowList.MEDIA_TYPE.
         */
        public static final String MEDIA_TYPE_SUPPORT = "media_type";
    }

    public static final class PhotoAllowList extends PhotoAllowListColumns {
        public static final String TAB = "photo_allow_list";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    /**
     * GalleryBlockListColumns and GalleryAllowListColumns share FOLDER_PATH, BUCKET_ID and
     * IS_FORCE with identical strings. Code reading either table can use one set of names for
     * those three columns.
     */
    public static class GalleryBlockListColumns implements BaseColumns {
        public static final String FOLDER_PATH = "folder_path";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String IS_FORCE = "is_force";
    }

    public static final class GalleryBlockList extends GalleryBlockListColumns {
        public static final String TAB = "gallery_block_list";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class GalleryAllowListColumns implements BaseColumns {
        public static final String FOLDER_PATH = "folder_path";
        public static final String BUCKET_ID = "bucket_id";
        public static final String MEDIA_TYPE = "media_type";
        public static final String MERGE_FLAG = "merge_flag";
        public static final String ALBUM_TYPE = "album_type";
        public static final String FIX_SHOW = "fix_show";
        public static final String SET_ORDER = "set_order";
        public static final String IS_FORCE = "is_force";
    }

    public static final class GalleryAllowList extends GalleryAllowListColumns {
        public static final String TAB = "gallery_allow_list";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    public static class LabelDicColumns implements BaseColumns {
        public static final String DIC_TYPE = "dic_type";
        public static final String NAME = "name";
        public static final String KEYWORD = "keyword";
        public static final String SCENE_ID = "scene_id";
        public static final String IS_SHOW = "is_show";
        public static final String CHILD_IDS = "child_ids";
        public static final String PARENT_IDS = "parent_ids";
        public static final String SYNONYM_IDS = "synonym_ids";
    }

    public static final class LabelDic extends LabelDicColumns {
        public static final String TAB = "label_dic";
        /**
         * Holds the -1 value for the scene_id column. It lives on the table class, not the column
         * class, so it is reached as LabelDic.INVALID_SCENE_ID.
         */
        public static final int INVALID_SCENE_ID = -1;

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }

    /**
     * This class has no column class. The same raw_query path also exists under the cache and
     * cloud authorities, so the store class chosen decides which provider receives the query.
     */
    public static final class RawQuery {
        public static final String TAB = "raw_query";

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TAB);
        }
    }
}
