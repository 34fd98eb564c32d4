package com.oplus.gallery.openabilitypage;
import android.content.ContentProvider;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.MediaStore;
import com.oplus.gallery.business_lib.model.config.allowlist.GalleryOpenListConfig;
import com.oplus.gallery.business_lib.track.OpenAbilityTrackHelper;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import java.util.ArrayList;
import java.util.Map;
import kotlinx.coroutines.Deferred;

public class GalleryOpenProvider extends ContentProvider {
    public static final String TAG = "GalleryOpenProvider";
    /**
     * This repeats the authority string of AUTHORITY, which is written out separately, so the two
     * have to be changed together.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.oppo.gallery3d.open.provider");
    /**
     * The authority in this URI repeats SUGGESTION_PROVIDER_AUTHORITY and has to be changed
     * together with it.
     */
    public static final Uri URI_SUGGESTION =
            Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
    public static final String SUGGESTION_PROVIDER_AUTHORITY = "com.oplus.gallery.searchpage.provider.searchsuggestionprovider";

    public static final String SET_PATH = "set_path";
    public static final String START_INDEX = "startIndex";
    /**
     * -1 is reserved as the "not set" value for a count and for a start index, so it cannot also
     * stand for a real count or index.
     */
    public static final int INVALID_COUNT = -1;
    public static final int INVALID_START_INDEX = -1;
    public static final String SEARCH_ALBUM_DETAIL_RESULT_ROW_LIMIT = "row_limit";
    public static final String COLUMN_COUNT = "count";

    // constants for counting
    public static final String TAG_SEARCH_INFO = "SearchInfo";
    public static final String TAG_SEARCH_INFO_VERSION = "SearchInfoVersion";
    public static final String TAG_TIMELINE_DATA = "TimelineCount";
    public static final String TAG_SELL_MODE = "SellMode";
    public static final String TAG_GET_THUMBNAIL = "GetThumbnail";
    public static final String TAG_LOCKED_PICTURES = "LockedPictures";
    public static final String TAG_RECYCLE_FILES = "RecycleFiles";
    public static final String TAG_FAST_CAPTURES = "FastCaptures";

    // OPEN_ALBUM_COLUMN
    public static final String COLUMN_RESULT_ID = "result_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ID_LIST = "id_list";
    public static final String COLUMN_COVER_ID = "cover_id";
    public static final String COLUMN_COVER_URI = "cover_Uri";
    public static final String COLUMN_ALBUM_TYPE = "album_type";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_ALBUM_TAG = "albumTag";
    public static final String COLUMN_SCENE_ID = "scene_id";
    public static final String COLUMN_MEMORIES_SUB_TITLE = "memory_sub_title";
    public static final String COLUMN_MEMORIES_ID = "memory_id";
    public static final String COLUMN_IS_HIDDEN = "is_hidden";

    // OPEN_ALBUM_TYPE_VALUE
    public static final String VIRTUAL_ALL_PIC = "VirtualAllPicture";
    public static final String VIRTUAL_VIDEO = "VirtualVideo";
    public static final String VIRTUAL_GIF = "VirtualGif";
    public static final String VIRTUAL_CSHOT = "VirtualCshot";
    public static final String VIRTUAL_PANORAMA = "VirtualPanorama";
    public static final String VIRTUAL_FAVORIES = "VirtualFavorites";
    public static final String VIRTUAL_OLIVE = "VirtualOlive";
    public static final String VIRTUAL_SLOW_MOTION = "VirtualSlowMotion";
    public static final String VIRTUAL_FASTVIDEO = "VirtualFastVideo";
    public static final String VIRTUAL_PORTRAIT_BLUR = "VirtualPortraitBlur";

    // ALBUM_TYPE_IN_DATABASE
    public static final int ALBUM_CROP_TYPE = 1;
    /**
     * Same string as COLUMN_ALBUM_TYPE; both names refer to one column key.
     */
    public static final String ALBUM_TYPE = "album_type";
    public static final String ALBUM_TAG_CROPAREA = "cropArea";
    public static final String ALBUM_TAG_CROPTYPE = "cropType";
    public static final String ALBUM_TAG_COVERTYPE = "coverType";

