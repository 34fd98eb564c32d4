/*
 * Names the gallery content provider and its tables as constants. AUTHORITY feeds getGalleryUri,
 * and each table class pairs a TAB name with getContentUri, which appends "/" + TAB to that base
 * and parses the result into a Uri. Column names sit in separate *Columns base classes that the
 * table classes extend, so a table class exposes its own TAB plus every inherited column name and,
 * where the base implements BaseColumns, _ID and _COUNT. Several tables share one column class and
 * differ only in TAB. The int constants are the codes stored in state, type and flag columns, and
 * three HashSet column lists are built once at class initialization.
 */
package com.oplus.gallery.foundation.database.store;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;

import kotlin.collections.SetsKt;

/**
 * This class provides access to the structure of the gallery database.
 */
public final class GalleryStore {

    /**
     * Compile-time constant, so getGalleryUri and every URI built from it share this one
     * authority; changing it moves all table URIs at once, including the three GalleryMedia URIs
     * cached at class initialization.
     */
    public static final String AUTHORITY = "com.oplus.gallery.database.provider.gallery";
    public static final String COPY_TABLE_TYPE = "copy_table_type";
    /**
     * These table strings are separate from ScanFaceBackup.TAB, whose value is "scan_face_backup";
     * "backup_scan_face_table" is a different name, so the two cannot be swapped when naming a
     * table.
     */
    public static final String BACKUP_SCAN_FACE_TABLE = "backup_scan_face_table" ;
    public static final String ROLLBACK_SCAN_FACE_TABLE = "rollback_scan_face_table" ;
    public static String getGalleryUri() {
        return "content://" + AUTHORITY;
    }

    public static final String RECYCLER_RELATIVE_PATH_R = ".trashed-";
    /**
     * The permission path already starts with a slash, so a base without one plus this constant
     * gives base + "/files"; adding another separator first would produce a double slash.
     */
    public static final String OP_RECYCLE_BIN_PERMISSION_PATH = "/files";
    public static final String OP_RECYCLE_BIN_DATABASE_NAME = "recyclebin.db";
    public static final String OP_RECYCLE_BIN_TABLE_NAME = "recyclebin";

    /**
     * Codes 1, 2 and 4 are distinct powers of two, so OR-ing them never overlaps: a value of 3
     * holds TEXT_SCANNED and CREDENTIAL_SCANNED, and (value & 4) != 0 tests the deprecated code
     * alone without disturbing the other two.
     */
    public static final class ScanState {
        public static final int TEXT_SCANNED = 1;
        public static final int CREDENTIAL_SCANNED = 2;
        @Deprecated
        public static final int PIC_CORRECTION_SCANNED = 4;
    }

    public static class SharedInviteColumns implements BaseColumns {
        /**
         * PHONE holds the same string as BaseColumns._ID, so both constants select one column in
         * shared_invite; a projection listing both names asks for that column twice.
         */
        public static final String PHONE = "_id";
        public static final String DISPLAY_NAME = "display_name";
        public static final String UPDATE_TIME = "update_time";
    }

    /**
     * TAB - shared_invite
     */
    public static final class SharedInvite extends SharedInviteColumns {
        public static final String TAB = "shared_invite";

        /**
         * Parses a fresh Uri on every call instead of caching one as GalleryMedia does; repeated
         * calls return distinct objects that still compare equal, because android.net.Uri equality
         * goes by the string form.
         */
        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Columns of shared_media, with the int codes for FILE_CHECK and the per-media byte caps kept
     * in the same class, so all of them are reachable as SharedMedia members.
     */
    public static class SharedMediaColumns implements BaseColumns {
        public static final String ALBUM_ID = "album_id";
        public static final String ALBUM_USER_ID = "album_user_id";
        public static final String USER_ID = "user_id";
        public static final String GLOBAL_ID = "global_id";
        public static final String FILE_ID = "file_id";
        public static final String FILE_PATH = "file_path";
        public static final String MD5 = "md5";
        public static final String SIZE = "file_size";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String ORIENTATION = "orientation";
        public static final String DURATION = "duration";
        public static final String MEDIA_TYPE = "media_type";
        public static final String CREATE_TIME = "create_time";
        public static final String UPLOAD_TIME = "upload_time";
        public static final String YEAR = "year";
        public static final String MONTH = "month";
        public static final String DAY = "day";
        public static final String DELETE = "is_delete";
        public static final String EXTRA_INFO = "extra_info";
        public static final String RETRY_COUNT = "retry_count";
        public static final String CHECK_PAYLOAD = "check_payload";
        public static final String FILE_CHECK = "file_check";

        /**
         * Sequential codes 0 to 4 for FILE_CHECK, not bit flags: FILE_OTHER_ABNORMAL (3) equals
         * FILE_CHECK_PASS | FILE_CHECK_NOT_PASS, so a mask test would misread it; compare the
         * stored value with ==.
         */
        public static final int FILE_CHECKING = 0;
        public static final int FILE_CHECK_PASS = 1;
        public static final int FILE_CHECK_NOT_PASS = 2;
        public static final int FILE_OTHER_ABNORMAL = 3;
        /**
         * The byte caps that follow use binary megabytes: 50 × 1024 × 1024 = 52428800 for images
         * and 200 × 1024 × 1024 = 209715200 for videos, both well under Integer.MAX_VALUE
         * (2147483647), so they fit an int without overflow.
         */
        public static final int FILE_SIZE_BEYOND = 4;

        // 50 MB
        public static final int IMAGE_DATA_LIMIT = 52428800;
        // 200 MB
        public static final int VIDEO_DATA_LIMIT = 209715200;
    }

    /**
     * TAB - shared_media
     */
    public static final class SharedMedia extends SharedMediaColumns {
        public static final String TAB = "shared_media";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    public @interface FileCheckState {
    }

