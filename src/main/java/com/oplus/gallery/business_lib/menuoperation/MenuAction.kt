/*
 * Base type for the menu actions: each subclass picks a concrete builder type for the Builder
 * parameter and supplies one instance through builder. The companion holds the shared constants:
 * integer codes that name each operation, string result codes, and string keys common to all
 * actions, including keys for tracking.
 */
package com.oplus.gallery.business_lib.menuoperation

abstract class MenuAction<Builder> {

    /**
     * Abstract, so every subclass must provide it; the subclasses shown set it in their property
     * declaration, so it is ready once construction finishes.
     */
    abstract val builder: Builder

    companion object {
        // public
        const val MOVE_TO_SAFE_BOX = 0x00

        const val COLLAGE = 0x01
        const val ADD_FAVORITES = 0x03
        const val REMOVE_FAVORITES = 0x04
        const val FREE_FROM_GROUP = 0x05
        const val MERGE_GROUP = 0x06
        const val SHOW_GROUP = 0x07
        const val ROTATE = 0x08
        const val MANUAL_CREATE_MEMORY = 0x09
        const val RECYCLE = 0x0A
        const val RESTORE_RECYCLED = 0x0B
        const val DELETE_RECYCLED = 0x0C
        const val GO_TO_SETTING = 0x0D
        const val PROJECTION = 0x0E
        const val SET_AS_CONTACT_PHOTO = 0x0F
        const val SET_WALLPAPER = 0x10
        const val ALBUM_CREATE_MEMORY = 0x11
        const val SHARE = 0x12
        const val RELEASE_CSHOT = 0x13
        const val MOVE_ALBUM = 0x14
        const val DETAILS = 0x15
        const val EDIT_PHOTO = 0x16
        const val EDIT_VIDEO = 0x17
        const val CREATE_ALBUM = 0x18
        const val MOVE_TO = 0x19
        const val CREATE_SHARE_ALBUM = 0x1A
        const val ADD_TO_SHARE_ALBUM = 0x1B
        const val IMPORT = 0x1C
        const val TRANSFORM_HEIF_TO_JPEG = 0x1D
        const val TRANSFORM_HDR_TO_SDR = 0x1E
        const val REMOVE_FROM_LABEL = 0x1F
        const val CLOSE_CARD_CASE = 0x20
        const val MOVE_TO_CARD_CASE = 0x21
        const val RENAME_FILE = 0x22
        const val RENAME_ALBUM = 0x23
        const val REMOVE_FROM_WIDGET_LIST = 0x24
        const val EXPORT_CSHOT = 0x28
        const val GIF_SYNTHESIS = 0x29

        //lns
        const val LNS_VIEW_SAVE_RESULT = 0x2A
        const val LNS_RESULT_SHARE = 0x2B

        /**
         * Written in lowercase hex; 0x2c equals 0x2C, which is 44.
         */
        const val COPY_TO = 0x2c

        //Video
        const val EXPORT_VIDEO = 0x2D

        //savePicture to sticker
        const val SAVE_TO_STICKER = 0x2E

        const val SET_AS_COVER = 0x30
        const val PIC_TO_PDF = 0x31

        const val MOVE_ALBUM_TO_SAFE_BOX = 0x32

        const val SHARED_ALBUM_SELECT_FILE = 0x26
        const val SHARED_MEDIA_UPLOAD_FAILED_TIP = 0x27

        /**
         * Result codes are strings, so they form a separate space from the integer operation codes
         * above.
         */
        const val RESULT_SUCCESS = "result_success"
        const val RESULT_FAILED = "result_failed"
        const val RESULT_FAILED_FEATURE_SWITCHER_CLOSED = "result_failed_feature_switcher_closed"
        const val RESULT_FAILED_UNKNOWN = "result_failed_unknown"
        const val RESULT_CANCEL = "result_cancel"
        const val RESULT_ERROR_NO_CONTEXT = "result_error_no_context"
        const val RESULT_ERROR_NO_DATA = "result_error_no_data"
        const val RESULT_INVALID = "result_invalid"
        const val RESULT_TRACK_SOLOOP = "result_track_soloop"

        /**
         * Keys shared across actions; their strings differ from every per-action key in the
         * subclasses shown.
         */
        const val KEY_INTENT = "intent"
        const val KEY_EVENT_NOTIFIER_REF = "menu_event_notifier"
        const val KEY_LIFECYCLE_REF = "key_lifecycle_ref"
        const val KEY_IS_FROM_TIMELINE = "is_from_timeline"

        // track
        const val KEY_TRACK_ID = "track_id"
        const val KEY_TRACK_CALL_TIME = "track_call_time"
        const val KEY_TRACK_CALLER_ENTRY = "track_caller_entry"
    }
}