    public static final String ALBUM_TAG_LEFT = "left";
    public static final String ALBUM_TAG_TOP = "top";
    public static final String ALBUM_TAG_RIGHT = "right";
    public static final String ALBUM_TAG_BOTTOM = "bottom";
    public static final String ALBUM_TAG_FAVORITE = "favorite";
    public static final String ALBUM_TAG_OCR = "ocr";

    public static final String COLUMN_DATE_ADD = "date_added";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_MIME_TYPE = "mime_type";
    public static final String COLUMN_DISPLAY_NAME = "display_name";

    // COLUMN_FOR_MEDIA
    public static final String COLUMN_MEDIA_ID = "media_id";
    public static final String COLUMN_DATE_TAKEN = "datetaken";
    public static final String COLUMN_IS_CSHOT = "is_cshot";

    // PATH_COLUMN
    public static final String COLUMN_PATH = "path";

    /**
     * Width and height take MediaStore's own image column names rather than local strings.
     */
    public static final String COLUMN_WIDTH = MediaStore.Images.ImageColumns.WIDTH;
    public static final String COLUMN_HEIGHT = MediaStore.Images.ImageColumns.HEIGHT;

    // is support gallery function
    public static final String IS_SUPPORT = "isSupport";
    // STRING RESULT
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";

    // METHOD_FOR_CALL
    public static final String GET_THUMBNAIL = "getThumbnail";
    public static final String KEY_THUMBNAIL = "key_thumbnail";
    private static final String IMAGE_URI = "imageUri";
    public static final String IS_SMART_GALLERY_AVAILABLE = "isSmartGalleryAvailable";
    public static final String INSERT_RECYCLE_BIN = "insertRecycleBin";
    public static final String GET_PROTECTED_DIRS = "getProtectedDirs";
    public static final String IGNORE_SEARCH_RECYCLE = "IgnoreSearchRecycle";
    public static final String GET_TRUSTED_PACKAGE_NAMES = "getTrustedPackageNames";
    public static final String GET_LABEL_IDS_SENIOR_SCORE = "getLabelIdsAndSeniorScore";
    public static final String GET_RESOURCE_VERSION_LIST = "getResourceVersionList";
    public static final String OCS_WRITE_PERMIT = "OcsWritePermit";
    private static final String QUERY_SEARCH_ALBUMS_DETAIL = "searchAlbumsDetail";

    // for smart album
    private static final String QUERY_SEARCH_INFO_PATH = "searchInfo";
    public static final String IS_OLIVE = "isOlive";
    private static final String USER_SELECT_URIS = "userSelectUris";
    private static final String OLIVE_URIS = "oliveUris";
    public static final String IS_VIRTUAL = "isVirtual";
    public static final String IS_NEED_VIRTUAL = "isNeedVirtual";
    public static final String SEARCH_RESULT_TYPE = "search_result_type";
    private static final String QUERY_SUPPORT_QUERY = "supportQuery";
    private static final String QUERY_SUPPORT_CATEGORIES_PATH = "supportCategories";
    public static final String CATEGORY_ID = "categoryID";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_CAPACITY = "categoryCapacity";
    public static final String FILTER_OLIVE_PICTURES = "filterOlivePictures";
    private static final String SEARCH_ALBUMS_PATH = "searchAlbums";
    public static final String ALBUM_TYPES = "albumTypes";
    public static final String MEMORY_ID = "memoryId";

    // PROVIDER_AUTHORITY
    public static final String AUTHORITY = "com.oppo.gallery3d.open.provider";

    // GALLERY_PROVIDER
    private static final int SEARCH_ALBUMS = 1;
    private static final int SEARCH_ALBUM_INFO = 2;
    private static final int GET_FAVORITE_ALBUMS = 5;
    private static final int GET_ALBUMS = 4;
    private static final int SEARCH_ALBUM_DETAIL = 15;
    private static final int RECOMMEND_ALBUMS = 3;
    private static final int SEARCH_INFO = 13;
    private static final int GET_SUPPORT_CATEGORIES = 6;
    private static final int VIRTUAL_ALBUMS = 7;