    public static class SharedAlbumColumns implements BaseColumns {
        /**
         * ALBUM_ID repeats the "_id" string of BaseColumns._ID, so the album id and the row id in
         * shared_album are one and the same column.
         */
        public static final String ALBUM_ID = "_id";
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_TYPE = "album_type";
        public static final String ALBUM_CREATOR = "album_creator";
        public static final String IS_CREATOR = "is_album_creator";
        public static final String ALBUM_COVER_FILE = "album_cover_file";
        public static final String ALBUM_FILE_COUNT = "album_file_count";
        public static final String ALBUM_COUNT_MAP = "album_count_map";
        public static final String PERMISSION_CHANGE_COVER = "change_cover";
        public static final String PERMISSION_CHANGE_NAME = "change_name";
        public static final String PERMISSION_INVITE_OTHER = "invite_other";
        public static final String PERMISSION_UPLOAD_FILE = "upload_file";
        public static final String PRIORITY = "priority";
        public static final String SAVE_TIME = "save_time";
        public static final String DELETE = "is_delete";

        /**
         * ALBUM_TYPE codes start at 1, so a stored 0 matches neither TYPE_NORMAL nor TYPE_FAMILY
         * and falls through any check on these two constants.
         */
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_FAMILY = 2;
    }

    /**
     * TAB - shared_album
     */
    public static final class SharedAlbum extends SharedAlbumColumns {
        public static final String TAB = "shared_album";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }

        public static Uri getSwitchUri() {
            return Uri.parse(getGalleryUri() + "/" + "shared_album_switch");
        }
    }

    /**
     * Private, so code outside GalleryStore cannot name this class and reaches its columns through
     * the public FileInfo subclass; the same pattern holds for the other private *Columns classes
     * below.
     */
    private static class FileInfoColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String HIGHLIGHT_INFO = "highlight_info";
        public static final String INVALID = "invalid";
        public static final String IS_RECYCLED = "is_recycled";
    }

    /**
     * TAB - file_info
     */
    public static final class FileInfo extends FileInfoColumns {
        public static final String TAB = "file_info";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class WidgetDisplayListColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String DISPLAY_LIST_ID = "display_list_id";
        public static final String DISPLAY_LIST_ID_RECOMMENDED = "recommended";
        public static final String INVALID = "invalid";
        /**
         * INVALID codes 0 to 2 are exclusive values, not flags; INVALID_DEFAULT is 0, so rows
         * neither deleted (1) nor excluded (2) are the ones that match it.
         */
        public static final int INVALID_DEFAULT = 0;
        public static final int INVALID_DELETE = 1;
        public static final int INVALID_EXCLUDED = 2;
    }

    /**
     * TAB - widget_display_list
     */
    public static final class WidgetDisplayList extends WidgetDisplayListColumns {
        public static final String TAB = "widget_display_list";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class WidgetSetColumns implements BaseColumns {
        public static final String WIDGET_CODE = "widget_code";
        public static final String MODE = "mode";
        /**
         * MODE codes are 0, 1 and 2 and are exclusive; since MODE_DEFAULT is 0, a row stored with
         * 0 in the mode column reads as the default mode.
         */
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_RECOMMENDED = 1;
        public static final int MODE_CUSTOM = 2;
        public static final String DIRTY = "dirty";
        public static final String DISPLAY_COUNT_INFO = "display_count_info";
        public static final String LAST_DISPLAY_DATA = "last_display_data";
    }

    /**
     * TAB - widget_set
     */
    public static final class WidgetSet extends WidgetSetColumns {
        public static final String TAB = "widget_set";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * TAB - raw_query: raw query provider
     */
    public static final class RawQuery {
        public static final String TAB = "raw_query";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class FestivalColumns implements BaseColumns {
        public static final String FESTIVAL_NAME = "festival_name";
        public static final String COUNTRY_NAME = "country_name";
        public static final String FESTIVAL_NICK_NAME = "festival_nick_name";
        public static final String COUNTRY_NICK_NAME = "country_nick_name";

        public static final String DATE = "date";
        public static final String IS_FORCE = "is_force";
        public static final String TYPE = "type";

        public static final String LEVEL = "level";
        public static final String REGION = "region";

        /**
         * Spelled "filterType" in camel case with no underscore, unlike every other column in this
         * class; a query must use the string exactly as declared, since "filter_type" names a
         * different column.
         */
        public static final String FILTER_TYPE = "filterType";


    }

    /**
     * TAB - festival
     */
    public static final class Festival extends FestivalColumns {
        public static final String TAB = "festival";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class DownloadUrlColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String CONTENT_URL = "content_url";
        public static final String ETAG = "etag";
        /**
         * SIZE here is "_size", while SharedMediaColumns.SIZE is "file_size"; the two same-named
         * constants point at different column strings and are not interchangeable across tables.
         */
        public static final String SIZE = "_size";
        public static final String LAST_UPDATED = "last_updated";
        public static final String HASH_CODE = "hash_code";
        public static final String LAST_ACCESS = "last_access";

    }

    /**
     * TAB - download_url: download content in localPath and its url etc
     */
    public static final class DownloadUrl extends DownloadUrlColumns {
        public static final String TAB = "download_url";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class SearchHistoryColumns implements BaseColumns {
        public static final String QUERY = "query";
        public static final String DISPLAY1 = "display1";
        public static final String DATE = "date";
    }

    /**
     * TAB - search_history
     */
    public static final class SearchHistory extends SearchHistoryColumns {
        public static final String TAB = "search_history";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class LockedPicturesColumns implements BaseColumns {
        /**
         * The only column added beyond BaseColumns, so a locked_pictures row carries just _ID and
         * MEDIA_ID as named in this file.
         */
        public static final String MEDIA_ID = "media_id";
    }

    /**
     * TAB - locked_pictures
     */
    public static final class LockedPictures extends LockedPicturesColumns {
        public static final String TAB = "locked_pictures";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class OtherAlbumSetColumns implements BaseColumns {
        public static final String BUCKET_ID = "bucket_id";
        public static final String ATTRIBUTE = "attribute";
    }

    /**
     * TAB - other_album_set: other album show content
     */
    public static final class OtherAlbumSet extends OtherAlbumSetColumns {
        public static final String TAB = "other_album_set";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class OcrPagesColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String INVALID = "invalid";
        public static final String IS_RECYCLED = "is_recycled";
        public static final String CONTENT = "content";
        public static final String MODEL_VERSION = "model_version";
        public static final String IS_SYNC = "is_sync";
    }

