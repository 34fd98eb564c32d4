/*
 * Column names and content URIs for the tables that hold data temporarily during migration. The
 * trash-table column names are plain constants, and the two table objects build their URIs from
 * the gallery base URI. Several constants in different groups share one string, for example SIZE
 * and OP_SIZE are both "_size", so they name the same database column. Neither table object holds
 * state, and each getContentUri call parses a new Uri.
 */
package com.oplus.gallery.foundation.database.migrate.store

import android.net.Uri
import android.provider.BaseColumns

import com.oplus.gallery.foundation.database.store.GalleryStore

/**
 * Tables used to temporarily store data during data migration.
 *
 */
class MigrateMediaStore {
    /**
     * Original database table columns of the trash table
     *
     */
    object RecycleMediaColumns : BaseColumns {
        /**
         * Bucket name and id are separate columns, so a change to one is not reflected in the
         * other.
         */
        const val BUCKET_NAME = "bucket_display_name"
        const val BUCKET_ID = "bucket_id"
        const val DATA = "_data"
        const val DATE_TAKEN = "datetaken"
        const val DATE_ADDED = "date_added"
        const val DATE_MODIFIED = "date_modified"
        /**
         * The explicit String type changes nothing; the value is the same kind of compile-time
         * constant as the untyped ones around it.
         */
        const val DATE_RECYCLED: String = "date_recycled"

        /**
         * The recycle data of the media item.
         */
        const val RECYCLE_DATA: String = "_recycle_data"
        const val DESCRIPTION = "description"
        const val DISPLAY_NAME = "_display_name"
        const val HEIGHT = "height"
        const val IS_RECYCLE_DATA_UPDATED = "is_recycle_data_updated"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val MEDIA_ID = "media_id"
        const val MIME_TYPE = "mime_type"
        const val ORIENTATION = "orientation"
        const val PRIMARY_DIR = "primary_directory"
        const val SECONDARY_DIR = "secondary_directory"
        const val SIZE = "_size"
        const val TAGFLAGS = "tagflags"
        const val TITLE = "title"
        const val DURATION = "duration"
        const val MEDIA_TYPE = "media_type"
        const val WIDTH = "width"
        /**
         * OP_SIZE has the same value as SIZE, so both resolve to the "_size" column; renaming one
         * alone makes them point at different columns.
         */
        const val OP_SIZE = "_size"
        const val OP_FILE_PATH = "file_path"
        const val OP_ORIGINAL_FILE_PATH = "original_file_path"
        const val OP_DATE_TAKEN = "datetaken"
        const val OP_MEDIA_TYPE = "media_type"
        const val OP_DATE_RECYCLED: String = "date_recycled"
        /**
         * The OP_ constants share values with the unprefixed ones (OP_DATE_TAKEN and DATE_TAKEN
         * are both "datetaken"), except file_path, original_file_path and backup_data, which
         * appear only here.
         */
        const val OP_BACKUP_DATA = "backup_data"
        const val INVALID = "invalid"

        const val IS_TRASHED = "is_trashed"
        /**
         * The is_trashed column holds 0 or 1, matching these two values.
         */
        const val IS_TRASHED_FALSE = 0
        const val IS_TRASHED_TRUE = 1

        /** sync status */
        const val SYNC_STATUS = "sync_status"

        /** gps key */
        const val GPS_KEY = "gps_key"

        /**
         * Additional card code type
         */
        const val ADDITIONAL_CARD_TYPE = "card_case_type"

        /** cshot id */
        const val CSHOT_ID = "cshot_id"
        const val EXT_TAG_FLAGS = "ext_tag_flags"

        /**
         * Version of the [CROP_RECT] data.
         */
        const val CROP_RECT_VERSION = "crop_rect_version"

        /**
         * The value of the recycle data updated flag column is 0, which means the recycle data is not updated.
         */
        const val IS_RECYCLE_DATA_UPDATED_FALSE = 0

        /**
         * The value of the recycle data updated flag column is 1, which means the recycle data is updated.
         */
        const val IS_RECYCLE_DATA_UPDATED_TRUE = 1
        const val SCAN_STATE = "scan_state"
        const val SCAN_ERROR = "scan_error"
        const val RESOLUTION = "resolution"
        /**
         * The OP_JSON_ keys repeat the plain column names exactly, so a value copied by OP_JSON_
         * key lands in the column of the same name.
         */
        const val OP_JSON_DATE_TAKEN = "datetaken"
        const val OP_JSON_DATE_ADDED = "date_added"
        const val OP_JSON_DATE_MODIFIED = "date_modified"
        const val OP_JSON_TITLE = "title"
        const val OP_JSON_DATA = "_data"
        const val OP_JSON_MIME_TYPE = "mime_type"
        const val OP_JSON_MEDIA_TYPE = "media_type"
        const val OP_JSON_LATITUDE = "latitude"
        const val OP_JSON_LONGITUDE = "longitude"
        const val OP_JSON_DURATION = "duration"
        const val OP_JSON_WIDTH = "width"
        const val OP_JSON_HEIGHT = "height"
        const val OP_JSON_ORIENTATION = "orientation"
        const val RECYCLE_TYPE = "recycle_type"
        const val IS_OP = "is_op"
        const val BIT_FORMAT = "bit_format"
        const val CODEC_TYPE = "codec_type"
        const val IS_FAVORITE = "is_favorite"
        const val VOLUME_NAME = "volume_name"
        const val MEDIA_SCORE = "media_score"
        const val IS_PENDING = "is_pending"
        const val RELATIVE_PATH = "relative_path"
        const val CROP_RECT = "crop_rect"
        const val QUALITY_SCORE = "quality_score"
        const val QUALITY_VERSION = "quality_version"
    }

    /**
     * Trash table
     *
     */
    object RecycleMedia {
        /**
         * The table name is also the last path segment of the URI that getContentUri returns.
         */
        const val TAB = "recycle_media"

        @JvmStatic
        fun getContentUri(): Uri {
            // The URI is the gallery base URI, a "/" and the table name, so its last segment is
            // "recycle_media".
            return Uri.parse(GalleryStore.getGalleryUri() + "/" + TAB)
        }
    }

    /**
     * Cloud table
     *
     */
    object CloudMedia {
        const val TAB = "cloud_media"

        fun getContentUri(): Uri {
            // Built the same way as the recycle URI, ending in "/cloud_media".
            return Uri.parse(GalleryStore.getGalleryUri() + "/" + TAB)
        }
    }
}