    private static final int TIMELINE_DATA = 8;
    private static final int LOCKED_PICTURES = 9;
    private static final int RECYCLE_FILES = 10;
    private static final int FAST_CAPTURES = 11;

    // SHARE
    private static final int SHARE = 12;

    private static final int INDEX_NOT_FOUND = -1;

    private static final String QUERY_SHARE_PATH = "share/*";
    private static final String QUERY_ALBUM_DETAIL_PATH = "albumInfo";
    private static final String QUERY_FAVORITES_ALBUM_PATH = "getFavoritesAlbum";
    private static final String QUERY_ALBUMS_PATH = "getAlbums";
    private static final String QUERY_RECOMMEND_ALBUMS_PATH = "recommendAlbums";
    private static final String QUERY_VIRTUAL_ALBUMS_PATH = "virtualAlbums";
    private static final String QUERY_TIMELINE_PATH = "timeline";
    private static final String QUERY_LOCKED_PICTURES_PATH = "locked_pictures";
    private static final String QUERY_RECYCLE_FILES_PATH = "recyclefiles";
    private static final String QUERY_FAST_CAPTURES_PATH = "fast_captures";

    public static final String FORCE_QUERY = "force";

    // RECOMMEND_ALBUM_TYPE
    public static final int TYPE_RECOMMEND_LABEL = 0x4;
    public static final int TYPE_RECOMMEND_LOCATION = 0x2;
    public static final int TYPE_RECOMMEND_PERSON = 0x1;
    /**
     * 0xe0 is MONTH | YEAR | FESTIVAL (0x20 + 0x40 + 0x80), so this one value covers all three
     * time-based recommendation types and none of the others.
     */
    public static final int TYPE_RECOMMEND_DATA = 0xe0;
    /**
     * 0xFFF sets the low twelve bits. That covers every flag above, the highest being 0x80, and
     * leaves 0x100 through 0x800 free.
     */
    public static final int TYPE_RECOMMEND_ALL = 0xFFF;
    public static final int TYPE_RECOMMEND_RECENTLY = 0x8;
    public static final int TYPE_RECOMMEND_MEMORIES = 0x10;
    public static final int TYPE_RECOMMEND_MONTH = 0x20;
    public static final int TYPE_RECOMMEND_YEAR = 0x40;
    public static final int TYPE_RECOMMEND_FESTIVAL = 0x80;
   
    // RECOMMEND_ALBUM_TYPE_STRING
    public static final String RECOMMEND_PERSON = "RecommendPerson";
    public static final String RECOMMEND_LOCATION = "RecommendLocation";
    public static final String RECOMMEND_LABEL = "RecommendLabel";
    public static final String RECOMMEND_MONTH = "RecommendMonth";
    public static final String RECOMMEND_YEAR = "RecommendYear";
    public static final String RECOMMEND_MEMORIES = "RecommendMemories";
    public static final String RECOMMEND_FESTIVAL = "RecommendFestival";

    // RECOMMEND_QUERY_PATH
    public static final String QUERY_RECOMMEND_ALL = "recommend/all";
    public static final String QUERY_RECOMMEND_PERSON = "recommend/person";
    /**
     * The *_FORCE paths end in "?force=" and are incomplete until a value is appended. The
     * parameter name has to stay equal to FORCE_QUERY.
     */
    public static final String QUERY_RECOMMEND_PERSON_FORCE = "recommend/person?force=";
    public static final String QUERY_RECOMMEND_LOCATION = "recommend/location";
    public static final String QUERY_RECOMMEND_LOCATION_FORCE = "recommend/location?force=";
    public static final String QUERY_RECOMMEND_LABEL = "recommend/label";
    public static final String QUERY_RECOMMEND_LABEL_FORCE = "recommend/label?force=";
    public static final String QUERY_RECOMMEND_RECENTLY_ADDED = "recommend/recently/added";
    public static final String QUERY_RECOMMEND_MEMORIES = "recommend/memories";
    public static final String QUERY_RECOMMEND_MEMORIES_FORCE = "recommend/memories?force=";
    public static final String QUERY_RECOMMEND_DATE = "recommend/time/date";
    public static final String QUERY_RECOMMEND_MONTH = "recommend/time/month";
    public static final String QUERY_RECOMMEND_MONTH_FORCE = "recommend/time/month?force=";
    public static final String QUERY_RECOMMEND_YEAR = "recommend/time/year";
    public static final String QUERY_RECOMMEND_YEAR_FORCE = "recommend/time/year?force=";
    public static final String QUERY_RECOMMEND_FESTIVAL = "recommend/time/festival";
    public static final String QUERY_RECOMMEND_FESTIVAL_FORCE = "recommend/time/festival?force=";