    /**
     * TAB - ocr_pages: optical character recognition
     */
    public static final class OcrPages extends OcrPagesColumns {
        public static final String TAB = "ocr_pages_v2";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Deprecated but still the base of AppendToAlbum, so its column names stay reachable through
     * that subclass and removing this class also removes them there.
     */
    @Deprecated
    private static class AppendToAlbumColumns implements BaseColumns {
        public static final String TARGET = "target";
        public static final String STATE = "state";
        public static final String DATA = "_data";
    }

    /**
     * TAB - append_to_album
     */
    public static final class AppendToAlbum extends AppendToAlbumColumns {
        public static final String TAB = "append_to_album";

        /**
         * Codes for the inherited STATE column: 0 and 1, declared on AppendToAlbum itself rather
         * than on the column base.
         */
        public static final int STATE_NONE = 0;
        public static final int STATE_DONE = 1;

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Serves as the column base of GeoRoute, whose TAB is "geo_route"; the class names differ, so
     * these column names are looked up here, not under a GeoRoute*Columns class.
     */
    private static class GeoColumns implements BaseColumns {
        public static final String GPS_KEY = "gps_key";
        public static final String COUNTRY = "country";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";
        public static final String ADDRESS = "address";
        public static final String STREET = "street";
        public static final String STREET_NO = "street_no";
    }

    /**
     * TAB - geo_route: geographic position information of the photos
     */
    public static final class GeoRoute extends GeoColumns {
        public static final String TAB = "geo_route";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class SceneCrashColumns implements BaseColumns {
        public static final String SCENE = "scene";
        public static final String BACKTRACE = "backtrace";
        /**
         * The SI_* column names follow the fields of the POSIX/Linux siginfo_t structure (signal
         * number, errno, code, sender pid and uid, status and so on), and STRERROR follows the C
         * strerror function; this class only names the columns.
         */
        public static final String SI_SIGNO = "si_signo";
        public static final String SI_ERRNO = "si_errno";
        public static final String SI_CODE = "si_code";
        public static final String SI_PID = "si_pid";
        public static final String SI_UID = "si_uid";
        public static final String SI_STATUS = "si_status";
        public static final String SI_TID = "si_tid";
        public static final String SI_OVERRUN = "si_overrun";
        public static final String SI_BAND = "si_band";
        public static final String SI_FD = "si_fd";
        public static final String STRERROR = "strerror";
        public static final String CARRIED_MSG = "carried_msg";
        public static final String CRASH_TIME = "crash_time";
    }

    /**
     * TAB - scene_crash: when any kind of crashed scenes, record it.
     */
    public static final class SceneCrash extends SceneCrashColumns {
        public static final String TAB = "scene_crash";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    private static class ScanAbortFileColumns implements BaseColumns {
        public static final String FILE_NAME = "file_name";
        /**
         * COUNT maps to "abort_count", not "_count"; it differs from BaseColumns._COUNT, which
         * this class also inherits.
         */
        public static final String COUNT = "abort_count";
    }

    /**
     * TAB - scan_abort_file: abort scanning pictures
     */
    public static final class ScanAbortFile extends ScanAbortFileColumns {
        public static final String TAB = "scan_abort_file";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Public and shared by ScanLabel and ScanLabelBackup, so both tables expose identical column
     * names and a projection built from these constants applies to either URI.
     */
    public static class ScanLabelColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String SCENE_ID = "scene_id";
        public static final String MEDIA_TYPE = "media_type";
        public static final String SCORE = "score";
        public static final String IS_MANUAL = "is_manual";
        public static final String INVALID = "invalid";
        public static final String IS_SYNC = "is_sync";
        public static final String IS_RECYCLED = "is_recycled";
    }

    /**
     * TAB - scan_label_backup
     */
    public static final class ScanLabelBackup extends ScanLabelColumns {
        public static final String TAB = "scan_label_backup";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    public static final class ScanLabel extends ScanLabelColumns {
        public static final String TAB = "scan_label";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Does not implement BaseColumns, so ScanFaceGroupView inherits no _ID or _COUNT constant; its
     * rows are addressed in this file by GROUP_ID and the other names below.
     */
    private static class ScanFaceGroupColumns {
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_VISIBLE = "group_visible";
        public static final String AVG_AGE = "avg_age";
        public static final String MEDIA_TYPE = "media_type";
        public static final String NUM_ALL_FACES = "num_all_faces";
        public static final String NUM_BIG_FACES = "num_big_faces";
        public static final String NUM_VIDEO_FACES = "num_video_faces";
        public static final String NUM_IMAGE_FACES = "num_image_faces";
        public static final String HAS_BIG_FACE = "has_big_face";
        public static final String IS_SINGLE_FACE = "is_single_face";
        public static final String MANUAL_DATE = "manual_date";
        public static final String IS_MANUAL = "is_manual";

        /**
         * HAS_BIG_FACE and IS_MANUAL use plain 1/0 codes, so a stored 1 means the state is set and
         * 0 means it is not.
         */
        public static final int HAS_BIG_FACE_STATE = 1;
        public static final int HAS_NO_BIG_FACE_STATE = 0;
        public static final int HAS_MANUAL_STATE = 1;
        public static final int HAS_NO_MANUAL_STATE = 0;

        /**
         * GROUP_VISIBLE is three-valued: 0 init, 1 show, 2 hide; a test like group_visible != 0
         * matches both shown and hidden groups, so compare with GROUP_VISIBLE_SHOW to select only
         * shown ones.
         */
        public static final int GROUP_VISIBLE_SHOW = 1;
        public static final int GROUP_VISIBLE_HIDE = 2;
        public static final int GROUP_VISIBLE_INIT = 0;

    }

    public static final class ScanFaceGroupView extends ScanFaceGroupColumns {
        public static final String TAB = "scan_face_group_view";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }

    }

    /**
     * Shares many strings with ScanFaceColumns: every constant name the two classes have in common
     * (LEFT, GROUP_ID, SCORE, FEATURE and so on) maps to the same string. This class adds
     * MEDIA_ID, DATE_TAKEN, DATE_MODIFIED, CROP_RECT, CODEC_TYPE and LOCAL_ID and has no DATA.
     */
    private static class ScanFaceViewColumns implements BaseColumns {

        public static final String MEDIA_ID = "media_id";
        public static final String LEFT = "rect_left";
        public static final String TOP = "rect_top";
        public static final String RIGHT = "rect_right";
        public static final String BOTTOM = "rect_bottom";
        public static final String GROUP_ID = "group_id";
        public static final String MEDIA_TYPE = "media_type";
        public static final String THUMB_W = "thumb_width";
        public static final String THUMB_H = "thumb_height";
        public static final String YAW = "yaw";
        public static final String ROLL = "roll";
        public static final String PITCH = "pitch";
        public static final String SCORE = "score";
        public static final String FEATURE = "feature";
        public static final String DATE_TAKEN = "datetaken";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String CROP_RECT = "crop_rect";
        public static final String CODEC_TYPE = "codec_type";
        public static final String BEST_SCORE = "best_score";
        public static final String EYE_DIST = "eye_dist";
        public static final String IS_SMALL_FACE = "is_small_face";
        public static final String IS_COVER = "is_default_cover";
        public static final String IS_CHOSEN = "is_chosen";
        public static final String LOCAL_ID = "local_id";

    }

    public static final class ScanFaceView extends ScanFaceViewColumns {
        public static final String TAB = "scan_face_view";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }

    }

    /**
     * Shared by ScanFace and ScanFaceBackup, which differ only in TAB, so the same column
     * constants address both the scan_face and scan_face_backup URIs.
     */
    private static class ScanFaceColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String LEFT = "rect_left";
        public static final String TOP = "rect_top";
        public static final String RIGHT = "rect_right";
        public static final String BOTTOM = "rect_bottom";
        public static final String GROUP_ID = "group_id";
        public static final String SEX = "sex";
        public static final String RACE = "race";
        public static final String SKIN = "skin";
        public static final String AGE = "age";
        public static final String MEDIA_TYPE = "media_type";
        public static final String THUMB_W = "thumb_width";
        public static final String THUMB_H = "thumb_height";
        public static final String YAW = "yaw";
        public static final String ROLL = "roll";
        public static final String PITCH = "pitch";
        public static final String SCORE = "score";
        public static final String EYE_DIST = "eye_dist";
        public static final String INVALID = "invalid";
        public static final String IS_MANUAL = "is_manual";
        public static final String IS_COVER = "is_default_cover";
        public static final String IS_CHOSEN = "is_chosen";
        public static final String IS_SINGLE_FACE = "is_single_face";
        public static final String LUMINANCE = "luminance";
        public static final String FEATURE = "feature";
        public static final String BEST_SCORE = "best_score";
        public static final String IS_SMALL_FACE = "is_small_face";
        public static final String IS_GROUP_ON_CLOUD = "is_group_on_cloud";
        public static final String IS_RECYCLED = "is_recycled";
        public static final String GROUP_DATE = "group_date";
        public static final String MANUAL_DATE = "manual_date";
        public static final String GROUP_VISIBLE = "group_visible";
        public static final String GROUP_NAME = "group_name";
        public static final String HAS_BIG_FACE = "has_big_face";
        public static final String SCAN_DATE = "face_scan_date";
        public static final String HANDLE_STATE = "handle_state";
        public static final String MODEL_VERSION = "model_version";
        public static final String FACE_REMOVABLE = "face_removable";
        public static final String FACE_VISIBLE = "face_visible";

        public static final String NO_FACE = "no_face";
        /**
         * GROUP_ID_INVALID is a long -1 while GROUP_ID_0 to GROUP_ID_3 are ints 0 to 3; comparing
         * a long group id against an int code widens the int, so id == GROUP_ID_1 works, but
         * storing GROUP_ID_INVALID in an int needs a cast.
         */
        public static final long GROUP_ID_INVALID = -1L;
        public static final int GROUP_ID_0 = 0;
        public static final int GROUP_ID_1 = 1;
        public static final int GROUP_ID_2 = 2;
        public static final int GROUP_ID_3 = 3;
    }

    public static final class ScanFace extends ScanFaceColumns {
        public static final String TAB = "scan_face";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    public static final class ScanFaceBackup extends ScanFaceColumns {
        public static final String TAB = "scan_face_backup";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    public static class SeniorMediaColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String SENIOR_TOP_LABEL_ID = "senior_top_label_id";
        /**
         * SENIOR_RESULT_VERSION and VERSION are separate columns, as are
         * SSA_QUALITY_SCORE_VERSION, so each result kind in senior_media carries its own version
         * field.
         */
        public static final String SENIOR_RESULT_VERSION = "senior_result_version";
        public static final String VERSION = "version";
        public static final String SENIOR_RESULT = "senior_result";
        public static final String SENIOR_SCORE = "senior_score";
        public static final String SSA_QUALITY_SCORE = "ssa_quality_score";
        public static final String SSA_QUALITY_SCORE_VERSION = "ssa_quality_score_version";
        public static final String SIMILAR_GROUP_ID = "similar_group_id";
    }


    public static final class SeniorMedia extends SeniorMediaColumns {
        public static final String TAB = "senior_media";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    public static class SimilarFeatureColumns implements BaseColumns {
        public static final String FEATURE_VERSION = "feature_version";
        /**
         * FEATURE has the same "feature" string as the face column classes, but it lives in
         * similar_feature, so the shared name refers to a different table here.
         */
        public static final String FEATURE = "feature";
        public static final String DATA = "_data";
    }

    public static final class SimilarFeature extends SimilarFeatureColumns {
        public static final String TAB = "similar_feature";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Like ScanFaceGroupColumns, this view class does not implement BaseColumns, so
     * MemoriesSetmapView has no _ID; it adds MEDIA_TYPE, DATE_TAKEN, MEDIA_ID, MEDIA_SCORE and
     * IS_SINGLE_FACE to the set-map names.
     */
    private static class MemoriesSetmapViewColumns {
        public static final String SET_ID = "set_id";
        public static final String IS_COVER = "is_cover";
        public static final String DATA = "_data";
        public static final String MEDIA_TYPE = "media_type";
        public static final String DATE_TAKEN = "datetaken";
        public static final String MEDIA_ID = "media_id";
        public static final String IN_VIDEO = "in_video";
        public static final String MEDIA_SCORE = "media_score";
        public static final String IS_SINGLE_FACE = "is_single_face";
        public static final String TAG_ID = "tag_id";
    }