    // ITEM_PROJECTION
    private static final String[] ITEM_PROJECTION = {
            COLUMN_MEDIA_ID,
            COLUMN_PATH,
            COLUMN_DATE_TAKEN
    };

    // memories recommend ITEM_PROJECTION
    private static final String[] MEMORIES_ITEM_PROJECTION = {
            COLUMN_MEDIA_ID,
            COLUMN_PATH,
            COLUMN_DATE_TAKEN,
            COLUMN_SIZE,
            COLUMN_WIDTH,
            COLUMN_HEIGHT,
            COLUMN_MIME_TYPE,
            COLUMN_DATE_ADD,
            COLUMN_DISPLAY_NAME
    };

    // ITEM_PROJECTION of locked pictures and fast captures
    private static final String[] LOCAL_ITEM_PROJECTION = {
            COLUMN_MEDIA_ID,
            COLUMN_PATH,
            COLUMN_DATE_TAKEN,
            COLUMN_IS_CSHOT
    };

    /**
     * Starts with media id and path like the other item projections, but COLUMN_NAME comes before
     * COLUMN_DATE_TAKEN. So date taken is the fourth entry here and the third in ITEM_PROJECTION.
     */
    private static final String[] FAVORITE_ITEM_PROJECTION = {
            COLUMN_MEDIA_ID,
            COLUMN_PATH,
            COLUMN_NAME,
            COLUMN_DATE_TAKEN,
    };

    // CATEGORY_PROJECTION
    private static final String[] CATEGORY_PROJECTION = {
            CATEGORY_ID,
            CATEGORY_NAME,
            CATEGORY_CAPACITY,
    };

    // IS_SUPPORT_QUERY_PROJECTION
    private static final String[] SUPPORT_QUERY_PROJECTION = {
            IS_SUPPORT,
    };
    /**
     * Unlike the recommend and column groups, this one starts with COLUMN_RESULT_ID and also
     * carries COLUMN_ALBUM_TYPE and COLUMN_ID_LIST.
     */
    private static final String[] GROUP_PROJECTION = {
            COLUMN_RESULT_ID,
            COLUMN_TYPE,
            COLUMN_ALBUM_TYPE,
            COLUMN_NAME,
            COLUMN_ID_LIST,
            COLUMN_COVER_ID,
            COLUMN_COVER_URI,
            COLUMN_COUNT,
    };

    // RECOMMEND GROUP PROJECTION
    private static final String[] RECOMMEND_COLUMN_GROUP = {
            COLUMN_TYPE,
            COLUMN_NAME,
            COLUMN_KEY,
            COLUMN_COVER_ID,
            COLUMN_COVER_URI,
            COLUMN_COUNT,
            COLUMN_ALBUM_TAG,
            COLUMN_MEMORIES_SUB_TITLE,
            COLUMN_MEMORIES_ID,
            COLUMN_SCENE_ID,
    };

    // ColUMN PROJECTION
    private static final String[] COLUMN_GROUP = {
            COLUMN_TYPE,
            COLUMN_NAME,
            COLUMN_KEY,
            COLUMN_COVER_ID,
            COLUMN_COVER_URI,
            COLUMN_COUNT,
            COLUMN_ALBUM_TAG
    };

    /**
     * Same first six entries as COLUMN_GROUP, in the same order. Only the seventh differs:
     * COLUMN_IS_HIDDEN instead of COLUMN_ALBUM_TAG.
     */
    private static final String[] LOCAL_COLUMN_GROUP = {
            COLUMN_TYPE,
            COLUMN_NAME,
            COLUMN_KEY,
            COLUMN_COVER_ID,
            COLUMN_COVER_URI,
            COLUMN_COUNT,
            COLUMN_IS_HIDDEN
    };