    public static final class MemoriesSetmapView extends MemoriesSetmapViewColumns {
        public static final String TAB = "memories_setmap_view";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * MemoriesSetmap keeps the relationship between MemoriesSet and Media
     */
    private static class MemoriesSetmapColumns implements BaseColumns {
        // The set of the Media
        public static final String SET_ID = "set_id";
        // The cover
        public static final String IS_COVER = "is_cover";
        // The data
        public static final String DATA = "_data";
        /**
         * These columns complete the memories_setmap layout; INVALID and IS_RECYCLED reuse the
         * strings "invalid" and "is_recycled" that the media and scan tables also declare.
         */
        public static final String IN_VIDEO = "in_video";
        public static final String INVALID = "invalid";
        public static final String IS_RECYCLED = "is_recycled";
        public static final String TAG_ID = "tag_id";
    }

    public static final class MemoriesSetmap extends MemoriesSetmapColumns {
        public static final String TAB = "memories_setmap";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * TAB - memories_set
     */
    private static class MemoriesSetColumns implements BaseColumns {
        /**
         * TYPE, NAME_TYPE and NAME are three separate columns of memories_set; this class declares
         * no codes for the first two.
         */
        public static final String TYPE = "type";
        public static final String COVER_PATH = "cover_path";
        public static final String TAKEN = "taken";
        public static final String NAME_TYPE = "name_type";
        public static final String NAME = "name";
        public static final String COUNTRY = "country";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String GROUP_ID = "group_id";
        public static final String CITY = "city";
        public static final String IS_FOREIGN = "is_foreign";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String IS_NOTICE = "is_notice";
        // 1: is deleted, 0: normal
        public static final String IS_DELETE = "is_deleted";
        // The theme,background
        public static final String THEME = "theme";
        public static final String META_NUM = "num_of_meta";
        public static final String MUSIC = "music";

        /**
         * These codes go with IS_DELETE, whose column string is "is_deleted"; the shared tables
         * use "is_delete" without the final d, so the two column names must not be swapped between
         * tables.
         */
        public final static int NOT_DELETED = 0;
        public final static int HAS_DELETED = 1;

        /**
         * Codes for IS_NOTICE follow the same 0 off, 1 on pattern as the deletion codes above.
         */
        public final static int NOTICE_DISABLE = 0;
        public final static int NOTICE_ENABLE = 1;
    }

    public static final class MemoriesSet extends MemoriesSetColumns {
        public static final String TAB = "memories_set";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Has no TAB or URI in this file. Its IS_RECYCLED codes 0 and 1 fit the "is_recycled" column,
     * which FileInfo, OcrPages, ScanLabel, ScanFace, MemoriesSetmap and ScanMultiModal also name
     * with the same string.
     */
    public static class MetaColumns {
        public static final String DATA = "_data";
        public static final String INVALID = "invalid";
        public static final String IS_RECYCLED = "is_recycled";

        public static final int IS_RECYCLED_FALSE = 0;
        public static final int IS_RECYCLED_TRUE = 1;

    }

    /**
     * TAB - local_media
     */
    @Deprecated
    public static final class LocalMedia {
        /**
         * Holds the same "local_media" string as GalleryMedia.TAB, so both name one table;
         * GalleryMedia also supplies the URIs and column classes for it.
         */
        public static final String TAB = "local_media";
    }

    public static class SearchInfoColumns implements BaseColumns {
        public static final String TITLE = "title";
        public static final String MIME_TYPE = "mime_type";
        public static final String SIZE = "_size";
        public static final String DATA = "_data";
        public static final String TAGS = "tags";
        public static final String ENGLISH_TAGS = "english_tags";
        public static final String ADDRESS = "address";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String DATE_TAKEN = "datetaken";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String MEDIA_TYPE = "media_type";
        public static final String SCAPE_POI = "scape_poi";
        public static final String OCR = "ocr";
        public static final String MEDIA_ID = "media_id";
        public static final String SIM_HASH = "sim_hash";
        public static final String MEMORY_NAME = "memory_name";
        public static final String BUCKET_ID = "bucket_id";
        /**
         * BUCKET_NAME here is "bucket_name", while GalleryColumns.CommonColumns.BUCKET_NAME is
         * "bucket_display_name"; DISPLAY_NAME and the tag-flag name, by contrast, match the
         * strings used there.
         */
        public static final String BUCKET_NAME = "bucket_name";
        public static final String FACE_NAME = "face_name";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String TAG_FLAGS = "tagflags";
        public static final String SEX = "sex";
        public static final String AGE = "age";
        public static final String DURATION = "duration";
        public static final String QUALITY = "quality";
        public static final String FESTIVAL_NAME = "festival_name";
    }

    /**
     * Define all constants belong to the image and video picture tab
     */
    public static class GalleryColumns {
        /**
         * Base of both CloudColumns and LocalColumns, so every name here is inherited by the two
         * and, through GalleryMedia, reachable as GalleryMedia.LocalColumns or
         * GalleryMedia.CloudColumns.
         */
        public static class CommonColumns implements BaseColumns {
            public static final String MEDIA_ID = "media_id";
            public static final String SIZE = "_size";
            public static final String TITLE = "title";
            public static final String DESCRIPTION = "description";
            public static final String DATA = "_data";
            public static final String DATE_MODIFIED = "date_modified";
            public static final String BUCKET_ID = "bucket_id";
            public static final String BUCKET_NAME = "bucket_display_name";
            public static final String MEDIA_TYPE = "media_type";