    // OPEN_ITEM_PROJECTION
    public static final String COLUMN_ITEM_ID = MediaStore.Files.FileColumns._ID;
    public static final String COLUMN_ITEM_DATA = MediaStore.Files.FileColumns.DATA;
    public static final String COLUMN_ITEM_MIME = MediaStore.Files.FileColumns.MIME_TYPE;
    public static final String COLUMN_ITEM_DATETAKEN = MediaStore.Files.FileColumns.DATE_TAKEN;
    public static final String COLUMN_ITEM_MODIFIED = MediaStore.Files.FileColumns.DATE_MODIFIED;
    private static final String[] ALBUM_ITEM_COLUMN = {
            COLUMN_ITEM_ID,
            COLUMN_ITEM_DATA,
            COLUMN_ITEM_MIME,
            COLUMN_ITEM_DATETAKEN,
            COLUMN_ITEM_MODIFIED
    };

    public static final String FROM_OCS = "from_ocs";
    public static final String COLUMN_EXTRA_NAMES = "extra_names";

    public static final String COLUMN_SENIOR_SCORE = "senior_score";

    // 媒体库相关字段
    public static final String COLUMN_ITEM_OPEN_DATA = MediaStore.Files.FileColumns.DATA; // 文件路径
    public static final String COLUMN_ITEM_OPEN_SIZE = MediaStore.Files.FileColumns.SIZE; // 文件大小
    public static final String COLUMN_ITEM_OPEN_DISPLAY_NAME = MediaStore.Files.FileColumns.DISPLAY_NAME; // 文件名字

    // SHARE_ITEM_PROJECTION
    private static final String[] OPEN_SHARE_ITEM_COLUMN = {
            COLUMN_ITEM_OPEN_DATA,
            COLUMN_ITEM_OPEN_DISPLAY_NAME,
            COLUMN_ITEM_OPEN_SIZE,
    };

    // RECYCLE_FILES_PROJECTION
    private static final String[] RECYCLE_FILES_COLUMN = {
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DURATION
    };

    private static final String[] TIMELINE_COUNT_COLUMN = {
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE
    };

    private static final int TYPE_ALL = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private static final int SEARCH_ALBUM_DETAIL_RESULT_MAX_ROW = 12;

    /**
     * Declared apart from the other match codes. 14 must not be reused by any code above.
     */
    private static final int SUPPORT_QUERY = 14;

    // URI_MATCHER
    private static final UriMatcher URI_MATCHER;

    static {
        // GALLERY_PROVIDER
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Every path is registered under AUTHORITY only, so a URI with any other authority, or
        // with no path listed here, returns NO_MATCH. Match codes must stay unique. They are not
        // declared in numeric order, and 15 is the highest in use, so the next new code is 16.
        URI_MATCHER.addURI(AUTHORITY, QUERY_FAVORITES_ALBUM_PATH, GET_FAVORITE_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, QUERY_ALBUMS_PATH, GET_ALBUMS);

        URI_MATCHER.addURI(AUTHORITY, QUERY_SEARCH_ALBUMS_DETAIL, SEARCH_ALBUM_DETAIL);
        URI_MATCHER.addURI(AUTHORITY, SEARCH_ALBUMS_PATH, SEARCH_ALBUMS);

        URI_MATCHER.addURI(AUTHORITY, QUERY_ALBUM_DETAIL_PATH, SEARCH_ALBUM_INFO);

        URI_MATCHER.addURI(AUTHORITY, QUERY_RECOMMEND_ALBUMS_PATH, RECOMMEND_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, QUERY_SEARCH_INFO_PATH, SEARCH_INFO);
        URI_MATCHER.addURI(AUTHORITY, QUERY_SUPPORT_CATEGORIES_PATH, GET_SUPPORT_CATEGORIES);
        URI_MATCHER.addURI(AUTHORITY, QUERY_VIRTUAL_ALBUMS_PATH, VIRTUAL_ALBUMS);
        URI_MATCHER.addURI(AUTHORITY, QUERY_TIMELINE_PATH, TIMELINE_DATA);
        URI_MATCHER.addURI(AUTHORITY, QUERY_LOCKED_PICTURES_PATH, LOCKED_PICTURES);
        URI_MATCHER.addURI(AUTHORITY, QUERY_RECYCLE_FILES_PATH, RECYCLE_FILES);
        URI_MATCHER.addURI(AUTHORITY, QUERY_FAST_CAPTURES_PATH, FAST_CAPTURES);
        URI_MATCHER.addURI(AUTHORITY, QUERY_SHARE_PATH, SHARE);
        URI_MATCHER.addURI(AUTHORITY, QUERY_SUPPORT_QUERY, SUPPORT_QUERY);
    }

    private GalleryOpenListConfig mOpenListConfig = null;
    private Deferred<Boolean> mFuture = null;

    // maps the allow-list tags of a package to virtual album type values
    private ArrayList<Integer> addAlbumTypes(GalleryOpenListConfig.PackageBean configBean) {
        // Each virtual tag maps to a distinct power of two (1, 4, 8, 16, 32, 64, 128, 256, 512,
        // 1024; 2 is not used), so a new tag needs a value that is not already taken. Tags not
        // listed here fall through to default and are dropped. A package with no tags gets an
        // empty list, and a tag repeated in the config is added once per occurrence.
        ArrayList<Integer> albumTypes = new ArrayList<>();
        for (String albumTag : configBean.getTags()) {
            switch (albumTag) {
                case VIRTUAL_ALL_PIC:
                    albumTypes.add(1);
                    break;
                case VIRTUAL_FAVORIES:
                    albumTypes.add(4);
                    break;
                case VIRTUAL_CSHOT:
                    albumTypes.add(32);
                    break;
                case VIRTUAL_SLOW_MOTION:
                    albumTypes.add(256);
                    break;
                case VIRTUAL_FASTVIDEO:
                    albumTypes.add(128);
                    break;
                case VIRTUAL_GIF:
                    albumTypes.add(16);
                    break;
                case VIRTUAL_VIDEO:
                    albumTypes.add(8);
                    break;
                case VIRTUAL_OLIVE:
                    albumTypes.add(1024);
                    break;
                case VIRTUAL_PANORAMA:
                    albumTypes.add(64);
                    break;
                case VIRTUAL_PORTRAIT_BLUR:
                    albumTypes.add(512);
                    break;
                default:
            }
        }
        return albumTypes;

    }

    /**
     * Each failed album type is written as "type*0" and the entries are joined with "|". For types
     * [8, 16] the string is "8*0|16*0". The trailing "|" is deleted only when one exists, so an
     * empty list gives an empty string instead of calling deleteCharAt(-1), which would throw.
     */
    private void addOtherVirtualFail(String packageName, long startTime, ArrayList<Integer> failAlbumTypes, String errid) {
        StringBuilder failAlbumTypesToStr = new StringBuilder();
        for (Integer albumType : failAlbumTypes) {
            failAlbumTypesToStr.append(albumType).append("*")
                    .append(0).append("|");
        }
        if (failAlbumTypesToStr.lastIndexOf("|") != -1) {
            failAlbumTypesToStr.deleteCharAt(failAlbumTypesToStr.lastIndexOf("|"));
        }

        OpenAbilityTrackHelper openAbilityTrackHelper = OpenAbilityTrackHelper.INSTANCE;
        // The fourth argument is always "0" on this path and errid is passed through unchanged.
        // startTime goes through GLog.getTime before it is turned into a string.
        Map<String, String> commonMap = openAbilityTrackHelper.buildCommonParamMap(
                "QueryAlbums",
                packageName,
                SearchTrackHelper.providerCallPackage,
                "0",
                errid,
                String.valueOf(GLog.getTime(startTime)));

        // Only the failed album types go into the virtual-album map. packageName is recorded in
        // the common map alone.
        Map<String, String> virtualMap = openAbilityTrackHelper.buildGetVirtualAlbumParamMap(failAlbumTypesToStr.toString());
        openAbilityTrackHelper.trackOpenAbilityCall(commonMap, virtualMap);
    }
}