            public static final String DATE_ADDED = "date_added";
            public static final String DURATION = "duration";
            public static final String DATE_RECYCLED = "date_recycled";
            public static final String DISPLAY_NAME = "_display_name";
            public static final String MIME_TYPE = "mime_type";
            public static final String ORIENTATION = "orientation";
            public static final String RESOLUTION = "resolution";
            public static final String DATE_TAKEN = "datetaken";  //it contains a utc value
            public static final String LONGITUDE = "longitude";
            public static final String LATITUDE = "latitude";

            public static final String WIDTH = "width";
            public static final String HEIGHT = "height";
            public static final String IS_PENDING = "is_pending";
            public static final String PRIMARY_DIR = "primary_directory";
            public static final String SECONDARY_DIR = "secondary_directory";
            public static final String RELATIVE_PATH = "relative_path";
            public static final String VOLUME_NAME = "volume_name";
            public static final String IS_TRASHED = "is_trashed";
            public static final String CSHOT_ID = "cshot_id";
            public static final String ORIGINAL_DATA = "_original_data";
            public static final String GENERATION_MODIFIED = "generation_modified";

            /**
             * IS_PENDING and IS_TRASHED each use 0 for false and 1 for true; IS_FAVORITE_TRUE sits
             * here although the IS_FAVORITE column itself is declared in LocalColumns.
             */
            public static final int IS_PENDING_FALSE = 0;
            public static final int IS_PENDING_TRUE = 1;
            public static final int IS_TRASHED_FALSE = 0;
            public static final int IS_TRASHED_TRUE = 1;
            public static final int IS_FAVORITE_TRUE = 1;

            /**
             * Lists 28 of the names declared above; DATE_ADDED, GENERATION_MODIFIED and the
             * inherited _ID are not in it, so a new common column is absent from the set until
             * added to this list. hashSetOf collapses any duplicate entry.
             */
            public static final HashSet<String> GALLERY_COMMON_COLUMNS_SET = SetsKt.hashSetOf(
                    MEDIA_ID,
                    DATA,
                    SIZE,
                    DATE_MODIFIED,
                    DATE_TAKEN,
                    MIME_TYPE,
                    TITLE,
                    DESCRIPTION,
                    DISPLAY_NAME,
                    ORIENTATION,
                    LATITUDE,
                    LONGITUDE,
                    BUCKET_ID,
                    BUCKET_NAME,
                    DURATION,
                    RESOLUTION,
                    MEDIA_TYPE,
                    WIDTH,
                    HEIGHT,
                    IS_PENDING,
                    PRIMARY_DIR,
                    SECONDARY_DIR,
                    RELATIVE_PATH,
                    VOLUME_NAME,
                    CSHOT_ID,
                    IS_TRASHED,
                    DATE_RECYCLED,
                    ORIGINAL_DATA
            );
        }

        /**
         * Cloud-side columns, mostly prefixed with an underscore; LOCAL_FILE_STATUS is the
         * exception with no leading underscore, so its string must be spelled as declared.
         */
        public static class CloudColumns extends CommonColumns {
            public static final String GLOBAL_ID = "_global_id";
            public static final String FILE_ID = "_file_id";

            public static final String CLOUD_SIZE = "cloud_size";

            public static final String CLOUD_WIDTH = "cloud_width";

            public static final String CLOUD_HEIGHT = "cloud_height";

            public static final String MD5 = "_md5";

            public static final String FILE_MD5_CHANGED = "_file_md5_changed";

            public static final String UPLOAD_DATA = "_upload_data";

            public static final String FILE_DOWNLOAD_STATUS = "_file_download_status";

            public static final String FILE_UPLOAD_STATUS = "_file_upload_status";

            public static final String START_SYNC_TIME = "_start_sync_time";

            public static final String SYNC_PERCENT = "_sync_percent";

            public static final String LATEST_FILE_USAGE_TIME = "_latest_file_usage_time";

            public static final String IS_SUPPORT_COMPRESSED = "_is_support_compressed";

            public static final String AUTO_DOWNLOAD_ORIGIN = "_auto_download_origin";

            public static final String FILE_CHECK_PAYLOAD = "_file_check_payload";

            public static final String CLOUD_DATA_STATUS = "_cloud_data_status";
            /**
             * CLOUD_DATA_STATUS codes 0, 1 and 2 are exclusive values, not flags; no constant is
             * defined for 3, so 1 | 2 is not a meaningful state.
             */
            public static final int CLOUD_DATA_STATUS_NORMAL = 0 ;
            public static final int CLOUD_DATA_STATUS_DELETE = 1 ;
            public static final int CLOUD_DATA_STATUS_RECYCLE = 2 ;
            public static final String LOCAL_FILE_STATUS = "local_file_status";

            public static final String OPERATION = "_operation";

            public static final String SYS_VERSION = "_sys_version";
            public static final String FILE_SYNC_COUNT = "_file_sync_count";

            public static final String FILE_SYNC_TIME = "_file_sync_time";

            /**
             * Holds 18 names declared in CloudColumns only, none of the inherited common ones;
             * MD5, CLOUD_DATA_STATUS, FILE_SYNC_COUNT and FILE_SYNC_TIME are not listed, so
             * membership has to be checked here rather than assumed for each cloud column.
             */
            public static final HashSet<String> COLUMNS_SET = SetsKt.hashSetOf(
                    GLOBAL_ID,
                    FILE_ID,
                    CLOUD_SIZE,
                    CLOUD_WIDTH,
                    CLOUD_HEIGHT,
                    FILE_MD5_CHANGED,
                    UPLOAD_DATA,
                    FILE_DOWNLOAD_STATUS,
                    FILE_UPLOAD_STATUS,
                    OPERATION,
                    START_SYNC_TIME,
                    SYNC_PERCENT,
                    LATEST_FILE_USAGE_TIME,
                    LOCAL_FILE_STATUS,
                    IS_SUPPORT_COMPRESSED,
                    AUTO_DOWNLOAD_ORIGIN,
                    SYS_VERSION,
                    FILE_CHECK_PAYLOAD
            );
        }

        /**
         * Local-media columns and their codes; the class also inherits all CommonColumns names,
         * and its own set at the end lists only the names declared here.
         */
        public static class LocalColumns extends CommonColumns {

            public static final String GPS_KEY = "gps_key";
            public static final String SCAN_STATE = "scan_state";
            public static final String IS_FAVORITE = "is_favorite";
            public static final int STATE_IN_FAVORITED = 1;
            public static final int STATE_IN_UNFAVORITED = 0;
            public static final String SYNC_STATUS = "sync_status";
            public static final int SYNC_STATUS_DEFAULT = 0;
            public static final int SYNC_STATUS_FORCE_SCAN = 1;
            public static final String INVALID = "invalid";
            // Normal
            public static final int INVALID_NORMAL = 0;
            /**
             * INVALID codes span -1 to 6 and are exclusive, not flags: 3 is INVALID_FILE_EXIST
             * rather than 1 | 2, so each code is compared with ==, and a test such as invalid > 0
             * counts 1 to 6 but leaves out both 0 and -1.
             */
            public static final int INVALID_SURVIVAL_SHORT = 1;
            public static final int INVALID_UNMOUNT = 2;
            // File not exist
            public static final int INVALID_FILE_EXIST = 3;
            // Media not in MediaStore database
            public static final int INVALID_NORMAL_NOT_IN_MEDIA_STORE = 4;
            // Media id = -1
            public static final int INVALID_MEDIA_ID = -1;
            //mark media with '5' first and delay delete
            public static final int INVALID_MARK_DELAY_RECYCLE = 5;
            public static final int INVALID_EXTERNAL_MOVE_TO_SAFE_BOX = 6;

            public static final String MEDIA_SCORE = "media_score";

            public static final String YEAR = "year";

            public static final String MONTH = "month";

            public static final String DAY = "day";

            public static final String BIT_FORMAT = "bit_format";
            /**
             * The default is -1, so 0 is a real format (BITMAP) and not an unset marker; a check
             * for "no format yet" must compare with BIT_FORMAT_DEFAULT.
             */
            public static final int BIT_FORMAT_DEFAULT = -1;
            public static final int BIT_FORMAT_BITMAP = 0;
            public static final int BIT_FORMAT_YUV = 1;

            public static final String SCAN_ERROR = "scan_error";
            /**
             * SCAN_ERROR codes after NONE are single bits 1, 2, 4 and 8, so several can be held at
             * once: a read failure plus a user-set value stores 2 | 8 = 10, and (value & 8) != 0
             * tests the last one alone.
             */
            public static final int SCAN_ERROR_NONE = 0;
            public static final int SCAN_ERROR_ATTR_NOT_SUPPORT = 1;
            public static final int SCAN_ERROR_ATTR_ORI_READ_FAILED = 1 << 1;
            public static final int SCAN_ERROR_ATTR_ORI_WRITE_FAILED = 1 << 2;
            public static final int SCAN_ERROR_ATTR_ORI_USER_SET = 1 << 3;

            public static final String CARD_CASE_TYPE = "card_case_type";
            /**
             * CARD_CASE_TYPE uses -1 for removal and 0 as the default; no other codes for this
             * column are declared in this class.
             */
            public static final int CARD_CASE_TYPE_REMOVE = -1;
            public static final int CARD_CASE_TYPE_DEFAULT = 0;

            public static final String TAGFLAGS = "tagflags";

            public static final String QUALITY_SCORE = "quality_score";
            public static final String QUALITY_VERSION = "quality_version";

            public static final String CROP_RECT = "crop_rect";
            public static final String CROP_RECT_VERSION = "crop_rect_version";

            public static final String CODEC_TYPE = "codec_type";

            public static final String OPERATION_TIME = "operation_time";

            public static final String EXT_TAG_FLAGS = "ext_tag_flags";

            /**
             * A long -1 for the CSHOT_ID column declared in CommonColumns; it has the same value
             * as INVALID_MEDIA_ID but differs in type, so an int must not be used to hold it.
             */
            public static final long INVALID_CSHOT_ID = -1L;

            public static final String IS_RECYCLE_DATA_UPDATED = "is_recycle_data_updated";
            /**
             * Plain 0/1 pair for IS_RECYCLE_DATA_UPDATED, following the same false-then-true order
             * as the pending and trashed codes.
             */
            public static final int IS_RECYCLE_DATA_UPDATED_FALSE = 0;
            public static final int IS_RECYCLE_DATA_UPDATED_TRUE = 1;

            // type
            public static final int MEDIA_TYPE_UNKNOW = 0;
            /**
             * MEDIA_TYPE codes skip 2: image is 1 and video is 3, so range tests such as type <= 2
             * do not separate images from videos; compare with the constants.
             */
            public static final int MEDIA_TYPE_IMAGE = 1;
            public static final int MEDIA_TYPE_VIDEO = 3;

            /**
             * Lists 21 names, all declared in LocalColumns itself and none inherited from
             * CommonColumns, so a caller needing every local column has to combine it with
             * GALLERY_COMMON_COLUMNS_SET.
             */
            public static final HashSet<String> COLUMNS_SET = SetsKt.hashSetOf(
                    INVALID,
                    TAGFLAGS,
                    SYNC_STATUS,
                    IS_FAVORITE,
                    GPS_KEY,
                    MEDIA_SCORE,
                    YEAR,
                    MONTH,
                    DAY,
                    BIT_FORMAT,
                    SCAN_ERROR,
                    CARD_CASE_TYPE,
                    QUALITY_SCORE,
                    QUALITY_VERSION,
                    CROP_RECT,
                    CROP_RECT_VERSION,
                    CODEC_TYPE,
                    OPERATION_TIME,
                    EXT_TAG_FLAGS,
                    SCAN_STATE,
                    IS_RECYCLE_DATA_UPDATED
            );

        }
    }

    /**
     * Extends GalleryColumns, which has only nested classes, so the inheritance makes
     * CommonColumns, CloudColumns and LocalColumns nameable through GalleryMedia as well.
     */
    public static class GalleryMedia extends GalleryColumns {
        public static final String LOCAL_TAB_INTERNAL = "local_media_internal";
        public static final String TAB = "local_media";
        public static final String CODEC_TYPE_EMPTY = "";

        /**
         * Parsed once at class initialization and reused, so getContentUri returns the same Uri
         * object on every call; the initializer depends only on the compile-time AUTHORITY, so
         * field order does not affect it.
         */
        public static final Uri LOCAL_MEDIA_URI = Uri.parse(getGalleryUri() + "/" + TAB);

        public static final Uri LOCAL_INTERNAL_MEDIA_URI = Uri.parse(getGalleryUri() + "/" +
                LOCAL_TAB_INTERNAL);

        /**
         * Returns the cached path ending in local_media, while getLocalContentUri returns the one
         * ending in local_media_internal; the two URIs differ only in that last segment.
         */
        public static final Uri getContentUri() {
            return (LOCAL_MEDIA_URI);
        }

        public static final Uri getLocalContentUri() {
            return (LOCAL_INTERNAL_MEDIA_URI);
        }

        public static final String CLOUD_TAB_INTERNAL = "cloud_media_internal";

        public static final Uri CLOUD_INTERNAL_MEDIA_URI = Uri.parse(getGalleryUri() + "/" +
                CLOUD_TAB_INTERNAL);

        public static final Uri getCloudContentUri() {
            return (CLOUD_INTERNAL_MEDIA_URI);
        }

        public static final String FILTER_LOCAL_VIEW = "filter_local_view";

        public static final Uri FILTER_LOCAL_VIEW_URI = Uri.parse(getGalleryUri() + "/" +
                FILTER_LOCAL_VIEW);

        public static Uri getLocalViewContentUri() {
            return (FILTER_LOCAL_VIEW_URI);
        }

    }

    public static class ScanMultiModalColumns implements BaseColumns {
        public static final String INVALID = "invalid";
        public static final String MEDIA_ID = "media_id";
        public static final String VERSION = "version";
        public static final String SCAN_STATE = "scan_state";
        public static final String DATA = "_data";
        /**
         * LOCAL_MEDIA_TABLE_ID and MEDIA_ID are separate columns, so a scan_multi_modal row can
         * hold both ids and a join has to pick the one matching the target table.
         */
        public static final String LOCAL_MEDIA_TABLE_ID = "local_media_table_id";
        public static final String MEDIA_TYPE = "media_type";
        public static final String IS_RECYCLED = "is_recycled";
        public static final String DATE_TAKEN = "datetaken";
    }

    /**
     * TAB - scan_multi_modal:
     */
    public static final class ScanMultiModal extends ScanMultiModalColumns {
        public static final String TAB = "scan_multi_modal";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * store the info before user edit
     */
    public static class EditInfoColumns implements BaseColumns {
        public static final String DATA = "_data";
        public static final String ORIGINAL_DATA = "_original_data";
        public static final String CONTENT_EDIT_DATA = "content_edit_data";
        public static final String INVALID = "invalid";
        /**
         * The only INVALID code declared for edit_info is 0; no other values for this column
         * appear in this class.
         */
        public static final int INVALID_DEFAULT = 0;
    }

    /**
     * TAB - edit_info:
     */
    public static final class EditInfo extends EditInfoColumns {
        public static final String TAB = "edit_info";

        public static Uri getContentUri() {
            return Uri.parse(getGalleryUri() + "/" + TAB);
        }
    }

    /**
     * Declares its table string and columns inline and has no getContentUri, so a URI for
     * watermark_master_resource is not provided here; it still gets _ID and _COUNT from
     * BaseColumns.
     */
    public static final class WatermarkMasterResource implements BaseColumns {
        public static final String TAB = "watermark_master_resource";
        public static final String RES_NAME = "res_name";
        public static final String RES_TYPE = "res_type";
        public static final String RES_URL = "res_url";
        public static final String MD5 = "md5";
        public static final String BELONG_TO_STYLE_ID = "belong_to_style_id";
        public static final String FILE_PATH = "file_path";

        /**
         * RES_TYPE codes run 0 to 5 and are exclusive, not flags; NONE is 0, so a stored 0 means
         * none of the listed resource kinds.
         */
        public static class Type {
            public static final int NONE = 0;
            public static final int JSON = 1;
            public static final int THUMBNAIL = 2;
            public static final int FONT = 3;
            public static final int IMAGE = 4;
            public static final int BACKGROUND = 5;
        }

    }

    /**
     * Like WatermarkMasterResource, it has a TAB but no URI getter. DATE ("date_ymd") and
     * DATE_MILLIS are two separate columns, so one table row can carry both forms of the date.
     */
    public static final class PersonalInfoCollection implements BaseColumns {
        public static final String TAB = "personal_info_collection";
        public static final String FILE_NAME_EN = "file_name_en";
        public static final String FILE_NAME_CN = "file_name_cn";
        public static final String DATE = "date_ymd";
        public static final String DATE_MILLIS = "date_millis";
        public static final String COUNT = "request_count";
        public static final String FIELD_NAME = "field_name";
        public static final String FIELD_NAME_LIST = "field_name_list";

        /**
         * Groups string keys separate from the column constants above; each is snake_case and
         * distinct from the others in the group, so a lookup keyed by these strings cannot confuse
         * two entries.
         */
        public static class FileName {
            public static final String OPERATOR_INFORMATION = "operator_information";
            public static final String TEL_NUMBER = "tel_number";
            public static final String DEVICE_TYPE = "device_type";
            public static final String DEVICE_BRAND = "device_brand";
            public static final String MODEL = "model";
            public static final String PICTURE_TEXT = "picture_text";
            public static final String FACIAL_CONTOUR = "facial_contour";
            public static final String LOCATION = "location";
            public static final String INFORMATION_SHARE_WITH_FUNCTION = "information_share_with_function";
            public static final String FEEDBACK_CONTEXT_ATTACHMENT = "feedback_context_attachment";
            public static final String BURIED_INFORMATION = "buried_information";
            public static final String DUID = "duid";
            public static final String OS_VERSION = "os_version";
            public static final String ROM_VERSION = "rom_version";
            public static final String LANGUAGE_AND_REGIONAL_SETTINGS = "language_and_regional_settings";
            public static final String ERROR_LOG_REPORT = "error_log_report";
            public static final String APP_VERSION = "app_version";
            public static final String PICTURE_FILE = "picture_file";
        }
    }

}
