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
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.basebiz.permission.helper.CTAHelper;
import com.oplus.gallery.business_lib.cache.diskcache.CoverCachedHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.track.RecycleTrackHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.DeferredExtKt;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;
import com.oplus.gallery.framework.abilities.search.permission.AccessPackageManager;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentUris;
import android.os.Binder;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.local.set.VirtualAlbumSet;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.standard_lib.app.AppScope;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.helper.AllAlbumDataHelper;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.set.FavoritesAlbum;
import com.oplus.gallery.foundation.gstartup.task.TaskCollector;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.app.AppConstants;
import java.io.File;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import androidx.annotation.Nullable;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum;
import com.oplus.gallery.foundation.security.EncryptUtils;
import java.util.Collections;
import java.util.Comparator;
import org.jetbrains.annotations.NotNull;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import android.content.ContentValues;
import android.os.ParcelFileDescriptor;
import com.oplus.aiunit.vision.CpuIdleTaskDispatcher;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.gstartup.GStartup;
import com.oplus.gallery.foundation.security.ProviderSecurityUtils;
import java.io.FileNotFoundException;
import android.os.CancellationSignal;

public class GalleryOpenProvider extends ContentProvider {
    public static final String TAG = "GalleryOpenProvider";
    public static final Uri BASE_URI = Uri.parse("content://com.oppo.gallery3d.open.provider");
    /**
     * Address of the search-suggestion provider. getAlbumInfoByName uses this constant, while
     * querySearchAlbums, querySearchInfo and QueryResult parse the same string inline, so a change
     * has to be made in all four places.
     */
    public static final Uri URI_SUGGESTION =
            Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
    public static final String SUGGESTION_PROVIDER_AUTHORITY = "com.oplus.gallery.searchpage.provider.searchsuggestionprovider";

    /**
     * Parameter names used inside album keys and query strings. The parsers further down, such as
     * getSetPathFromArgs and getQueryRowLimit, spell these names as literals instead of using the
     * constants, so renaming one here changes nothing unless the literal is changed as well.
     */
    public static final String SET_PATH = "set_path";
    public static final String START_INDEX = "startIndex";
    /**
     * -1 is the sentinel the numeric argument parsers return when a parameter is missing or is not
     * a number; albumsToCursor treats -1 in either the start index or the count as no paging at
     * all.
     */
    public static final int INVALID_COUNT = -1;
    public static final int INVALID_START_INDEX = -1;
    public static final String SEARCH_ALBUM_DETAIL_RESULT_ROW_LIMIT = "row_limit";
    public static final String COLUMN_COUNT = "count";

    // constants for counting
    public static final String TAG_SEARCH_INFO = "SearchInfo";
    /**
     * Allow-list tags. query, insert, update and delete serve the timeline, locked-picture,
     * recycle and fast-capture URIs only when the caller's PackageBean contains the matching tag,
     * and querySearchInfo requires SearchInfo; those checks repeat the tag strings as literals.
     */
    public static final String TAG_SEARCH_INFO_VERSION = "SearchInfoVersion";
    public static final String TAG_TIMELINE_DATA = "TimelineCount";
    public static final String TAG_SELL_MODE = "SellMode";
    public static final String TAG_GET_THUMBNAIL = "GetThumbnail";
    public static final String TAG_LOCKED_PICTURES = "LockedPictures";
    public static final String TAG_RECYCLE_FILES = "RecycleFiles";
    public static final String TAG_FAST_CAPTURES = "FastCaptures";

    // OPEN_ALBUM_COLUMN
    public static final String COLUMN_RESULT_ID = "result_id";
    /**
     * Column names of the album rows returned to callers. The Object arrays passed to addRow are
     * positional, so their values must follow the order of the projection array a cursor was built
     * with, not these names.
     */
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
    /**
     * Allow-list tags that unlock single virtual albums. addAlbumTypes turns each tag into a
     * numeric album type and filterAlbumType checks types against tags with the same pairing, for
     * example VirtualVideo with 8, VirtualGif with 16 and VirtualOlive with 1024.
     */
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
    public static final String ALBUM_TYPE = "album_type";
    /**
     * Keys of the albumTag JSON strings built by the createAlbumTagJson overloads, which write the
     * same keys as literals: cropArea holds cropType and the left, top, right and bottom
     * fractions, coverType holds a media type, and favorite and ocr are boolean markers.
     */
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
     * Width and height use the MediaStore image column names, so the memory item rows from
     * getMemoryMediaIDListBySetId expose them under the platform spelling.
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
    /**
     * Method names accepted by call(). matchMethod and isSpecialMethod compare against string
     * literals with the same values, and getThumbnail is handled in call() itself before
     * matchMethod, which makes it the one method that is dispatched even when the caller has no
     * allow-list entry.
     */
    public static final String KEY_THUMBNAIL = "key_thumbnail";
    /**
     * Bundle key under which callers pass an image Uri; isAllowAccessUri checks the caller's read
     * grant on it and queryLabelIdsAndSeniorScore takes the media id from its last segment.
     */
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
    /**
     * isOlive=true, in any letter case, in a virtual album query string makes buildWhereClause add
     * the tagflags bit test, so only photos with that flag are returned.
     */
    public static final String IS_OLIVE = "isOlive";
    /**
     * Bundle keys of filterOlivePictures: the input list of selected content URIs and the output
     * list of the ones that pass the olive test.
     */
    private static final String USER_SELECT_URIS = "userSelectUris";
    private static final String OLIVE_URIS = "oliveUris";
    /**
     * isVirtual=true marks keys built by fillCursor; queryAlbumInfo then reads album_type and
     * count and goes to getVirtualAlbumInfoByPath instead of getAlbumInfoByPath.
     */
    public static final String IS_VIRTUAL = "isVirtual";
    /**
     * isNeedVirtual=true in a getAlbums query string makes queryLocalEntrySetItem pass false as
     * the second flag of AllAlbumDataHelper.getAllAlbums.
     */
    public static final String IS_NEED_VIRTUAL = "isNeedVirtual";
    public static final String SEARCH_RESULT_TYPE = "search_result_type";
    private static final String QUERY_SUPPORT_QUERY = "supportQuery";
    private static final String QUERY_SUPPORT_CATEGORIES_PATH = "supportCategories";
    public static final String CATEGORY_ID = "categoryID";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_CAPACITY = "categoryCapacity";
    public static final String FILTER_OLIVE_PICTURES = "filterOlivePictures";
    private static final String SEARCH_ALBUMS_PATH = "searchAlbums";
    /**
     * albumTypes carries a comma-separated list such as 8,16 for the virtualAlbums path;
     * getAlbumTypesFromArgs parses it.
     */
    public static final String ALBUM_TYPES = "albumTypes";
    public static final String MEMORY_ID = "memoryId";

    // PROVIDER_AUTHORITY
    public static final String AUTHORITY = "com.oppo.gallery3d.open.provider";

    // GALLERY_PROVIDER
    private static final int SEARCH_ALBUMS = 1;
    /**
     * URI_MATCHER result codes. query, insert, update and delete switch on the bare numbers, for
     * example 9 for locked pictures, 10 for recycle files and 12 for share, so a value changed
     * here must also change in those switches and in noNeedDetectPermission.
     */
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

    /**
     * force=true in recommendation query args makes QueryResult ask the suggestion provider with
     * force=true; any other value, or no value, sends force=false.
     */
    public static final String FORCE_QUERY = "force";

    // RECOMMEND_ALBUM_TYPE
    public static final int TYPE_RECOMMEND_LABEL = 0x4;
    /**
     * Bit flags choosing which recommendation kinds QueryResult fetches. DATA 0xe0 is MONTH, YEAR
     * and FESTIVAL together (0x20 + 0x40 + 0x80 = 224), and ALL 0xFFF is the 4095 that
     * queryRecommendAlbums passes for recommend/all; queryRecommendAlbums writes these numbers
     * directly.
     */
    public static final int TYPE_RECOMMEND_LOCATION = 0x2;
    public static final int TYPE_RECOMMEND_PERSON = 0x1;
    public static final int TYPE_RECOMMEND_DATA = 0xe0;
    public static final int TYPE_RECOMMEND_ALL = 0xFFF;
    public static final int TYPE_RECOMMEND_RECENTLY = 0x8;
    public static final int TYPE_RECOMMEND_MEMORIES = 0x10;
    public static final int TYPE_RECOMMEND_MONTH = 0x20;
    public static final int TYPE_RECOMMEND_YEAR = 0x40;
    public static final int TYPE_RECOMMEND_FESTIVAL = 0x80;
   
    // RECOMMEND_ALBUM_TYPE_STRING
    public static final String RECOMMEND_PERSON = "RecommendPerson";
    /**
     * Allow-list tags for each recommendation kind. getCursorFromResult runs a kind only when its
     * flag bit is set in mType and the caller's tags also contain the matching string.
     */
    public static final String RECOMMEND_LOCATION = "RecommendLocation";
    public static final String RECOMMEND_LABEL = "RecommendLabel";
    public static final String RECOMMEND_MONTH = "RecommendMonth";
    public static final String RECOMMEND_YEAR = "RecommendYear";
    public static final String RECOMMEND_MEMORIES = "RecommendMemories";
    public static final String RECOMMEND_FESTIVAL = "RecommendFestival";

    // RECOMMEND_QUERY_PATH
    public static final String QUERY_RECOMMEND_ALL = "recommend/all";
    /**
     * Category prefixes. queryRecommendAlbums matches the lower-cased selection args against them
     * with startsWith, and the _FORCE forms mirror what QueryResult sends on to the suggestion
     * provider, with true or false appended.
     */
    public static final String QUERY_RECOMMEND_PERSON = "recommend/person";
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
     * Row layout of queryFavoriteAlbums: media id, file path, item name and date taken in
     * milliseconds.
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
     * Projection sent by getAlbumInfoByName when it looks up a keyword in the suggestion provider;
     * only the id list of the first returned row is used.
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
     * Row layout of albumsToCursor. key holds a '?set_path=...&type=4' string that queryAlbumInfo
     * parses later, and is_hidden is written as 0 for every row there.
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
    /**
     * Layout chosen when a key carries isFromSmart=true: id, file path, MIME type, date taken and
     * date modified. getAlbumInfoByPath, getPersonsByGroupId, getMemoryMediaIDListBySetId and
     * searchAlbumInfoByIdList fill it positionally in this order.
     */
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

    /**
     * queryTimelineCount accepts only this projection, compared as text through Arrays.toString,
     * and reads the two columns by position 0 and 1.
     */
    private static final String[] TIMELINE_COUNT_COLUMN = {
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE
    };

    /**
     * Media kind values taken from the caller's type argument; getSupportMediaType passes 1 and 2
     * through and maps any other value, including 0 and -1, to 3.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    /**
     * Default row cap for querySearchAlbumDetail when row_limit is missing or not a number; that
     * method writes 12 as a literal.
     */
    private static final int SEARCH_ALBUM_DETAIL_RESULT_MAX_ROW = 12;

    private static final int SUPPORT_QUERY = 14;

    // URI_MATCHER
    private static final UriMatcher URI_MATCHER;

    static {
        // GALLERY_PROVIDER
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Every path is registered under AUTHORITY alone. Any other path or authority matches
        // NO_MATCH (-1): query then ends at its no-such-path return, while insert, update and
        // delete throw UnsupportedOperationException once the allow-list lookup has passed.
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

    /**
     * Set in getFutureTask. checkPackageBean, checkQueryPermission, insert, update and delete
     * first wait for getFuture() to report true before reading it, so it is read only after that
     * loading step.
     */
    private GalleryOpenListConfig mOpenListConfig = null;
    /**
     * Created by getFuture on first use, whether that comes from onCreateTask or from the first
     * request, and reused for every later request.
     */
    private Deferred<Boolean> mFuture = null;
    private static final String MIME_TYPE = "mime_type";
    private static final String SENIOR_SCORE = "senior_score";
    private static final String SCENE_ID = "scene_id";
    /**
     * Joins the media row to its scan labels and senior score through the _original_data column.
     * group_concat joins all matching scene ids with '|', so a photo labelled 3 and 17 yields
     * '3|17'; trashed rows (is_trashed = 1) are excluded, and the single ? is bound to the media
     * id.
     */
    private static final String LABEL_IDS_AND_SENIOR_SCORE_QUERY_RAW =
            " SELECT  group_concat (scan_label.scene_id,'|') AS scene_id,senior_media.senior_score AS senior_score " +
                    "FROM local_media " +
                    "LEFT OUTER JOIN scan_label ON local_media._original_data = scan_label._data LEFT OUTER JOIN senior_media ON local_media._original_data = senior_media._data " +
                    "WHERE local_media.media_id = ? " +
                    " AND local_media.is_trashed != 1 ";
    // The label albums' type code; the fragment that held it named it ALBUM_TYPE, which here is the
    // "album_type" column name.
    private static final int ALBUM_TYPE_LABEL = 8;
    /**
     * Type codes written into recommendation keys; queryAlbumInfo routes 2 to getPersonsByGroupId,
     * 1024 to getMemoryMediaIDListBySetId and the label code 8 to getAlbumInfoByName.
     */
    private static final int PERSON_TYPE = 2;
    private static final int ALBUM_TYPE_MEMORIES = 1024;
    /**
     * Written literally as the extra_names value, so label and person keys end with
     * '&extra_names=null'; getAlbumInfoByName treats the text 'null' like an empty list.
     */
    private static final String ALBUM_TAG_EXTRA_NAMES = "null";
    /**
     * Fragments concatenated into keys: PARAM_TYPE_EQUAL + 8 + PARAM_NAME_EQUAL + 'cat' +
     * PARAM_EXTRA_NAMES_EQUAL + 'null' gives '?type=8&name=cat&extra_names=null'. Names are
     * appended as they are, without URI encoding.
     */
    private static final String PARAM_NAME_EQUAL = "&name=";
    private static final String PARAM_EXTRA_NAMES_EQUAL = "&extra_names=";
    private static final String PARAM_TYPE_EQUAL = "?type=";
    private static final String PARAM_MEMORY_ID = "&memoryId=";

    // maps the allow-list tags of a package to virtual album type values
    private ArrayList<Integer> addAlbumTypes(GalleryOpenListConfig.PackageBean configBean) {
        // Used when the caller names no albumTypes. Unknown tags are skipped and types come out in
        // tag order, so a bean tagged VirtualVideo and VirtualGif yields [8, 16]; the pairing is
        // the inverse of the table in filterAlbumType.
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
     * Tracks a failed virtual album query with status '0', the reason in errid, and each requested
     * type paired with a count of 0. For types [8, 16] the string is built as '8*0|16*0|' and its
     * last '|' removed, giving '8*0|16*0'; an empty list yields ''.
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
        Map<String, String> commonMap = openAbilityTrackHelper.buildCommonParamMap(
                "QueryAlbums",
                packageName,
                SearchTrackHelper.providerCallPackage,
                "0",
                errid,
                String.valueOf(GLog.getTime(startTime)));

        Map<String, String> virtualMap = openAbilityTrackHelper.buildGetVirtualAlbumParamMap(failAlbumTypesToStr.toString());
        openAbilityTrackHelper.trackOpenAbilityCall(commonMap, virtualMap);
    }

    /**
     * Builds extra SQL from the caller's query string; the callingPackage parameter receives that
     * string, not a package name. Each fragment starts with ' AND ' because getAllMediaItemCursor
     * appends the result directly to its where clause. Empty input returns null, and a string with
     * none of the known parameters returns ''.
     */
    private String buildWhereClause(String callingPackage) {
        if (TextUtils.isEmpty(callingPackage)) {
            return null;
        }
        StringBuilder whereClause = new StringBuilder();

        String mimeTypes = getMimeTypeFromArgs(callingPackage);
        if (!TextUtils.isEmpty(mimeTypes)) {
            // mime_type is matched as a substring with LIKE around the given value, so
            // mime_type=image/ keeps every image type.
            LogTextBuilderUtils.appendAll(whereClause, " AND ", "mime_type", " LIKE ", "'");
            // single quotes are doubled so the value stays inside the SQL string literal
            LogTextBuilderUtils.appendAll(whereClause, "%", mimeTypes.replace("'", "''"), "%", "'");
        }

        String dateTaken = getDateTakenFromArgs(callingPackage);
        if (!TextUtils.isEmpty(dateTaken)) {
            // Parsing to long means only a number is put into the SQL text. A non-numeric value
            // throws NumberFormatException, which nothing here catches, so it reaches query's
            // catch and the caller gets null; date_modified below behaves the same.
            long dateTakenTimestamp = Long.parseLong(dateTaken);
            whereClause.append(" AND ").append("datetaken")
                    .append(" > ").append(dateTakenTimestamp);
        }

        String dateModified = getDataModifiedFromArgs(callingPackage);
        if (!TextUtils.isEmpty(dateModified)) {
            long dateModifiedTimestamp = Long.parseLong(dateModified);
            whereClause.append(" AND ").append("date_modified")
                    .append(" > ").append(dateModifiedTimestamp);
        }

        String onlyLive = isOliveFromArgs(callingPackage);
        // Only the value true, in any letter case, adds the bit test; false or no value leaves the
        // result unfiltered by that flag.
        if (!TextUtils.isEmpty(onlyLive) && onlyLive.equalsIgnoreCase("true")) {
            // olive photos are marked by a bit in tagflags
            LogTextBuilderUtils.appendAll(whereClause, " AND ", "(", "tagflags", "&");
            VisionLogHelper.appendFourValues(whereClause, 8388608,
                    "=", 8388608, ")");
        }

        return whereClause.toString();
    }

    /*
     * AlbumSet列表的数据分页
     */
    private MatrixCursor albumsToCursor(int index, int sizeNew, List<MediaSet> albumList) {
        // Rows follow LOCAL_COLUMN_GROUP: type 4, name, key, cover id, cover URI, item count and
        // the hidden flag. A null or empty list yields a cursor with columns and no rows.
        MatrixCursor matrixCursor = new MatrixCursor(LOCAL_COLUMN_GROUP);
        if (albumList != null && !albumList.isEmpty()) {
            int size = albumList.size();
            int albumId = 0;
            int appendSize = size;
            // 相册分页逻辑
            if (sizeNew != -1 && index != -1) {
                appendSize = sizeNew + index;
                albumId = index;
                if ((albumId) > size) {
                    albumId = size;
                }
                if ((appendSize) > size) {
                    appendSize = size;
                }
            }
            while (albumId < appendSize) {
                MediaSet mediaSet = albumList.get(albumId);
                int photoCount = 0;
                MediaItem coverItem = null;
                long timeMark = System.currentTimeMillis();
                // The count and cover lookups are timed separately for the debug log. The cover is
                // the first cover item; with none, coverId stays 0 and a URI is still built from
                // id 0.
                photoCount = mediaSet.getCount();
                long getMediaSetCountTime = GLog.getTime(timeMark);
                timeMark = System.currentTimeMillis();
                List<MediaItem> coverItems = mediaSet.getCoverItems();
                coverItem = coverItems.isEmpty() ? null : coverItems.get(0);
                long getMediaItemTime = GLog.getTime(timeMark);
                String name = mediaSet.getName();
                Path setPath = mediaSet.getPath();
                int coverId = 0;
                Uri coverUri = null;
                if (coverItem != null) {
                    coverId = coverItem.getMediaId();
                }
                coverUri = getUriById((long) coverId);
                boolean isVirtualAlbum = false;
                // The key is '?set_path=<path>&type=4'; since it has no isVirtual parameter,
                // queryAlbumInfo sends it to getAlbumInfoByPath.
                String stringForSetPath = "?set_path=" + setPath;
                matrixCursor.addRow(new Object[]{4, name, stringForSetPath + "&type=4", coverId, coverUri, photoCount, (isVirtualAlbum ? 1 : 0)});
                if (GProperty.DEBUG) {
                    GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH,
                            "albumsToCursor: name=%s, coverId=%d, count=%d, key=%s, getCountTime=%d" +
                                    ", getCoverItemTime=%d, isVirtualAlbum=%s", name, coverId, photoCount,
                            stringForSetPath + "&type=4", getMediaSetCountTime, getMediaItemTime,
                            isVirtualAlbum ? "true" : "false"));
                }
                albumId++;
            }
            // Resets to before the first row, so the caller's first moveToNext reads row 0.
            matrixCursor.moveToPosition(-1);
        } else {
            GLog.w("GalleryOpenProvider", "albumsToCursor is null or empty!");
        }
        return matrixCursor;
    }

    /**
     * Allow-list lookup used by call(). Returns null when the loading future reported false, when
     * the package has no entry for the given id, or when the entry has no tags. Unlike
     * checkQueryPermission it makes no CTAHelper check and does not register the package with
     * AccessPackageManager.
     */
    private GalleryOpenListConfig.PackageBean checkPackageBean(String callingPackage, int userId) {
        if (!DeferredExtKt.getOnBlocking(getFuture())) {
            GLog.d("GalleryOpenProvider", "call mFuture:" + DeferredExtKt.getOnBlocking(getFuture()));
            SearchTrackHelper.trackOtherQueryException("call mFuture:" + DeferredExtKt.getOnBlocking(getFuture()),
                    "GalleryOpenProvider");
            return null;
        }
        GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callingPackage, userId);
        if (packageBean == null) {
            GLog.d("GalleryOpenProvider", "[call] callPackage:" + callingPackage + " isNotAllow");
            SearchTrackHelper.trackOtherQueryException("query callPackage:" + callingPackage + " isNotAllow",
                    "GalleryOpenProvider");
            return null;
        }
        GLog.d("GalleryOpenProvider", "call callPackage:" + callingPackage);
        if (packageBean.getTags() == null) {
            GLog.d("GalleryOpenProvider", "[call] packageBean.getTags() is null");
            return null;
        }
        return packageBean;
    }

    /**
     * Allow-list lookup used by both query overloads. The third argument goes to
     * noNeedDetectPermission, which compares it with 9, 11 and 12; the callers pass their URI
     * match code there, so locked pictures, fast captures and share skip the CTAHelper test. Only
     * a successful lookup registers the package with AccessPackageManager.
     */
    private GalleryOpenListConfig.PackageBean checkQueryPermission(String callingPackage, int userId,
                                                                   int callingUid) {
        if (!noNeedDetectPermission(callingUid) && CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
            return null;
        }
        if (!DeferredExtKt.getOnBlocking(getFuture())) {
            GLog.d("GalleryOpenProvider", "checkQueryPermission, mFuture:false");
            SearchTrackHelper.trackOtherQueryException("query mFuture:false", "GalleryOpenProvider");
            return null;
        }
        GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callingPackage, userId);
        if (packageBean == null) {
            GLog.d("GalleryOpenProvider", "checkQueryPermission, callPackage:" + callingPackage + " isNotAllow");
            SearchTrackHelper.trackOtherQueryException("query callPackage:" + callingPackage + " isNotAllow", "GalleryOpenProvider");
            return null;
        }
        GLog.d("GalleryOpenProvider", "checkQueryPermission, callPackage:" + callingPackage);
        AccessPackageManager.addAccessPackage(callingPackage);
        return packageBean;
    }

    /**
     * On Android T and later, MANAGE_EXTERNAL_STORAGE or either of READ_MEDIA_IMAGES and
     * READ_MEDIA_VIDEO is enough; on any version MANAGE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE
     * is enough. An empty or null package fails without any check, and every failure is logged as
     * a warning.
     */
    public static boolean checkReadExternalPermission(Context context, String callingPackage) {
        if (!TextUtils.isEmpty(callingPackage)) {
            if (ApiLevelUtil.isAtLeastAndroidT()
                    && (CTAHelper.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_MEDIA_IMAGES", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_MEDIA_VIDEO", callingPackage))) {
                return true;
            }
            if (CTAHelper.checkPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE", callingPackage)
                    || CTAHelper.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE", callingPackage)) {
                return true;
            }
        }
        GLog.w("GalleryOpenProvider", "checkReadExternalPermission, " + callingPackage
                + " has no read external storage permission");
        return false;
    }

    /**
     * Storage permission, or else a read grant on the Uri passed under imageUri; call() applies it
     * to every method except the two named in isSpecialMethod.
     */
    public static boolean checkReadPermission(Context context, String callingPackage, Bundle extras) {
        return checkReadExternalPermission(context, callingPackage) || isAllowAccessUri(context, callingPackage, extras);
    }

    /**
     * Returns the first length entries; getShareCursor uses it to cut off the slots left empty
     * when the projection names columns it does not answer.
     */
    private String[] copyOf(String[] source, int length) {
        String[] result = new String[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }

    /**
     * Crop hint for person covers. For an image (mediaType 1) the face rectangle is passed to
     * CoverCachedHelper.getScaleRect with 0.8 for each side and the thumbnail size, and the result
     * is divided by the thumbnail width and height to give fractions, so a right edge of 300 on a
     * 600-wide thumbnail becomes 0.5. A video (mediaType 3) gets cropType 0 and no area, and a
     * null faceInfo gives '{}'.
     */
    private String createAlbumTagJson(FaceInfo faceInfo) {
        JSONObject coverJsonObj = new JSONObject();
        try {
            JSONObject cropArea = new JSONObject();
            if (faceInfo != null) {
                if (faceInfo.mediaType == 1) {
                    cropArea.put("cropType", 1);
                    // A zero or negative thumbnail size returns '{}' before the divisions below,
                    // which would otherwise produce infinity or NaN values that JSONObject.put
                    // rejects.
                    if (faceInfo.getWidth() <= 0.0f || faceInfo.getHeight() <= 0.0f) {
                        return coverJsonObj.toString();
                    }
                    Rect startRect = new Rect((int) faceInfo.getLeft(), (int) faceInfo.getTop(),
                            (int) faceInfo.getRight(), (int) faceInfo.getBottom());
                    Rect endRect = CoverCachedHelper.getScaleRect(startRect, 0.8f,
                            0.8f, 0.8f,
                            0.8f, (int) faceInfo.getWidth(),
                            (int) faceInfo.getHeight());
                    cropArea.put("left", endRect.left / faceInfo.getWidth());
                    cropArea.put("top", endRect.top / faceInfo.getHeight());
                    cropArea.put("right", endRect.right / faceInfo.getWidth());
                    cropArea.put("bottom", endRect.bottom / faceInfo.getHeight());
                    coverJsonObj.put("coverType", faceInfo.mediaType);
                } else if (faceInfo.mediaType == 3) {
                    cropArea.put("cropType", 0);
                    coverJsonObj.put("coverType", faceInfo.mediaType);
                }
                coverJsonObj.put("cropArea", cropArea);
            }
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e("GalleryOpenProvider", "createAlbumTagJson", e);
        }
        return coverJsonObj.toString();
    }

    /**
     * 通过相册提供的属性删除图片,该删除为彻底删除图片,不会移动至回收站
     *
     * @param callingPackage callingPackage
     * @param where          where
     * @param args           args
     * @return the number of entries deleted from MediaStore
     */
    public static int deleteRecycleFiles(String callingPackage, String where, String[] args) {
        // Works in three steps: select the trashed local rows matching the caller's selection,
        // delete each from MediaStore in a single applyBatch, then delete the same media ids from
        // the local trashed rows. The return value is the number of batch results; the local count
        // is only logged and tracked, and every early exit returns 0.
        int deleteRecycleDbCount = 0;
        int delRecycleDbCount = 0;
        int deleteMediaStoreCount = 0;
        int imageCount = 0;
        int videoCount = 0;
        // The caller's selection is wrapped in parentheses and ANDed after the trashed and local
        // conditions, so a stray ')' in it could close that wrapper early; such input is refused
        // before any query runs.
        if (!TextUtils.isEmpty(where) && !hasBalancedParentheses(where)) {
            GLog.w("GalleryOpenProvider", "deleteRecycleFiles, invalid selection: " + where);
            return deleteMediaStoreCount;
        }
        String selection = TextUtils.isEmpty(where) ? where : "(" + where + ")";
        String recycleWhere = DatabaseUtils.getOnlyTrashedWhere("local_media")
                + " AND " + DatabaseUtils.getOnlyLocalWhere() + " AND " + selection;
        Cursor cursor = null;
        try {
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"media_type", "media_id", "_data"})
                    .setWhere(recycleWhere)
                    .setWhereArgs(args)
                    .setConvert(new CursorConvert())
                    .build().exec();
            ArrayList<String> delMediaList = new ArrayList<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                int colMediaTypeId = cursor.getColumnIndex("media_type");
                int colMediaIdId = cursor.getColumnIndex("media_id");
                int colPathId = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    int mediaType = cursor.getInt(colMediaTypeId);
                    // media_type 1 counts as an image and 3 as a video for the log only; rows of
                    // any other type are still deleted.
                    if (mediaType == 1) {
                        imageCount++;
                    } else if (mediaType == 3) {
                        videoCount++;
                    }
                    String mediaId = cursor.getString(colMediaIdId);
                    // Each row gets its own MediaStore URI from the media id, the storage volume
                    // of its file path and its media type. The batch runs as this app because
                    // delete() cleared the calling identity before calling here.
                    Uri uri = MediaStoreUriHelper.getUri(mediaId,
                            FilePathUtils.getVolumeName(cursor.getString(colPathId)), mediaType);
                    delMediaList.add(mediaId);
                    operations.add(ContentProviderOperation.newDelete(uri).build());
                }
            }
            if (!operations.isEmpty() && !delMediaList.isEmpty()) {
                // applyBatch can throw, for example OperationApplicationException; the catch below
                // logs it, and the method returns 0 because deleteMediaStoreCount has not been set
                // yet.
                ContentProviderResult[] providerResults = ContextGetter.context.getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);
                if (providerResults != null && providerResults.length > 0) {
                    // Counts the results returned, one per operation, rather than summing the rows
                    // each result affected.
                    deleteMediaStoreCount = providerResults.length;
                } else {
                    GLog.d("GalleryOpenProvider", "deleteRecycleFiles providerResults = null or length = 0 ");
                    return deleteRecycleDbCount;
                }
            } else {
                GLog.d("GalleryOpenProvider", "deleteRecycleFiles isEmpty");
                return deleteRecycleDbCount;
            }
            // remove the deleted media from the recycle records as well
            recycleWhere = DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND "
                    + DatabaseUtils.getOnlyLocalWhere() + " AND "
                    + DatabaseUtils.getWhereIn("media_id", delMediaList);
            // delMediaList is not empty at this point, since the empty case returned above, so the
            // IN list names at least one id.
            if (!TextUtils.isEmpty(recycleWhere)) {
                delRecycleDbCount = new DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(0)
                        .setWhere(recycleWhere)
                        .setWhereArgs((String[]) null)
                        .build().exec();
                deleteRecycleDbCount = delRecycleDbCount;
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "deleteRecycleFiles", e);
        } finally {
            // Runs on every exit, including early returns and exceptions, so each call is logged
            // with the caller's app version and tracked with whatever counts were reached.
            String versionName = AppVersionUtils.getVersionName(ContextGetter.context, callingPackage);
            StringBuilder builder = new StringBuilder();
            builder.append("deleteRecycleFiles, del packageName: ").append(callingPackage)
                    .append(", versionName: ").append(versionName)
                    .append(", selection: ").append(where)
                    .append(", selectionArgs: ")
                    .append(Arrays.toString(args))
                    .append(", imageCount: ").append(imageCount)
                    .append(", videoCount: ").append(videoCount)
                    .append(", deleteMediaStoreCount: ").append(deleteMediaStoreCount)
                    .append(", deleteRecycleDbCount: ");

            LogFormatUtils.logIntMessage(builder, deleteRecycleDbCount, "GalleryOpenProvider");
            RecycleTrackHelper.trackGalleryOpenProviderDeleteRecycle(callingPackage, versionName, deleteMediaStoreCount, deleteRecycleDbCount);
            IOUtils.closeQuietly(cursor);
        }
        return deleteMediaStoreCount;
    }

    /**
     * Counts parentheses outside quoted text: a single quote, double quote or backtick closes on
     * the same character, and '[' closes on ']'. Returns false as soon as the depth drops below
     * zero, and at the end when depth is not zero or a quote is still open. Example: "(a=1) AND
     * (b=')')" passes, while "a=1) OR (1" fails at its first ')'.
     */
    private static boolean hasBalancedParentheses(String selection) {
        int depth = 0;
        char closingQuote = 0;
        for (int i = 0; i < selection.length(); i++) {
            char c = selection.charAt(i);
            if (closingQuote != 0) {
                if (c == closingQuote) {
                    closingQuote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                closingQuote = c;
            } else if (c == '[') {
                closingQuote = ']';
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth < 0) {
                    return false;
                }
            }
        }
        return depth == 0 && closingQuote == 0;
    }

    /**
     * Builds one row per requested virtual type whose entry has a non-zero count, in the order of
     * set.getAlbumTypes(), and appends 'type*count|' to sbAlbumsCount for tracking. Types with no
     * entry in the map are skipped, and a null or empty map ends the loop and returns the rows
     * built so far.
     */
    private MatrixCursor fillCursor(VirtualAlbumSet set, StringBuilder sbAlbumsCount) {
        MatrixCursor qAllAlbums = new MatrixCursor(SmartOpenProvider.ALBUMS_COLUMN);
        ArrayList<Integer> types = set.getAlbumTypes();
        for (int index = 0; index < types.size(); ++index) {
            long startTimeMillis = System.currentTimeMillis();
            int albumType = types.get(index).intValue();
            HashMap<Integer, VirtualAlbumSet.VirtualAlbumEntry> map = set.getVirtualAlbumEntryHashMap();
            if (map == null || map.isEmpty()) {
                GLog.d("GalleryOpenProvider", "fillCursor " + map + " is null");
                return qAllAlbums;
            }
            VirtualAlbumSet.VirtualAlbumEntry currentAlbum = map.get(Integer.valueOf(albumType));
            if (currentAlbum != null) {
                // positionColumn holds the entry's item count and countColumn its cover id; a zero
                // count only logs, so empty albums never appear as rows.
                int positionColumn = currentAlbum.mCount;
                if (positionColumn == 0) {
                    GLog.d("GalleryOpenProvider", LogTextBuilderUtils.newLogBuilder("fillCursor ").append(currentAlbum.mBucketName).append(" entry.mCount = 0").toString());
                } else {
                    String bucketName = currentAlbum.mBucketName;
                    Path sbCurAlbumPath = currentAlbum.mSetPath;
                    int countColumn = currentAlbum.mCoverId;
                    String dataColumn = currentAlbum.mCoverPath;
                    boolean isFav = albumType == 4;
                    int coverType = currentAlbum.mCoverType;
                    // Favorites (type 4) get favorite true in the tag; cover types other than 1
                    // and 3 leave the tag empty.
                    String extras = coverType == 1 ? createAlbumTagJson(1, isFav) : coverType == 3 ? createAlbumTagJson(3, isFav) : "";
                    StringBuilder albumPathBuilder = new StringBuilder();
                    albumPathBuilder.append("?set_path=");
                    albumPathBuilder.append(sbCurAlbumPath);
                    albumPathBuilder.append("&type=");
                    albumPathBuilder.append(4);
                    albumPathBuilder.append("&");
                    MiscUtils2.appendParts(albumPathBuilder, "album_type", "=", albumType, "&");
                    // The key carries set_path, type 4, album_type, isVirtual=true and the count,
                    // so queryAlbumInfo later sends it to getVirtualAlbumInfoByPath with that type
                    // and count.
                    String albumPath = albumPathBuilder.append("isVirtual").append("=true&count=").append(positionColumn).toString();
                    // Values follow SmartOpenProvider.ALBUMS_COLUMN positionally: key, name,
                    // count, 4, name again, cover id, cover path and tag.
                    qAllAlbums.addRow(new Object[]{albumPath, bucketName, Integer.valueOf(positionColumn), Integer.valueOf(4), bucketName, Integer.valueOf(countColumn), dataColumn, extras});
                    sbAlbumsCount.append(albumType).append("*").append(positionColumn).append("|");
                    String message = String.format(Locale.ENGLISH, "fillCursor: name=%s, path=%s, count=%d, fillCursorTime=%d", bucketName, sbCurAlbumPath, Integer.valueOf(positionColumn), Long.valueOf(GLog.getTime(startTimeMillis)));
                    GLog.d("GalleryOpenProvider", message);
                }
            }
        }
        // Removes the trailing separator, so type 8 with 57 items and type 16 with 3 are tracked
        // as '8*57|16*3'.
        if (-1 != sbAlbumsCount.lastIndexOf("|")) {
            sbAlbumsCount.deleteCharAt(sbAlbumsCount.lastIndexOf("|"));
        }
        return qAllAlbums;
    }

    /**
     * Copies media_id, path, datetaken and is_cshot from one album's cursor into the shared result
     * until the result holds CURSOR_MAX_SIZE rows. A column missing from the source is written as
     * null, as is_cshot is for memory and person results.
     */
    private void fillUpWithDetailCursor(Cursor albumDetailCursor, MatrixCursor searchListCursor, int CURSOR_MAX_SIZE) {
        Integer num;
        if (albumDetailCursor == null || searchListCursor == null) {
            return;
        }
        int countColumn = albumDetailCursor.getCount();
        // A negative count means no usable rows, and a result that is already full takes nothing
        // more; reading starts from the source cursor's current position.
        if (countColumn < 0 || searchListCursor.getCount() >= CURSOR_MAX_SIZE) {
            return;
        }
        int idIdx = albumDetailCursor.getColumnIndex("media_id");
        int pathIdx = albumDetailCursor.getColumnIndex("path");
        int dateTakenIdx = albumDetailCursor.getColumnIndex("datetaken");
        int isCshotIdx = albumDetailCursor.getColumnIndex("is_cshot");
        while (true) {
            if (albumDetailCursor.moveToNext()) {
                Integer isCshot = null;
                Integer thisId = idIdx >= 0 ? Integer.valueOf(albumDetailCursor.getInt(idIdx)) : null;
                String thisPath = pathIdx >= 0 ? albumDetailCursor.getString(pathIdx) : null;
                Integer thisDateTaken = dateTakenIdx >= 0 ? Integer.valueOf(albumDetailCursor.getInt(dateTakenIdx)) : null;
                if (isCshotIdx >= 0) {
                    isCshot = Integer.valueOf(albumDetailCursor.getInt(isCshotIdx));
                }
                searchListCursor.addRow(new Object[]{thisId, thisPath, thisDateTaken, isCshot});
                num = searchListCursor.getCount();
            } else {
                return;
            }
            // Checked after each added row, so the result never exceeds the cap; with a cap of 12
            // and 7 rows already present, at most 5 more are copied.
            if (num.intValue() >= CURSOR_MAX_SIZE) {
                return;
            }
        }
    }

    // Removes every virtual album type whose tag is not allowed for the calling package.
    private ArrayList<Integer> filterAlbumType(GalleryOpenListConfig.PackageBean packageBean, ArrayList<Integer> albumTypes) {
        // Mutates and returns the given list. Only the ten known types are checked and any other
        // value passes through, so [8, 2048] with just VirtualVideo allowed stays [8, 2048], while
        // [4] without VirtualFavorites becomes empty.
        Iterator<Integer> iterator = albumTypes.iterator();
        while (iterator.hasNext()) {
            switch (iterator.next().intValue()) {
                case 1:
                    if (packageBean.getTags().contains("VirtualAllPicture")) break;
                    iterator.remove();
                    break;
                case 4:
                    if (packageBean.getTags().contains("VirtualFavorites")) break;
                    iterator.remove();
                    break;
                case 8:
                    if (packageBean.getTags().contains("VirtualVideo")) break;
                    iterator.remove();
                    break;
                case 16:
                    if (packageBean.getTags().contains("VirtualGif")) break;
                    iterator.remove();
                    break;
                case 32:
                    if (packageBean.getTags().contains("VirtualCshot")) break;
                    iterator.remove();
                    break;
                case 64:
                    if (packageBean.getTags().contains("VirtualPanorama")) break;
                    iterator.remove();
                    break;
                case 128:
                    if (packageBean.getTags().contains("VirtualFastVideo")) break;
                    iterator.remove();
                    break;
                case 256:
                    if (packageBean.getTags().contains("VirtualSlowMotion")) break;
                    iterator.remove();
                    break;
                case 512:
                    if (packageBean.getTags().contains("VirtualPortraitBlur")) break;
                    iterator.remove();
                    break;
                case 1024:
                    if (packageBean.getTags().contains("VirtualOlive")) break;
                    iterator.remove();
                    break;
                default:
                    break;
            }
        }
        return albumTypes;
    }

    /**
     * Returns which of the caller's selected content URIs are olive photos, rebuilt as MediaStore
     * image URIs. Ids come from ContentUris.parseId, so only numbers enter the IN list, and
     * unparsable URIs are logged and skipped. Each stage that ends up empty returns null rather
     * than an empty Bundle.
     */
    private Bundle filterOlivePictures(Bundle extras) {
        long startTime = System.currentTimeMillis();
        if (extras == null) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, extras is null, return");
            return null;
        }
        ArrayList<String> mediaUris = extras.getStringArrayList("userSelectUris");
        if (mediaUris == null) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no select uris input");
            return null;
        }
        StringBuilder selections = new StringBuilder();
        int length = mediaUris.size();
        for (int i = 0; i < length; i++) {
            String mediaUri = mediaUris.get(i);
            try {
                long mediaId = ContentUris.parseId(Uri.parse(mediaUri));
                if (i == mediaUris.size() - 1) {
                    selections.append(mediaId);
                } else {
                    selections.append(mediaId);
                    selections.append(",");
                }
            } catch (Exception e) {
                GLog.e("GalleryOpenProvider", "filterOlivePictures parseId exception", e);
            }
        }
        if (selections.toString().isEmpty()) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no valid mediaIds");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" SELECT  *  FROM local_media WHERE ");
        stringBuilder.append("media_id IN (");
        stringBuilder.append(selections);
        // Keeps images (media_type 1) whose tagflags has the 8388608 bit set; tagflags > 0 first
        // excludes rows with zero or negative flags.
        stringBuilder.append(") AND (tagflags > 0  AND media_type = 1 AND tagflags&8388608 = 8388608)");
        String sql2 = stringBuilder.toString();
        RawQueryReq req = LogTextBuilderUtils.buildRawQueryReq(new RawQueryReq.Builder().setDaoType(0).setTableType(20).setQuerySql(sql2).setSqlArgs((String[]) null));
        ArrayList<String> oliveUris = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            if (cursor == null || cursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "filterOlivePictures no result");
                return null;
            }
            int mediaIdIndex = cursor.getColumnIndex("media_id");
            while (cursor.moveToNext()) {
                int mediaId2 = cursor.getInt(mediaIdIndex);
                oliveUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId2).toString());
            }
        } catch (Exception e2) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, exception query");
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        if (oliveUris.isEmpty()) {
            GLog.w("GalleryOpenProvider", "filterOlivePictures, no olive result");
            return null;
        }
        Bundle result = new Bundle();
        result.putStringArrayList("oliveUris", oliveUris);
        GLog.v("GalleryOpenProvider", LogTextBuilderUtils.newLogBuilder("filterOlivePictures costTime:").append(System.currentTimeMillis() - startTime).toString());
        return result;
    }

    /**
     * Reads album_type from a query string such as '?album_type=8'. Missing, empty or non-numeric
     * values give -1, and a non-numeric one is also tracked.
     */
    private int getAlbumTypeFromArgs(String selections) {
        String str = Uri.parse(selections).getQueryParameter("album_type");
        if (str != null && !str.isEmpty()) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getAlbumTypeFromArgs exception");
                GLog.e("GalleryOpenProvider", "getAlbumTypeFromArgs", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Parses 'albumTypes=8,16,1024' into [8, 16, 1024] and skips empty items left by doubled
     * commas. A non-numeric item ends parsing but keeps the types read before it, so '8,x,16'
     * gives [8].
     */
    private ArrayList<Integer> getAlbumTypesFromArgs(String selections) {
        ArrayList<Integer> albumTypes = new ArrayList<>();
        try {
            String albumTypesStr = Uri.parse(selections).getQueryParameter("albumTypes");
            if (TextUtils.isEmpty(albumTypesStr)) {
                return albumTypes;
            }
            String[] parts = albumTypesStr.split(",");
            int length = parts.length;
            for (int i = 0; i < length; i++) {
                String item = parts[i];
                if (!TextUtils.isEmpty(item)) {
                    albumTypes.add(Integer.valueOf(Integer.parseInt(item)));
                }
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "getAlbumTypesFromArgs", e);
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getAlbumTypesFromArgs exception");
        }
        return albumTypes;
    }

    /**
     * Queries a media set's items with raw SQL: the set's own where clause, narrowed to local and
     * non-trashed rows, followed by applyOlive, the extra SQL from buildWhereClause appended as it
     * is. Returns null when the set has no input entry.
     */
    private Cursor getAllMediaItemCursor(MediaSet mediaSet, String applyOlive) {
        if (mediaSet.getInputEntry() == null) {
            return null;
        }
        // Both datetaken and _id take the set's direction so rows with equal dates keep a fixed
        // order; 'datetaken ASC' gives ASC and 'x DESC, y ASC' gives DESC.
        String order = isAscOrder(mediaSet.getInputEntry().getOrder()) ? " ASC" : " DESC";
        String orderClause = CommonMathUtils.concat5("datetaken", order, ",", "_id", order);
        String queryWhere = mediaSet.getInputEntry().getWhere() + " AND " + DatabaseUtils.getOnlyLocalWhere() + " AND " + DatabaseUtils.getFilterOutTrashedWhere("local_media") + applyOlive;
        String s = SearchDBHelper.getAllMediaItemSql(queryWhere, orderClause);
        String[] sqlArgs = SearchDBHelper.getAllMediaItemSqlArgs();
        RawQueryReq req = new RawQueryReq.Builder().setDaoType(0).setTableType(20).setQuerySql(s).setSqlArgs(sqlArgs).setConvert(new CursorConvert()).build();
        return (Cursor) req.exec();
    }

    /**
     * getCallingPackage can throw SecurityException when the package name cannot be matched to the
     * calling uid; the fallback then takes PackageManager's name for that uid. Both branches
     * depend on the Binder caller, so this must run before clearCallingIdentity.
     */
    private String getCallPackage() {
        String callPackage = "";
        try {
            callPackage = getCallingPackage();
        } catch (SecurityException e) {
            Context context = getContext();
            Objects.requireNonNull(context);
            int callingUid = Binder.getCallingUid();
            callPackage = context.getPackageManager().getNameForUid(callingUid);
            GLog.w("GalleryOpenProvider", "getCallingPackage e:" + e);
        }
        return callPackage;
    }

    /**
     * Reads count from a key, giving -1 for a missing or non-numeric value; queryAlbumInfo passes
     * it to getVirtualAlbumInfoByPath, which uses it only for logging and tracking.
     */
    private int getCountFromArgs(String selections) {
        String countStr = Uri.parse(selections).getQueryParameter("count");
        if (countStr != null && !countStr.isEmpty()) {
            try {
                return Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getCountFromArgs exception");
                GLog.e("GalleryOpenProvider", "getCountFromArgs", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Word used for a result type in the search tracking string. Type 4 and any unlisted value
     * give 'album'; querySearchAlbums joins the words with '-', for example 'person-label-album'.
     */
    private String getCurrentType(Integer albumType) {
        String type = "album";
        if (albumType.intValue() == 2) {
            type = "person";
        } else if (albumType.intValue() == 1024) {
            type = "memory";
        } else if (albumType.intValue() == 2048) {
            type = "recent";
        } else if (albumType.intValue() == 32) {
            type = "location";
        } else if (albumType.intValue() == 16) {
            type = "date";
        } else if (albumType.intValue() == 8) {
            type = "label";
        } else if (albumType.intValue() == 1) {
            type = "ocr";
        } else if (albumType.intValue() == 256) {
            type = "multi";
        } else if (albumType.intValue() != 4) {
            if (albumType.intValue() == 64) {
                type = "child_label";
            } else if (albumType.intValue() == 16384) {
                type = "file_name";
            }
        }
        return type;
    }

    /**
     * These three return the raw parameter or null; buildWhereClause parses date_modified and
     * datetaken as longs, and queryAlbumInfo hands extra_names to getAlbumInfoByName.
     */
    private String getDataModifiedFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("date_modified");
    }

    private String getDateTakenFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("datetaken");
    }

    private String getExtraNameFromArgs(String queryColumn) {
        return Uri.parse(queryColumn).getQueryParameter("extra_names");
    }

    /**
     * Loads one face joined to its local media row. The id is concatenated into the SQL as a long,
     * so only digits reach it; the result is null when no row matches or on any exception.
     * transformCursorToList passes a person result's cover id here and then uses the face's media
     * id as the cover.
     */
    public static FaceInfo getFaceInfo(Context context, long faceId) {
        FaceInfo info = null;
        Cursor cursor = null;
        try {
            String onlyLocalWhere = DatabaseUtils.getOnlyLocalWhere();
            RawQueryReq req = new RawQueryReq.Builder().setDaoType(0).setTableType(20)
                    .setQuerySql("SELECT scan_face._id, media_id, group_name, rect_left, rect_top, rect_right, rect_bottom, thumb_width, thumb_height, local_media.media_type FROM scan_face INNER JOIN local_media ON local_media._data=scan_face._data WHERE scan_face._id="
                    + faceId + " AND " + onlyLocalWhere).setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex("media_id");
                int groupNameIndex = cursor.getColumnIndex("group_name");
                int rectLeftIndex = cursor.getColumnIndex("rect_left");
                int rectTopIndex = cursor.getColumnIndex("rect_top");
                int rectRightIndex = cursor.getColumnIndex("rect_right");
                int rectBottomIndex = cursor.getColumnIndex("rect_bottom");
                int thumbWidthIndex = cursor.getColumnIndex("thumb_width");
                int thumbHeightIndex = cursor.getColumnIndex("thumb_height");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                if (cursor.moveToNext()) {
                    String groupName = cursor.getString(groupNameIndex);
                    long mediaId = cursor.getLong(idIndex);
                    float rectLeft = cursor.getFloat(rectLeftIndex);
                    float rectTop = cursor.getFloat(rectTopIndex);
                    float rectRight = cursor.getFloat(rectRightIndex);
                    float rectBottom = cursor.getFloat(rectBottomIndex);
                    float thumbWidth = cursor.getFloat(thumbWidthIndex);
                    float thumbHeight = cursor.getFloat(thumbHeightIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    info = new FaceInfo(groupName, mediaId, rectLeft, rectTop, rectRight, rectBottom, thumbWidth, thumbHeight, mediaType);
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getFaceInfo exception");
            GLog.e("GalleryOpenProvider", "getFaceInfo exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * true only for the value true in any letter case; a missing or other value gives false.
     */
    private boolean getForceQuery(String selections) {
        String force = Uri.parse(selections).getQueryParameter("force");
        return "true".equalsIgnoreCase(force);
    }

    private boolean getFromFromArgs(String queryColumn) {
        String fromSmart = Uri.parse(queryColumn).getQueryParameter("isFromSmart");
        return "true".equalsIgnoreCase(fromSmart);
    }

    /**
     * Starts the loading coroutine in AppScope on the IO dispatcher the first time and returns the
     * same Deferred afterwards; callers read its Boolean through getOnBlocking before they use
     * mOpenListConfig.
     */
    private Deferred<Boolean> getFuture() {
        if (this.mFuture == null) {
            this.mFuture = BuildersKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 8));
        }
        return this.mFuture;
    }

    /**
     * Returns the id_list text, such as '3,5', or null, for which searchAlbumInfoByIdList returns
     * null.
     */
    private String getIdListFromArgs(String selections) {
        return Uri.parse(selections).getQueryParameter("id_list");
    }

    private boolean getIsNeedVirtualFromArgs(String queryColumn) {
        String virtual = Uri.parse(queryColumn).getQueryParameter("isNeedVirtual");
        return "true".equalsIgnoreCase(virtual);
    }

    private boolean getIsVirtualArgs(String selections) {
        String isVirtual = Uri.parse(selections).getQueryParameter("isVirtual");
        return "true".equalsIgnoreCase(isVirtual);
    }

    /**
     * Same -1 convention as the other numeric parsers; a non-numeric memoryId is tracked and
     * logged before -1 is returned.
     */
    private int getMemoryIdFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String count = uri.getQueryParameter(MEMORY_ID);

        if (count == null || count.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getMemoryIdFromArgs exception");
            GLog.e(TAG, "getMemoryIdFromArgs", e);
        }
        return ret;
    }

    /**
     * Resolves a MIME type first from the gallery media object whose Path is the URI path, then by
     * treating the last path segment as a file path and guessing from its suffix. Returns null
     * when neither gives an answer.
     */
    @SuppressLint("getLastPathSegmentRisk")
    public static String getMimeType(@NonNull Uri uri) {
        MediaItem mediaItem = (MediaItem) DataManager.getMediaObject(Path.fromString(uri.getPath()));
        if (mediaItem != null) {
            return mediaItem.getMimeType();
        }
        String path = uri.getLastPathSegment();
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                String mimeType = MimeTypeUtils.getMimeType(file.getAbsolutePath(), null);
                GLog.d(TAG, 3, "getMimeType, " + mimeType + " by file suffix");
                return mimeType;
            }
        }
        return null;
    }

    private String getMimeTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter(MIME_TYPE);
    }

    /**
     * Concatenates all selection args with no separator and trims, so ['?type=2', '&name=5'] gives
     * '?type=2&name=5', and null or empty gives ''. The key parsers in this class read from the
     * joined string built here.
     */
    private String getQueryArgs(String[] selectionArgs) {
        StringBuilder result = new StringBuilder();
        if (selectionArgs != null && selectionArgs.length > 0) {
            for (String selectionArg : selectionArgs) {
                result.append(selectionArg);
            }
        }
        return result.toString().trim();
    }

    /**
     * Reads the search input parameter, lower-casing it when asked; querySearchAlbums already
     * lower-cases the whole string and still passes true.
     */
    private String getQueryWord(String uriString, boolean lowerCase) {
        //for suggestion bar
        String word = Uri.parse(uriString).getQueryParameter(SearchSuggestionProviderUtil.QUERY_INPUT);
        GLog.v(TAG, "[getQueryWord] word = " + word + ", keyword = " + uriString);
        if (word != null && lowerCase) {
            return word.toLowerCase();
        }
        return word;
    }

    private String getRecommendNameFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("name");
    }

    private int getSearchResultTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String type = uri.getQueryParameter(SEARCH_RESULT_TYPE);

        if (type == null || type.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "getSearchResultTypeFromArgs exception");
            GLog.e(TAG, "getSearchResultTypeFromArgs", e);
        }
        return ret;
    }

    private String getQueryRowLimit(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("row_limit");
    }

    /**
     * The path string handed to Path.fromString by getAlbumInfoByPath and
     * getVirtualAlbumInfoByPath.
     */
    private String getSetPathFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter("set_path");
    }

    /**
     * -1 when absent or not a number, which turns off paging in albumsToCursor.
     */
    private int getStartIndexFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String count = uri.getQueryParameter("startIndex");

        if (count == null || count.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                    "getStartIndexFromArgs exception");
            GLog.e(TAG, "getStartIndexFromArgs", e);
        }
        return ret;
    }

    /**
     * -1 for a missing or non-numeric type; queryAlbumInfo sends -1 to its default branch, which
     * uses id_list.
     */
    private int getTypeFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);
        String type = uri.getQueryParameter("type");

        if (type == null || type.isEmpty()) {
            return -1;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            SearchTrackHelper.trackOtherQueryException(e.toString(), "getTypeFromArgs exception");
            GLog.e(TAG, "getTypeFromArgs", e);
        }
        return ret;
    }

    public static Uri getUriById(Long id) {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, id);
    }

    /**
     * Checks whether the calling process holds a read grant on the Uri passed under imageUri.
     * checkCallingUriPermission inspects the Binder caller, so this must run before the identity
     * is cleared, as it does in call(). A caller package that cannot be found counts as no grant.
     */
    private static boolean isAllowAccessUri(Context context, String callingPackage, Bundle extras) {
        if (null == extras) {
            GLog.w(TAG, "isAllowAccessUri, extras is null, return false");
            return false;
        }
        Uri uri = extras.getParcelable(IMAGE_URI);
        if (null == uri) {
            GLog.w(TAG, "isAllowAccessUri, uri is null, return false");
            return false;
        }
        boolean result = false;
        try {
            Context pkgContext = context.createPackageContext(callingPackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            result = pkgContext.checkCallingUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            GLog.e(TAG, "isAllowAccessUri, checkCallingUriPermission", e);
        }
        return result;
    }

    /**
     * Ascending only when ASC appears and comes before any DESC: 'datetaken ASC' is ascending, 'x
     * DESC, y ASC' is not, and an order that names neither is treated as descending.
     */
    private boolean isAscOrder(String order) {
        int indexOfDESC = order.indexOf("DESC");
        int indexOfASC = order.indexOf("ASC");
        return indexOfASC > -1 && (indexOfDESC == -1 || indexOfASC < indexOfDESC);
    }

    private String isOliveFromArgs(String keyword) {
        Uri uri = Uri.parse(keyword);

        return uri.getQueryParameter(IS_OLIVE);
    }

    /**
     * Accepts only the two directories built from getPATH_CONVERT_SECURITY_DIR and
     * getPATH_CONVERT_HEIF_DIR under the internal storage path, compared as exact strings.
     * openFile passes a file's parent with a trailing separator, so files in subfolders do not
     * match, and an empty internal path refuses everything.
     */
    private boolean isOpenFileAccessibleDir(String inputPath) {
        String internalPath = OplusEnvironment.getInternalPath();
        if (TextUtils.isEmpty(internalPath)) {
            return false;
        }
        String accessibleSecurityDir =
                LogTextBuilderUtils.newLogBuilder(internalPath).append(AppConstants.Path.getPATH_CONVERT_SECURITY_DIR()).toString();
        String accessibleHeifDir =
                LogTextBuilderUtils.newLogBuilder(internalPath).append(AppConstants.Path.getPATH_CONVERT_HEIF_DIR()).toString();
        return Objects.equals(accessibleSecurityDir, inputPath) || Objects.equals(accessibleHeifDir, inputPath);
    }

    /**
     * These two methods skip the read-permission check in call(); the CTAHelper check and the
     * requirement of an allow-list entry or the AUTHENTICATE permission still apply.
     */
    private boolean isSpecialMethod(String method) {
        return method.equals("OcsWritePermit")
                || method.equals("filterOlivePictures");
    }

    /**
     * Loads the allow-list singleton into mOpenListConfig and reads a stored auth result inside a
     * trace section; once it returns, the result is always true.
     */
    private Boolean getFutureTask(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        GTrace.traceBegin("GalleryOpenProvider.getFuture");
        mOpenListConfig = GalleryOpenListConfig.getInstance();
        OpenAbilityCallManager.getOcsAuthResultFromSP();
        GTrace.traceEnd();
        return true;
    }

    /**
     * Only starts the loading future, so the allow-list is already loading before the first
     * request arrives.
     */
    private void onCreateTask(@NonNull TaskCollector collector, int priority) {
        getFuture();
    }

    /**
     * Dispatches call() methods once the allow-list check has passed. The callingPackage parameter
     * receives call()'s arg string, and the last argument is whether the caller holds the
     * AUTHENTICATE permission. Unknown names fall through to ContentProvider.call, which returns
     * null by default.
     */
    private Bundle matchMethod(@NonNull String method,
            String callingPackage,
            Bundle extras,
            GalleryOpenListConfig.PackageBean mPackageBean,
            boolean trusted) {
        switch (method) {
            case "openAIGCEliminate":
            case "autoEliminatePasserby":
            case "imageDereflective":
            case "imageDebluring":
            case "imageEnhance":
            case "closeEyesRepair":
            case "faceResolution":
            case "openGroupPhoto":
                // The eight image-editing method names share one entry point, which receives the
                // method name to tell them apart.
                return OpenAbilityCallManager.checkPhotoPageAndCallAIGCFunc(method, callingPackage, extras);

            case "filterOlivePictures":
                return filterOlivePictures(extras);

            case "OcsWritePermit":
                return OpenAbilityCallManager.ocsWritePermit(extras, mPackageBean, trusted);

            case "openCloudSyncSetting":
                return OpenAbilityCallManager.jumpToAlbumCloudSyncSettingPage();

            case "closeCloudSync":
                return OpenAbilityCallManager.enableAlbumSyncSwitch(false);

            case "openCloudSync":
                return OpenAbilityCallManager.enableAlbumSyncSwitch(true);

            case "getProtectedDirs":
                return DeleteProtectHelper.getProtectedDirsBundle();

            case "getTrustedPackageNames":
                return DeleteProtectHelper.getTrustedPackageNamesBundle();

            case "insertRecycleBin":
                return DeleteProtectHelper.insertRecycleBin(extras);

            case "getLabelIdsAndSeniorScore":
                return queryLabelIdsAndSeniorScore(extras);

            case "getResourceVersionList":
                return OpenAbilityCallManager.getResourceVersionList(mPackageBean);

            case "isSmartGalleryAvailable":
                return OpenAbilityCallManager.isSmartGalleryAvailable(mPackageBean);

            default:
                MiscUtils2.logConcat("matchMethod default method:", method, TAG);
                return super.call(method, callingPackage, extras);
        }
    }

    /**
     * Decodes an album key, the joined selection args, and returns that album's items. Type 2
     * loads a face group, 1024 a memory, 4 a set path (virtual or not), 8, 16, 32 and 2048 a
     * keyword lookup, and anything else, including -1, an id_list. isFromSmart=true selects the
     * ALBUM_ITEM_COLUMN layout, and keyword is only the label used for tracking.
     */
    private Cursor queryAlbumInfo(String keyword, String[] selectionArgs) {
        long startTime = System.currentTimeMillis();
        String args = getQueryArgs(selectionArgs);
        int type = getTypeFromArgs(args);
        String name = getRecommendNameFromArgs(args);
        String extraName = getExtraNameFromArgs(args);
        boolean fromCurrent = getFromFromArgs(args);
        switch (type) {
            case 2: {
                trackQueryAlbumInfo(keyword, startTime);
                // name holds the face group id here, so '?type=2&name=17&extra_names=null' loads
                // group 17; a non-numeric name throws NumberFormatException into query's catch.
                return getPersonsByGroupId(getContext(), Long.parseLong(name), fromCurrent);
            }
            case 1024: {
                trackQueryAlbumInfo(keyword, startTime);
                int memoryId = getMemoryIdFromArgs(args);
                return getMemoryMediaIDListBySetId(getContext(), memoryId, fromCurrent);
            }
            case 4: {
                String setPath = getSetPathFromArgs(args);
                boolean isVirtual = getIsVirtualArgs(args);
                Cursor cursor;
                if (isVirtual) {
                    int albumType = getAlbumTypeFromArgs(args);
                    int maxNum = getCountFromArgs(args);
                    cursor = getVirtualAlbumInfoByPath(setPath, maxNum, albumType, args);
                } else {
                    trackQueryAlbumInfo(keyword, startTime);
                    cursor = getAlbumInfoByPath(setPath, fromCurrent);
                }
                return cursor;
            }
            case 8:
            case 16:
            case 32:
            case 2048: {
                // Keyword lookups return without tracking the call.
                return getAlbumInfoByName(type, name, extraName, fromCurrent);
            }
            default: {
                String idList = getIdListFromArgs(args);
                trackQueryAlbumInfo(keyword, startTime);
                return searchAlbumInfoByIdList(idList, fromCurrent);
            }
        }
    }

    /**
     * Five fixed rows of category path, localized title and capacity -1, in date, location,
     * person, label and memories order; each path is a prefix that queryRecommendAlbums accepts.
     */
    private Cursor queryCategories() {
        Context context = ContextGetter.context;
        Resources res = context.getResources();
        String date = res.getString(R.string.common_search_recommend_subtitle_date);
        String person = res.getString(R.string.common_search_recommend_subtitle_person);
        String location = res.getString(R.string.common_search_recommend_subtitle_location);
        String label = res.getString(R.string.common_album_group_recommend_label_title);
        String memory = res.getString(R.string.common_tab_memories);

        MatrixCursor cursor = new MatrixCursor(CATEGORY_PROJECTION);
        cursor.addRow(new Object[]{
                "recommend/time/date", date, -1
        });
        cursor.addRow(new Object[]{
                "recommend/location", location, -1
        });
        cursor.addRow(new Object[]{
                "recommend/person", person, -1
        });
        cursor.addRow(new Object[]{
                "recommend/label", label, -1
        });
        cursor.addRow(new Object[]{
                "recommend/memories", memory, -1
        });
        cursor.moveToPosition(-1);
        return cursor;
    }

    /**
     * Lists every item of the open favorites album, read in one getSubMediaItem call over its full
     * count. The cursor has no rows when checkFavoritesAvailable(2051) is false or the set cannot
     * be loaded.
     */
    private Cursor queryFavoriteAlbums() {
        MatrixCursor matrixCursor = new MatrixCursor(FAVORITE_ITEM_PROJECTION);
        MediaSet mediaSet;
        if (FavoritesAlbum.checkFavoritesAvailable(2051)) {
            mediaSet = DataManager.getMediaSet(SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE);
        } else {
            mediaSet = null;
        }
        if (mediaSet != null) {
            List<MediaItem> albumList = mediaSet.getSubMediaItem(0, mediaSet.getCount());
            for (MediaItem mediaItem : albumList) {
                matrixCursor.addRow(new Object[]{
                        mediaItem.getMediaId(),
                        mediaItem.getFilePath(),
                        mediaItem.getName(),
                        mediaItem.getDateTakenInMs()
                });
            }
        }

        matrixCursor.moveToPosition(-1);
        return matrixCursor;
    }

    /**
     * Returns scene_id and senior_score for the media id at the end of the imageUri in extras.
     * Null extras, a missing Uri, or an id that does not parse to a positive number return null.
     * If the cursor has several rows, each overwrites the same keys and the last one remains.
     */
    private Bundle queryLabelIdsAndSeniorScore(Bundle extras) {
        if (null == extras) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, extras is null, return");
            return null;
        }
        Uri uri = extras.getParcelable(IMAGE_URI);
        if (null == uri) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, uri is null, return");
            return null;
        }
        long mediaId = 0L;
        try {
            mediaId = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            GLog.e(TAG, "queryLabelIdsAndSeniorScore, uri parseId error");
        }
        // parseId gives -1 for a Uri with no path segment, and the catch leaves 0 for a
        // non-numeric one, so both cases end here.
        if (mediaId <= 0) {
            GLog.w(TAG, "queryLabelIdsAndSeniorScore, mediaId error, return");
            return null;
        }
        Bundle resultBundle = new Bundle();
        try (Cursor cursor = new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(LABEL_IDS_AND_SENIOR_SCORE_QUERY_RAW)
                .setSqlArgs(new String[]{String.valueOf(mediaId)})
                .setConvert(new CursorConvert())
                .build().exec()) {
            if (cursor != null) {
                cursor.moveToPosition(-1);
                int sceneIdColumnIndex = cursor.getColumnIndex(SCENE_ID);
                int seniorScoreColumnIndex = cursor.getColumnIndex(SENIOR_SCORE);
                while (cursor.moveToNext()) {
                    resultBundle.putString(SCENE_ID, cursor.getString(sceneIdColumnIndex));
                    resultBundle.putFloat(SENIOR_SCORE, cursor.getFloat(seniorScoreColumnIndex));
                }
            }
        }

        return resultBundle;
    }

    /**
     * Lists local albums for the type filter from getSupportMediaType, then pages them with
     * startIndex and count as albumsToCursor does; isNeedVirtual=true passes false as
     * getAllAlbums' second flag.
     */
    private MatrixCursor queryLocalEntrySetItem(String[] keyword) {
        String args = getQueryArgs(keyword);
        int type = getTypeFromArgs(args);
        int startIndex = getStartIndexFromArgs(args);
        int count = getCountFromArgs(args);
        boolean isNeedVirtual = getIsNeedVirtualFromArgs(args);
        List<MediaSet> mediaSets =
                AllAlbumDataHelper.getAllAlbums(getSupportMediaType(type), !isNeedVirtual, true);
        return albumsToCursor(startIndex, count, mediaSets);
    }

    /**
     * Chooses QueryResult flags from the lower-cased category prefix, so 'recommend/time/date'
     * gives 224, the month, year and festival bits together. The prefixes do not overlap, so their
     * order here does not matter. An unknown category builds a QueryResult with -1, which returns
     * null, and recently added rows do not go through QueryResult at all.
     */
    private Cursor queryRecommendAlbums(String keyword, String[] selectionArgs, GalleryOpenListConfig.PackageBean mPackageBean) {
        String args = getQueryArgs(selectionArgs);
        String category = args.toLowerCase();
        if (category.startsWith("recommend/all")) {
            return new QueryResult(4095).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/year")) {
            return new QueryResult(64).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/month")) {
            return new QueryResult(32).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/date")) {
            return new QueryResult(224).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/time/festival")) {
            return new QueryResult(128).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/person")) {
            return new QueryResult(1).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/location")) {
            return new QueryResult(2).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/label")) {
            return new QueryResult(4).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/memories")) {
            return new QueryResult(16).getCursorFromResult(keyword, args, mPackageBean);
        } else if (category.startsWith("recommend/recently/added")) {
            return queryRecommendForRecentlyAdded();
        } else {
            return new QueryResult(-1).getCursorFromResult(keyword, args, mPackageBean);
        }
    }

    /**
     * Rows in ITEM_PROJECTION, written straight into the cursor by SearchDBHelper.
     */
    private Cursor queryRecommendForRecentlyAdded() {
        MatrixCursor matrixCursor = new MatrixCursor(ITEM_PROJECTION);
        SearchDBHelper.getMediaItemListByRecentlyAdded(getContext(), matrixCursor);
        return matrixCursor;
    }

    /**
     * Serves trashed local files to callers tagged RecycleFiles. The projection must equal
     * RECYCLE_FILES_COLUMN in content and order or null comes back. The caller's selection must
     * pass isBalancedSelection; it is then wrapped and ANDed after the trashed-and-local
     * condition, with the caller's args bound and sortOrder passed through.
     */
    private Cursor queryRecycleFiles(String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        long startTime = System.currentTimeMillis();
        if (!Arrays.toString(RECYCLE_FILES_COLUMN).equals(Arrays.toString(projection))) {
            GLog.e("GalleryOpenProvider", "queryRecycleFiles, projection wrong, projection: "
                    + Arrays.toString(projection));
            return null;
        }
        if (!isBalancedSelection(selection)) {
            GLog.e("GalleryOpenProvider", "queryRecycleFiles, selection wrong, selection: " + selection);
            return null;
        }
        // The trashed-and-local condition sits in its own parentheses before the caller's, so an
        // OR in the caller's selection stays inside the second group and cannot widen the first.
        selection = "(" + DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND " + DatabaseUtils.getOnlyLocalWhere()
                + ") AND (" + selection + ")";

        MatrixCursor result = new MatrixCursor(RECYCLE_FILES_COLUMN);
        Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                .setProjection(RECYCLE_FILES_COLUMN)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .setOrderBy(sortOrder));
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int type = cursor.getColumnIndex("media_type");
                int pathIndex = cursor.getColumnIndex("_data");
                int sizeIndex = cursor.getColumnIndex("_size");
                int addDateIndex = cursor.getColumnIndex("date_added");
                int titleIndex = cursor.getColumnIndex("title");
                int durationIndex = cursor.getColumnIndex("duration");

                while (cursor.moveToNext()) {
                    // Each row copies the six columns by name into the result, which stays valid
                    // for the caller after the source cursor is closed below.
                    result.addRow(new Object[]{
                            cursor.getInt(type), cursor.getString(pathIndex), cursor.getLong(sizeIndex),
                            cursor.getLong(addDateIndex), cursor.getString(titleIndex), cursor.getLong(durationIndex)});
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d("GalleryOpenProvider", "queryRecycleFiles, count: " + result.getCount() + ", time: "
                + GLog.getTime(startTime));
        return result;
    }

    private static boolean isBalancedSelection(String selection) {
        if (selection == null) {
            return true;
        }
        int depth = 0;
        int length = selection.length();
        for (int i = 0; i < length; i++) {
            char c = selection.charAt(i);
            if (c == '\'' || c == '"' || c == '`' || c == '[') {
                int close = selection.indexOf((c == '[') ? ']' : c, i + 1);
                if (close < 0) {
                    return false;
                }
                i = close;
            } else if (c == '-' && i + 1 < length && selection.charAt(i + 1) == '-') {
                int close = selection.indexOf('\n', i + 2);
                if (close < 0) {
                    return false;
                }
                i = close;
            } else if (c == '/' && i + 1 < length && selection.charAt(i + 1) == '*') {
                int close = selection.indexOf("*/", i + 2);
                if (close < 0) {
                    return false;
                }
                i = close + 1;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (--depth < 0) {
                    return false;
                }
            }
        }
        return depth == 0;
    }

    /**
     * Parameter names do not match what query passes: uri receives the projection, projection the
     * selection, sortOrder the selection args and selection the sort order. They go on in the same
     * positions to querySearchAlbums, whose names line up again. Items of each album the search
     * returns are appended in order until rowLimit rows; with a limit of 12 and albums of 5 and 10
     * items the result holds all 5 and then 7.
     */
    private Cursor querySearchAlbumDetail(@Nullable String[] uri,
                                          @Nullable String projection, @Nullable String[] sortOrder,
                                          @Nullable String selection, GalleryOpenListConfig.PackageBean packageBean) {
        long startTime = System.currentTimeMillis();
        MatrixCursor result = new MatrixCursor(LOCAL_ITEM_PROJECTION);
        Cursor groupCursor = null;
        Cursor albumCursor = null;
        // row_limit comes from the joined selection args; a non-numeric value logs a warning and
        // keeps 12.
        String rowLimitStr = getQueryRowLimit(getQueryArgs(sortOrder));
        int rowLimitInteger = 12;
        try {
            if (rowLimitStr != null && !rowLimitStr.isEmpty()) {
                rowLimitInteger = Integer.parseInt(rowLimitStr);
            }
        } catch (Exception e) {
            CommonUtils.logWarning("[querySearchAlbumDetail] error occurred when get rowLimit, exception: ", e,
                    "GalleryOpenProvider");
        }
        try {
            groupCursor = querySearchAlbums("searchAlbums", uri, projection, sortOrder, selection,
                    packageBean);
            if (groupCursor == null || groupCursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "[querySearchAlbumDetail] null or empty when querySearchAlbums."
                        + " empty result will be returned!");
                return result;
            }
            int index = groupCursor.getColumnIndex("key");
            if (index < 0) {
                GLog.w("GalleryOpenProvider", "[querySearchAlbumDetail] <key> column not found in querySearchAlbums result."
                        + " empty result will be returned!");
                return result;
            }

            // 查询专辑信息
            while (groupCursor.moveToNext()) {
                // Each album's cursor is closed right after copying; the finally closes it again
                // in case copying threw.
                albumCursor = queryAlbumInfo("albumInfo", new String[]{groupCursor.getString(index)});
                fillUpWithDetailCursor(albumCursor, result, rowLimitInteger);
                IOUtils.closeQuietly(albumCursor);
                if (result.getCount() >= rowLimitInteger) {
                    break;
                }
            }
        } catch (Exception e) {
            GLog.e("GalleryOpenProvider", "[querySearchAlbumDetail] exception:", e);
        } finally {
            IOUtils.closeQuietly(groupCursor);
            IOUtils.closeQuietly(albumCursor);
        }
        result.moveToPosition(-1);
        GLog.d("GalleryOpenProvider", "[querySearchAlbumDetail] resultCursor count=" + result.getCount()
                + ", cost=" + GLog.getTime(startTime));
        return result;
    }

    /**
     * Forwards the caller's query to the search-suggestion provider, turns its rows into maps with
     * keys and cover tags, re-sorts them unless the caller is tagged IgnoreSearchOrder, and
     * returns COLUMN_GROUP rows, skipping any with an empty name. Only a missing bean or missing
     * tags return null; a failure while reading keeps the rows added so far.
     */
    private Cursor querySearchAlbums(@Nullable String queryType, @Nullable String[] uri, @Nullable String projection,
                                     @Nullable String[] selection, @Nullable String sortOrder,
                                     GalleryOpenListConfig.PackageBean packageBean) {
        if (packageBean == null || packageBean.getTags() == null) {
            GLog.d("GalleryOpenProvider", "querySearchAlbums,packageBean or packageBean.getTags() is null");
            return null;
        }
        long startTime = System.currentTimeMillis();
        Uri providerUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
        String queryString = getQueryArgs(selection);
        String keyword = getQueryWord(queryString.toLowerCase(), true);
        GLog.d("GalleryOpenProvider", "querySearchAlbums keyword:" + keyword + ",queryArgs:" + queryString);
        MatrixCursor result = new MatrixCursor(COLUMN_GROUP);
        StringBuilder searchType = new StringBuilder();
        Cursor cursor = null;
        try {
            GTrace.traceBegin("querySearchAlbums");
            cursor = ContextGetter.context.getContentResolver().query(providerUri, uri, projection, selection,
                    sortOrder);
            if (cursor != null) {
                List<HashMap<String, Object>> list = transformCursorToList(packageBean, cursor);
                // IgnoreSearchOrder keeps the order in which the suggestion provider returned the
                // results.
                if (!packageBean.getTags().contains("IgnoreSearchOrder")) {
                    sortQueryResultByCount(list, keyword);
                }
                for (HashMap<String, Object> singleData : list) {
                    Long coverId = (Long) singleData.get("cover_id");
                    String name = (String) singleData.get("name");
                    Integer count = (Integer) singleData.get("count");
                    Integer type = (Integer) singleData.get("type");
                    String key = (String) singleData.get("key");
                    Uri coverUri = (Uri) singleData.get("cover_Uri");
                    String albumTag = (String) singleData.get("albumTag");
                    if (GProperty.DEBUG) {
                        GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "querySearchAlbums: "
                                + "name=%s, coverId=%d, itemCount=%d, key=%s, tag=%s", name, coverId, count, key,
                                albumTag));
                    }
                    if (TextUtils.isEmpty(name)) {
                        GLog.w("GalleryOpenProvider", "querySearchAlbums: name is null, continue");
                    } else {
                        result.addRow(new Object[]{type, name, key, coverId, coverUri, count, albumTag});
                        searchType.append(getCurrentType(type));
                        searchType.append("-");
                    }
                }
                if (-1 != searchType.lastIndexOf("-")) {
                    searchType.deleteCharAt(searchType.lastIndexOf("-"));
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "querySearchAlbums exception");
            GLog.e("GalleryOpenProvider", "querySearchAlbums exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            GTrace.traceEnd();
        }
        result.moveToPosition(-1);
        OpenAbilityTrackHelper trackHelper = OpenAbilityTrackHelper.INSTANCE;
        // Status '1' is tracked even when no rows were added; the last field is '1' only when at
        // least one named row was added.
        trackHelper.trackOpenAbilityCall(trackHelper.buildCommonParamMap("Search", queryType,
                SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime))), trackHelper.buildSearchParamMap(searchType.toString(),
                keyword, searchType.length() > 0 ? "1" : "0"));
        return result;
    }

    /**
     * Passes the projection and the query Bundle through to the suggestion provider's searchInfo
     * path, only for callers tagged SearchInfo, and returns that provider's cursor as it is. The
     * bean itself must not be null; the Bundle overload of query checks that before calling here.
     */
    private Cursor querySearchInfo(String[] uri, Bundle selection, GalleryOpenListConfig.PackageBean packageBean) {
        if (packageBean.getTags() == null || packageBean.getTags().isEmpty()) {
            GLog.d("GalleryOpenProvider", "querySearchInfo, packageBean or packageBean.getTags() is null");
            return null;
        }
        if (!packageBean.getTags().contains("SearchInfo")) {
            GLog.d("GalleryOpenProvider", "querySearchInfo, Tags is not contains searchInfo, Tags:"
                    + packageBean.getTags().toString());
            return null;
        }
        Uri providerUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider/"
                + "searchInfo");
        return ContextGetter.context.getContentResolver().query(providerUri, uri,
                selection, null);
    }

    /**
     * 查询接口支持情况：返回单行结果，1 代表支持查询
     */
    private Cursor querySupportQuery() {
        MatrixCursor result = new MatrixCursor(SUPPORT_QUERY_PROJECTION);
        result.addRow(new Object[]{1});
        result.moveToPosition(-1);
        return result;
    }

    /**
     * Returns one row of media type and size per item in the timeline, leaving any totals to the
     * caller. The projection must equal TIMELINE_COUNT_COLUMN exactly, and only local rows are
     * included.
     */
    private Cursor queryTimelineCount(String[] projection) {
        long startTime = System.currentTimeMillis();
        if (!Arrays.toString(TIMELINE_COUNT_COLUMN).equals(Arrays.toString(projection))) {
            GLog.e("GalleryOpenProvider", "queryTimelineCount, projection wrong, projection: "
                    + Arrays.toString(projection));
            return null;
        }
        String selection = MediaSetUtils.getTimelineWhereClause(getContext(), 3) +
                " AND " + DatabaseUtils.getOnlyLocalWhere();

        MatrixCursor result = new MatrixCursor(TIMELINE_COUNT_COLUMN);
        Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                        .setProjection(TIMELINE_COUNT_COLUMN)
                        .setWhere(selection));
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.addRow(new Object[]{cursor.getInt(0), cursor.getInt(1)});
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d("GalleryOpenProvider", "queryTimelineCount, count: " + result.getCount() + ", time: "
                + GLog.getTime(startTime));
        return result;
    }

    /**
     * Picks album types, either the caller's albumTypes filtered by tags or every type the tags
     * allow when none are given, sets them on the virtual set from DataManager, reloads it and
     * builds rows with fillCursor. setAlbumTypes changes that set object in place, so the reload
     * and fillCursor have to follow it within the same request. Failures before the reload are
     * tracked through addOtherVirtualFail.
     */
    private Cursor queryVirtualAlbumSet(String callerPackageName, String[] selectionArgs,
                                        GalleryOpenListConfig.PackageBean packageBean) {
        long startTime = System.currentTimeMillis();
        String queryArgs = getQueryArgs(selectionArgs);
        ArrayList<Integer> albumTypes = getAlbumTypesFromArgs(queryArgs);
        GLog.d("GalleryOpenProvider", "queryVirtualAlbumSet albumTypes:" + albumTypes);
        if (packageBean.getTags() == null || packageBean.getTags().isEmpty()) {
            GLog.d("GalleryOpenProvider", "queryVirtualAlbumSet, packageBean or packageBean.getTags() is null");
            addOtherVirtualFail(callerPackageName, startTime, albumTypes, "tags is null or empty");
            return null;
        }
        MediaSet mediaSet = DataManager.getMediaSet(SourceConstants.Local.PATH_SET_VIRTUAL_ANY);
        if (mediaSet == null) {
            GLog.e("GalleryOpenProvider", "queryVirtualAlbumSet, mediaSet is null, return null.");
            addOtherVirtualFail(callerPackageName, startTime, albumTypes, "mediaSet is null");
            return null;
        }
        // A set that is not a VirtualAlbumSet throws ClassCastException here, which ends in
        // query's catch.
        VirtualAlbumSet virtualAlbumSet = (VirtualAlbumSet) mediaSet;
        // A list left empty because every albumTypes item failed to parse behaves like no
        // parameter, whereas a filter that removes every requested type leaves an empty list and
        // yields no rows.
        if (albumTypes.size() > 0) {
            virtualAlbumSet.setAlbumTypes(filterAlbumType(packageBean, albumTypes));
        } else {
            virtualAlbumSet.setAlbumTypes(addAlbumTypes(packageBean));
        }
        long reloadStartTime = System.currentTimeMillis();
        virtualAlbumSet.reload();
        long reloadTime = GLog.getTime(reloadStartTime);
        StringBuilder albumTypesBuilder = new StringBuilder();
        long fillCursorStartTime = System.currentTimeMillis();
        MatrixCursor cursor = fillCursor(virtualAlbumSet, albumTypesBuilder);
        long fillCursorTime = GLog.getTime(fillCursorStartTime);
        String queryInformation = String.format(Locale.ENGLISH,
                "queryVirtualAlbumSet: reloadTime=%d, fillCursorTime=%d", reloadTime, fillCursorTime);
        GLog.d("GalleryOpenProvider", queryInformation);
        cursor.moveToPosition(-1);
        Map<String, String> commonParamMap = OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums",
                callerPackageName, SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime)));
        Map<String, String> paramMap = OpenAbilityTrackHelper.INSTANCE
                .buildGetVirtualAlbumParamMap(albumTypesBuilder.toString());
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(commonParamMap, paramMap);
        return cursor;
    }

    /**
     * Sorts by count, largest first. Then, if a label result (type 8) equals the input ignoring
     * case and type 64 results exist, all type 64 results move to right after that label, keeping
     * their count order. Example: [type 64 'a' with 50, label 'dog' with 10] and input 'dog'
     * becomes [label 'dog', type 64 'a'].
     */
    private void sortQueryResultByCount(List<HashMap<String, Object>> resultObject, String inputContent) {
        if (resultObject.isEmpty()) {
            return;
        }
        Collections.sort(resultObject, new Comparator<HashMap>() {
            @Override
            public int compare(HashMap o1, HashMap o2) {
                int count1 = (int) o1.get(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
                int count2 = (int) o2.get(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
                return count2 - count1;
            }
        });
        int startIndex = 0;
        String exactMatch = null;
        ArrayList<HashMap<String, Object>> storyAlbums = new ArrayList<>();
        int size = resultObject.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> resultItem = resultObject.get(i);
            int type = (int) resultItem.get(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
            String name = (String) resultItem.get(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
            if (type == 8) {
                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(inputContent)) {
                    exactMatch = name;
                }
            } else if (type == 64) {
                storyAlbums.add(resultItem);
            }
        }
        // Without an exact label match or without any type 64 result, the count order stands.
        if (exactMatch == null || TextUtils.isEmpty(exactMatch) || storyAlbums.isEmpty()) {
            return;
        }
        resultObject.removeAll(storyAlbums);
        size = resultObject.size();
        for (int i = startIndex; i < size; i++) {
            HashMap<String, Object> map = resultObject.get(i);
            String name = (String) map.get(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
            if ((int) map.get(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE) == 8
                    && exactMatch.equalsIgnoreCase(name)) {
                resultObject.addAll(i + 1, storyAlbums);
                return;
            }
        }
    }

    /**
     * Tracks a successful album info query. callerPackageName receives the tag passed by
     * queryAlbumInfo, such as 'albumInfo', while the caller package comes from
     * SearchTrackHelper.providerCallPackage.
     */
    private void trackQueryAlbumInfo(String callerPackageName, long startTime) {
        Map<String, String> paramsMap = OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums",
                callerPackageName, SearchTrackHelper.providerCallPackage, "1", "",
                String.valueOf(GLog.getTime(startTime)));
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(paramsMap, null);
    }

    /**
     * Converts suggestion rows into maps under the keys querySearchAlbums reads, writing for each
     * row a key that queryAlbumInfo can decode later. Types 1, 4, 8, 16, 32, 16384 and unlisted
     * types use id_list keys; type 2 (person) uses the row id as group name and the face's media
     * id as cover; type 1024 (memory) uses the cover id column as memoryId and the album's first
     * cover item as cover.
     */
    @NotNull
    private List<HashMap<String, Object>> transformCursorToList(GalleryOpenListConfig.PackageBean packageBean,
                                                                Cursor cursor) {
        int indexId = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ID);
        int indexType = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
        int indexAlbumType = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ALBUM_TYPE);
        int indexName = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
        int indexCount = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT);
        int indexIdList = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_ID_LIST);
        int indexCoverId = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_ID);
        int indexMediaType = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);
        ArrayList<HashMap<String, Object>> cursorToListResult = new ArrayList<>();
        String albumTag = "";
        while (cursor.moveToNext()) {
            int id = cursor.getInt(indexId);
            long coverId = cursor.getLong(indexCoverId);
            String title = cursor.getString(indexName);
            int count = cursor.getInt(indexCount);
            int type = cursor.getInt(indexType);
            int albumType = cursor.getInt(indexAlbumType);
            String idList = cursor.getString(indexIdList);
            int mediaType = cursor.getInt(indexMediaType);
            StringBuilder select = new StringBuilder();
            // Example keys: type 8 with id list '3,5' gives '?id_list=3,5&search_result_type=8',
            // which has no type parameter, so queryAlbumInfo takes its default id_list branch;
            // type 2 with id 17 gives '?type=2&name=17&extra_names=null'.
            switch (type) {
                case 1:
                    select.append("?")
                            .append("id_list")
                            .append("=")
                            .append(idList)
                            .append("&")
                            .append("search_result_type")
                            .append("=")
                            .append(type);
                    // Type 1 is tagged as OCR with a zero crop; the other id_list types carry only
                    // their cover media type.
                    albumTag = createAlbumTagJson(true, mediaType);
                    break;
                case 4:
                case 8:
                case 16:
                case 32:
                case 16384:
                    // recycled items are left out for callers tagged to ignore them
                    if (albumType == 4 && packageBean.getTags().contains("IgnoreSearchRecycle")) {
                        continue;
                    }
                    select.append("?")
                            .append("id_list")
                            .append("=")
                            .append(idList)
                            .append("&")
                            .append("search_result_type")
                            .append("=")
                            .append(type);
                    albumTag = createAlbumTagJson(false, mediaType);
                    break;
                case 2:
                    select.append("?")
                            .append("type")
                            .append("=")
                            .append(type)
                            .append("&")
                            .append("name")
                            .append("=")
                            .append(id)
                            .append("&")
                            .append("extra_names")
                            .append("=null");
                    albumTag = "";
                    // When no face row is found, the cover id stays as read and the tag stays
                    // empty.
                    FaceInfo faceInfo = getFaceInfo(getContext(), coverId);
                    if (faceInfo != null) {
                        coverId = faceInfo.getMediaId();
                        albumTag = createAlbumTagJson(faceInfo);
                    }
                    break;
                case 1024:
                    // Memory key: '?type=1024&extra_names=&memoryId=<cover id>'.
                    select.append("?")
                            .append("type")
                            .append("=")
                            .append(type)
                            .append("&")
                            .append("extra_names")
                            .append("=")
                            .append("&")
                            .append("memoryId")
                            .append("=")
                            .append(coverId);
                    MediaSet sourceMemoriesAlbum = DataManager.getMediaSet(
                            SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(coverId));
                    if (sourceMemoriesAlbum != null) {
                        MemoriesAlbum memoriesAlbum = (MemoriesAlbum) sourceMemoriesAlbum;
                        // Sets an input entry with the row's title, count and order on the
                        // memories album before reading its cover items; the object from
                        // DataManager is changed in place.
                        boolean isOldestFirst = ApiDmManager.getSettingDM().isPositiveOrder();
                        MemoriesAlbum.MemoriesAlbumEntry entry = new MemoriesAlbum.MemoriesAlbumEntry(
                                title, (int) coverId, count, memoriesAlbum.getDefaultOrder(isOldestFirst),
                                isOldestFirst);
                        memoriesAlbum.setInputEntry(entry);
                        if (!(((MemoriesAlbum) sourceMemoriesAlbum).getCoverItems().isEmpty())) {
                            coverId = ((MediaItem) ((MemoriesAlbum) sourceMemoriesAlbum).getCoverItems().get(0))
                                    .getMediaId();
                        }
                    }
                    albumTag = "";
                    break;
                default:
                    select.append("?").append("id_list")
                            .append("=").append(idList)
                            .append("&").append("search_result_type")
                            .append("=").append(type);
                    albumTag = "";
                    break;
            }
            // The cover URI uses the final cover id, after any person or memory substitution
            // above.
            Uri coverUri = getUriById(coverId);
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("type", type);
            resultMap.put("name", title);
            resultMap.put("count", count);
            resultMap.put("cover_id", coverId);
            resultMap.put("key", select.toString());
            resultMap.put("cover_Uri", coverUri);
            resultMap.put("albumTag", albumTag);
            cursorToListResult.add(resultMap);
        }
        return cursorToListResult;
    }

    /**
     * Gate order: CTAHelper query permission, then read permission (storage or a Uri grant,
     * skipped for isSpecialMethod), then the calling identity is cleared and the allow-list bean
     * looked up with the calling uid. getThumbnail is dispatched even when the bean is null, while
     * other methods need a bean or the AUTHENTICATE permission. An exception inside ends in
     * super.call, and a failed gate returns null.
     */
    @Override
    @SuppressLint("ContentProviderCall")
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        if (GProperty.DEBUG) {
            GLog.d("GalleryOpenProvider", "call, method: " + method + ", arg:" + arg);
            if (null != extras) {
                GLog.d("GalleryOpenProvider", new StringBuilder("call, extras:")
                        .append(EncryptUtils.mixPath(extras.toString())).toString());
            }
        }
        if (method.isEmpty()) {
            GLog.d("GalleryOpenProvider", "[call] method isEmpty");
            return super.call(method, arg, extras);
        }
        // The caller package and both permission checks come before clearCallingIdentity, because
        // they depend on the Binder caller.
        String callPackage = getCallPackage();
        if (!CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
            boolean hasAd = isSpecialMethod(method) || checkReadPermission(getContext(), callPackage, extras);
            if (hasAd) {
                long startTime = System.currentTimeMillis();
                final int pid = Binder.getCallingPid();
                final int uid = Binder.getCallingUid();
                // Static field that the tracking maps read later during this request.
                SearchTrackHelper.providerCallPackage = callPackage;
                final long token = Binder.clearCallingIdentity();
                try {
                    GalleryOpenListConfig.PackageBean packageBean = checkPackageBean(callPackage, uid);
                    if (method.equals("getThumbnail")) {
                        extras = OpenAbilityCallManager.getThumbnail(packageBean, pid, uid, arg, extras);
                        return extras;
                    }
                    // Checked with the package name given explicitly, so it still works after the
                    // identity is cleared; matchMethod receives the result as its last argument.
                    boolean hasPermission = CTAHelper.checkPermission(
                            getContext(), "com.oplus.permission.safe.AUTHENTICATE", callPackage);
                    if (packageBean == null && !hasPermission) {
                        return null;
                    }
                    return matchMethod(method, arg, extras, packageBean, hasPermission);
                } catch (Exception exception) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                            "GalleryOpenProvider call exception");
                    GLog.e("GalleryOpenProvider", "GalleryOpenProvider call exception", exception);
                } finally {
                    long queryTime = GLog.getTime(startTime);
                    String queryTimeMessage = String.format(Locale.ENGLISH, "[call] time for this call is %d ms",
                            queryTime);
                    GLog.d("GalleryOpenProvider", queryTimeMessage);
                    Binder.restoreCallingIdentity(token);
                }
                GLog.d("GalleryOpenProvider", "call super method:" + method);
                return super.call(method, arg, extras);
            }
        }
        return null;
    }

    /**
     * After the CTAHelper check (skipped for codes 9, 11 and 12), the loading future and the
     * allow-list lookup, locked pictures (9), recycle files (10) and fast captures (11) go to
     * their handlers when the bean has the matching tag. Failed checks return 0, and any other URI
     * or a missing tag throws UnsupportedOperationException.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d("GalleryOpenProvider", "delete, uriInfo: " + uri);
        final int match = URI_MATCHER.match(uri);
        String callPackage = getCallPackage();
        final int callingUid = Binder.getCallingUid();
        final long token = Binder.clearCallingIdentity();
        try {
            // noNeedDetectPermission receives the match code, so the three exempt URIs skip only
            // this test and still need the allow-list below.
            boolean noPermission = !noNeedDetectPermission(match)
                    && CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider");
            if (noPermission) {
                return 0;
            }
            boolean hasInitSuccess = DeferredExtKt.getOnBlocking(getFuture());
            if (!hasInitSuccess) {
                String logMessage = "delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture);
                GLog.d("GalleryOpenProvider", logMessage);
                SearchTrackHelper.trackOtherQueryException(logMessage, "GalleryOpenProvider");
                return 0;
            }
            GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callPackage, callingUid);
            if (packageBean == null) {
                String logMessage = "delete callPackage:" + callPackage + " isNotAllow";
                GLog.d("GalleryOpenProvider", logMessage);
                SearchTrackHelper.trackOtherQueryException(logMessage, "GalleryOpenProvider");
                return 0;
            }
            if (match == 9 && packageBean.getTags() != null
                    && packageBean.getTags().contains("LockedPictures")) {
                return LockedPicHelper.delete(selection, selectionArgs);
            }
            if (match == 10 && packageBean.getTags() != null
                    && packageBean.getTags().contains("RecycleFiles")) {
                // The bean's package name, not the resolved caller package, goes into the deletion
                // log and tracking.
                return deleteRecycleFiles(packageBean.getPackageName(), selection, selectionArgs);
            }
            if (match == 11 && packageBean.getTags() != null
                    && packageBean.getTags().contains("FastCaptures")) {
                return FastCaptureHelper.delete(selection, selectionArgs);
            }
            throw new UnsupportedOperationException("delete, uri: " + uri + ", callPackage: " + callPackage);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * GalleryOpenProvider getAlbumInfoByName.
     *
     * @param keywordType int type.
     * @param folderName  String name.
     * @param idListStr   String idList.
     * @param isAlbum     boolean isAlbum.
     * @return Cursor.
     */
    public Cursor getAlbumInfoByName(int keywordType, String folderName, String idListStr, boolean isAlbum) {
        // With an extra-names list, meaning anything but empty or the text 'null', each entry is
        // looked up as a location keyword and the first row's id list of each is joined with
        // commas. Otherwise folderName is looked up with a filter chosen by keywordType: 2048 and
        // 16 time, 32 location, 8 label, anything else all dimensions. Both paths end in
        // searchAlbumInfoByIdList, so id lists '1,2' and '3' become '1,2,3'.
        if (idListStr != null && !TextUtils.isEmpty(idListStr) && !idListStr.equals("null")) {
            List<String> idArrList = StringExtKt.convertStringToList(idListStr);
            if (idArrList == null) {
                return null;
            }
            StringBuilder idItemListStr = new StringBuilder();
            for (String id : idArrList) {
                Cursor cursor = null;
                try {
                    cursor = ContextGetter.context.getContentResolver().query(URI_SUGGESTION,
                            ITEM_PROJECTION,
                            "keyword",
                            new String[]{SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION + "?" +
                                    SearchSuggestionProviderUtil.QUERY_INPUT + "=" + id}, null);
                    // Only the first row's id list is taken from each lookup.
                    if (cursor != null && cursor.moveToFirst()) {
                        String idItemList =
                                cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil
                                        .SEARCH_RESULT_ID_LIST));
                        idItemListStr.append(idItemList);
                        idItemListStr.append(",");
                    }
                } catch (Exception e) {
                    // A failing lookup is tracked and skipped, so the remaining names still
                    // contribute.
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                            "getAlbumInfoByName exception");
                    GLog.e("GalleryOpenProvider", "getAlbumInfoByName exception:", e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
            int lastCommaIndex = idItemListStr.lastIndexOf(",");
            if (lastCommaIndex != -1) {
                idItemListStr.deleteCharAt(lastCommaIndex);
            }
            return searchAlbumInfoByIdList(idItemListStr.toString(), isAlbum);
        } else {
            Cursor cursor = null;
            try {
                String queryStyle;
                if (keywordType == 2048) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
                } else if (keywordType == 16) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
                } else if (keywordType == 32) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION;
                } else if (keywordType == 8) {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL;
                } else {
                    queryStyle = SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS;
                }
                cursor = ContextGetter.context.getContentResolver().query(URI_SUGGESTION,
                        GROUP_PROJECTION, "keyword",
                        new String[]{queryStyle + "?" +
                                SearchSuggestionProviderUtil.QUERY_INPUT + "=" +
                                folderName}, null);
                // No matching keyword returns null rather than an empty cursor.
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                String idList = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil
                        .SEARCH_RESULT_ID_LIST));
                return searchAlbumInfoByIdList(idList, isAlbum);
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e),
                        "getAlbumInfoByName querySearchSuggestionProvider Exception");
                GLog.e("GalleryOpenProvider", "getAlbumInfoByName querySearchSuggestionProvider Exception:", e);
                return null;
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * GalleryOpenProvider getAlbumInfoByPath.
     *
     * @param folderPath String path.
     * @param isAlbum    boolean isAlbum.
     * @return Cursor.
     */
    public Cursor getAlbumInfoByPath(String folderPath, boolean isAlbum) {
        // Loads every item of the set at folderPath in one call, returning null when the path
        // resolves to no set or the set is empty. is_cshot is 1 only for LocalImage items with a
        // valid CShot id, and file paths pass through MultiAppUtils.convertToSystemPath.
        MediaSet set = DataManager.getMediaSet(Path.fromString(folderPath));
        if (set == null) {
            GLog.d("GalleryOpenProvider", " getAlbumInfoByPath " + folderPath + " error");
            return null;
        } else {
            GLog.d("GalleryOpenProvider", " getAlbumInfoByPath " + folderPath);
        }
        int totalCount = set.getCount();
        if (totalCount == 0) {
            return null;
        }

        List<MediaItem> tempMediaItem = set.getSubMediaItem(0, totalCount);
        int size = tempMediaItem == null ? 0 : tempMediaItem.size();
        if (size == 0) {
            return null;
        }

        MatrixCursor localCursor;
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(LOCAL_ITEM_PROJECTION);
        }
        for (MediaItem item : tempMediaItem) {
            String path = MultiAppUtils.convertToSystemPath(item.getFilePath());
            long dateTaken = item.getDateTakenInMs();
            int isCShot = 0;
            if (item instanceof LocalImage) {
                isCShot = DatabaseUtils.isCShotIdValid(item.getCShotID()) ? 1 : 0;
            }
            String mimeType = item.getMimeType();
            long dateModified = item.getDateModifiedInSec();
            if (isAlbum) {
                localCursor.addRow(new Object[]{
                        item.getMediaId(),
                        path,
                        mimeType,
                        dateTaken,
                        dateModified
                });
            } else {
                localCursor.addRow(new Object[]{
                        item.getMediaId(),
                        path,
                        dateTaken,
                        isCShot
                });
            }
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    /**
     * Items of one memory set, ordered by date taken ascending. memoryId is appended to the SQL as
     * a number. An empty or failed query returns null after closing the prepared cursor, while an
     * exception during reading is logged and the rows read so far are returned.
     */
    public Cursor getMemoryMediaIDListBySetId(Context context, long memoryId, boolean isAlbum) {
        long now = System.currentTimeMillis();
        MatrixCursor localCursor;
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(MEMORIES_ITEM_PROJECTION);
        }
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("set_id");
            builder.append(" = ");
            builder.append(memoryId);
            builder.append(" AND ");
            builder.append(DatabaseUtils.getOnlyLocalWhere());

            String querySql = "SELECT local_media.media_id, local_media._data, local_media.datetaken, "
                    + "date_modified, date_added, _size, width, height, _display_name, mime_type"
                    + " FROM memories_setmap INNER JOIN local_media ON local_media._data=memories_setmap._data"
                    + " WHERE " + builder.toString()
                    + " ORDER BY local_media.datetaken ASC";
            RawQueryReq querySqlReq = new RawQueryReq.Builder<Cursor>().setDaoType(0).
                    setTableType(20).
                    setQuerySql(querySql).
                    setSqlArgs(null).
                    setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(querySqlReq);

            if (cursor == null) {
                GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId cursor is null");
                IOUtils.closeQuietly(localCursor);
                return null;
            }
            if (cursor.getCount() <= 0) {
                GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId cursor size is " + cursor.getCount());
                IOUtils.closeQuietly(localCursor);
                return null;
            }

            int mediaIdCol = cursor.getColumnIndex("media_id");
            int pathCol = cursor.getColumnIndex("_data");
            int dateTakenCol = cursor.getColumnIndex("datetaken");
            int sizeCol = cursor.getColumnIndex("_size");
            int widthCol = cursor.getColumnIndex("width");
            int heightCol = cursor.getColumnIndex("height");
            int mimeTypeCol = cursor.getColumnIndex("mime_type");
            int addedCol = cursor.getColumnIndex("date_added");
            int displayNameCol = cursor.getColumnIndex("_display_name");
            int dateModifiedCol = cursor.getColumnIndex("date_modified");
            while (cursor.moveToNext()) {
                int mediaId = cursor.getInt(mediaIdCol);
                String path = MultiAppUtils.convertToSystemPath(cursor.getString(pathCol));
                long dateTaken = cursor.getLong(dateTakenCol);
                String mimeType = cursor.getString(mimeTypeCol);

                // The album layout reads date_modified as a string and leaves out size, width,
                // height, date added and display name.
                if (isAlbum) {
                    String dateModified = cursor.getString(dateModifiedCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            mimeType,
                            dateTaken,
                            dateModified
                    });
                } else {
                    long size = cursor.getLong(sizeCol);
                    int width = cursor.getInt(widthCol);
                    int height = cursor.getInt(heightCol);
                    int addedTime = cursor.getInt(addedCol);
                    String displayName = cursor.getString(displayNameCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            dateTaken,
                            size,
                            width,
                            height,
                            mimeType,
                            addedTime,
                            displayName
                    });
                }
            }
            GLog.d("GalleryOpenProvider", "getMemoryMediaIDListBySetId costTime = " + GLog.getTime(now));
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                    "getMemoryMediaIDListBySetId queryMemory exception");
            GLog.w("GalleryOpenProvider", "getMemoryMediaIDListBySetId queryMemory exception:", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    /**
     * Items that have a face row matching the given group, with the group id bound as the query's
     * only argument. GROUP BY media_id keeps one row per item even when several face rows match
     * it. Null when no rows come back; an exception during reading returns the rows read so far.
     */
    public Cursor getPersonsByGroupId(Context context, long groupId, boolean isAlbum) {
        MatrixCursor localCursor;
        long now = System.currentTimeMillis();
        if (isAlbum) {
            localCursor = new MatrixCursor(ALBUM_ITEM_COLUMN);
        } else {
            localCursor = new MatrixCursor(ITEM_PROJECTION);
        }
        Cursor cursor = null;
        try {
            String[] args = new String[] {String.valueOf(groupId)};
            StringBuilder clause = new StringBuilder(GroupHelper.FACECLUSER_CLAUSE);
            clause.append(" AND ");
            clause.append(DatabaseUtils.getOnlyLocalWhere());

            String querySql = "SELECT media_id, local_media._data, datetaken, date_modified, mime_type"
                    + " FROM scan_face INNER JOIN local_media ON local_media._data=scan_face._data"
                    + " WHERE " + clause.toString()
                    + " GROUP BY media_id";

            RawQueryReq querySqlReq = new RawQueryReq.Builder<Cursor>().setDaoType(0).
                    setTableType(20).
                    setQuerySql(querySql).
                    setSqlArgs(args).
                    setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(querySqlReq);

            if (cursor == null || cursor.getCount() == 0) {
                IOUtils.closeQuietly(localCursor);
                return null;
            }

            int mediaIdCol = cursor.getColumnIndex("media_id");
            int pathCol = cursor.getColumnIndex("_data");
            int dateTakenCol = cursor.getColumnIndex("datetaken");
            int dateModifiedCol = cursor.getColumnIndex("date_modified");
            int mimeTypeCol = cursor.getColumnIndex("mime_type");
            while (cursor.moveToNext()) {
                int mediaId = cursor.getInt(mediaIdCol);
                String path = MultiAppUtils.convertToSystemPath(cursor.getString(pathCol));
                long dateTaken = cursor.getLong(dateTakenCol);
                if (isAlbum) {
                    long dateModified = cursor.getLong(dateModifiedCol);
                    String mimeType = cursor.getString(mimeTypeCol);
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            mimeType,
                            dateTaken,
                            dateModified
                    });
                } else {
                    localCursor.addRow(new Object[]{
                            mediaId,
                            path,
                            dateTaken
                    });
                }
            }
            GLog.d("GalleryOpenProvider", "getPersonsByGroupId costTime = " + GLog.getTime(now));
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception),
                    "getPersonsByGroupId queryPerson Exception");
            GLog.e("GalleryOpenProvider", "getPersonsByGroupId queryPerson Exception:", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        localCursor.moveToPosition(-1);
        return localCursor;
    }

    /**
     * Describes the file named by the last path segment in a one-row cursor. Only _data,
     * _display_name and _size are answered; other requested columns are dropped and the arrays
     * trimmed with copyOf, so [_size, title] yields a single _size column, and a null projection
     * asks for all three. A missing file reports size 0.
     */
    @SuppressLint("getLastPathSegmentRisk")
    public Cursor getShareCursor(Uri uri, String[] inProjection) {
        GLog.d("GalleryOpenProvider", "getShareCursor, query shareHeif");
        String path = uri.getLastPathSegment();
        File heifFile = new File(path);
        String[] projection = inProjection != null
                ? inProjection : OPEN_SHARE_ITEM_COLUMN;
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];

        int i = 0;
        for (String col : projection) {
            if ("_data".equals(col)) {
                cols[i] = "_data";
                values[i++] = path;
            } else if ("_display_name".equals(col)) {
                cols[i] = "_display_name";
                values[i++] = heifFile.getName();
            } else if ("_size".equals(col)) {
                cols[i] = "_size";
                values[i++] = heifFile.length();
            }
        }

        String[] newColumns = copyOf(cols, i);
        Object[] newValues = copyOf(values, i);
        MatrixCursor ret = new MatrixCursor(newColumns, 1);
        ret.addRow(newValues);
        return ret;
    }

    /**
     * Clears the calling identity so the DataManager lookup and file checks in getMimeType run as
     * this app, and restores it even when getMimeType throws.
     */
    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        String str;
        long callingId = Binder.clearCallingIdentity();
        try {
            str = getMimeType(uri);
        } finally {
            Binder.restoreCallingIdentity(callingId);
        }
        return str;
    }

    /**
     * Resolves the virtual set at path and queries its items with the extra conditions
     * buildWhereClause derives from whereClause. Tracking reports '<albumType>*<albumCount>', such
     * as '8*57', with status 0 when the set is missing and 1 otherwise, even if the item query
     * then returns null.
     */
    public Cursor getVirtualAlbumInfoByPath(String path, int albumCount, int albumType, String whereClause) {
        GLog.d("GalleryOpenProvider", "getVirtualAlbumInfoByPath path:" + path + ", albumCount:" + albumCount + ", albumType:" + albumType);
        long startTime = System.currentTimeMillis();
        MediaSet mediaSet = DataManager.getMediaSet(Path.fromString(path));
        StringBuilder albumTypeBuilder = new StringBuilder().append(albumType).append("*");
        if (mediaSet == null) {
            GLog.d("GalleryOpenProvider", "getVirtualAlbumInfoByPath " + path + " error");
            String albumTypeStr = albumTypeBuilder.append(albumCount).toString();
            OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums", path, SearchTrackHelper.providerCallPackage, "0", "getVirtualAlbumInfoByPath " + path + " error", String.valueOf(GLog.getTime(startTime))), OpenAbilityTrackHelper.INSTANCE.buildGetVirtualAlbumParamMap(albumTypeStr));
            return null;
        }
        Cursor cursor = getAllMediaItemCursor(mediaSet, buildWhereClause(whereClause));
        String albumTypeStr2 = albumTypeBuilder.append(albumCount).toString();
        OpenAbilityTrackHelper.INSTANCE.trackOpenAbilityCall(OpenAbilityTrackHelper.INSTANCE.buildCommonParamMap("QueryAlbums", path, SearchTrackHelper.providerCallPackage, "1", "", String.valueOf(GLog.getTime(startTime))), OpenAbilityTrackHelper.INSTANCE.buildGetVirtualAlbumParamMap(albumTypeStr2));
        if (cursor == null) {
            GLog.d("GalleryOpenProvider", " getVirtualAlbumInfoByPath cursor is null");
            return null;
        }
        cursor.moveToPosition(-1);
        return cursor;
    }

    /**
     * Same gate as delete, but only locked pictures (9) and fast captures (11) accept inserts.
     * Failed checks return null, and other URIs or a missing tag throw
     * UnsupportedOperationException.
     */
    @Override // android.content.ContentProvider
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        GLog.d("GalleryOpenProvider", "insert, uriInfo: " + uri);
        int match = URI_MATCHER.match(uri);
        String packageName = getCallPackage();
        int uid = Binder.getCallingUid();
        long ident = Binder.clearCallingIdentity();
        try {
            if (!noNeedDetectPermission(match)) {
                if (CTAHelper.hasNoPermissionToQuery(getContext(), "GalleryOpenProvider")) {
                    return null;
                }
            }
            if (!DeferredExtKt.getOnBlocking(getFuture()).booleanValue()) {
                GLog.d("GalleryOpenProvider", "insert mFuture:" + DeferredExtKt.getOnBlocking(getFuture()));
                SearchTrackHelper.trackOtherQueryException("insert mFuture:" + DeferredExtKt.getOnBlocking(getFuture()), "GalleryOpenProvider");
                return null;
            }
            GalleryOpenListConfig.PackageBean bean = this.mOpenListConfig.getAllowedPackageBean(packageName, uid);
            if (bean == null) {
                GLog.d("GalleryOpenProvider", "insert callPackage:" + packageName + " isNotAllow");
                SearchTrackHelper.trackOtherQueryException("insert callPackage:" + packageName + " isNotAllow", "GalleryOpenProvider");
                return null;
            } else if (match == 9 && bean.getTags() != null && bean.getTags().contains("LockedPictures")) {
                return LockedPicHelper.insert(values);
            } else {
                if (match == 11 && bean.getTags() != null && bean.getTags().contains("FastCaptures")) {
                    return FastCaptureHelper.insert(values);
                }
                throw new UnsupportedOperationException("insert, uri: " + uri + ", callPackage: " + packageName);
            }
        } finally {
            Binder.restoreCallingIdentity(ident);
        }
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Startup work is deferred until the CPU is idle.
        GStartup.doOnCPUIdle(new CpuIdleTaskDispatcher(this, 3));
        // Returning at once lets requests arrive before the allow-list has loaded; they wait on
        // getFuture() instead.
        return true;
    }

    /**
     * Serves only share URIs (code 12), always read-only whatever mode asks for, and only for
     * files directly inside the two directories isOpenFileAccessibleDir accepts. Illegal
     * parameters and '..' segments raise SecurityException before the file is touched, and other
     * URIs go to ContentProvider.openFile, which throws FileNotFoundException by default.
     */
    @Override // android.content.ContentProvider
    @SuppressLint({"getLastPathSegmentRisk"})
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (ProviderSecurityUtils.isIllegalParameterUri(uri)) {
            throw new SecurityException("Permission denied");
        }
        if (URI_MATCHER.match(uri) == 12) {
            GLog.d("GalleryOpenProvider", "openFile, open shareHeif for fd");
            // The last path segment carries the full path of the shared file.
            File file = new File(uri.getLastPathSegment());
            if (hasParentReference(file.getPath())) {
                throw new SecurityException("Permission denied");
            }
            if (!file.exists()) {
                throw new FileNotFoundException("file not found");
            }
            // The parent plus a separator must equal one of the accepted directory strings
            // exactly, so a file in a subfolder is refused.
            if (!isOpenFileAccessibleDir(file.getParent() + File.separator)) {
                throw new SecurityException("Permission denied");
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return super.openFile(uri, mode);
    }

    /**
     * Splits on '/' only, and only a segment that is exactly '..' counts; '..x' or '...' does not.
     */
    private static boolean hasParentReference(String path) {
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the URI, requires storage-read permission for the caller, records it in
     * providerCallPackage, clears the identity and routes by match code. Share (12) goes ahead
     * without an allow-list entry, codes 8 to 11 also need their tag, and code 13 is not handled
     * here. Unmatched codes and exceptions both end in the no-such-path tracking and a null
     * return.
     */
    @Override // android.content.ContentProvider
    @SuppressLint({"getLastPathSegmentRisk"})
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("query, uriInfo: ");
        logBuilder.append(uri);
        logBuilder.append(" ");
        logBuilder.append(uri.getPath());
        logBuilder.append(" ");
        logBuilder.append(uri.getQuery());
        logBuilder.append(" ");
        logBuilder.append(uri.getAuthority());
        logBuilder.append(" ");
        logBuilder.append(uri.getHost());
        logBuilder.append(" ");
        logBuilder.append(uri.getScheme());
        logBuilder.append(" ");
        logBuilder.append(uri.getLastPathSegment());
        logBuilder.append(" getPathSegments=");
        logBuilder.append(uri.getPathSegments());
        StringBuilderHelper.append(logBuilder, " selection=", selection, " selectionArgs=");
        ListJoiner.appendAndLogDebug(logBuilder.append(Arrays.toString(selectionArgs)).append(" projection="), Arrays.toString(projection), "GalleryOpenProvider");
        String packageName = getCallPackage();
        if (!checkReadExternalPermission(getContext(), packageName)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        SearchTrackHelper.providerCallPackage = packageName;
        int callingUid = Binder.getCallingUid();
        long ident = Binder.clearCallingIdentity();
        try {
            int match = URI_MATCHER.match(uri);
            // The arguments land as the package, the uid in the userId slot, and the match code as
            // the value noNeedDetectPermission tests, so codes 9, 11 and 12 skip the CTAHelper
            // check.
            GalleryOpenListConfig.PackageBean bean = checkQueryPermission(packageName, callingUid, match);
            // Share file queries (12) are served without an allow-list entry.
            if (match != 12 && bean == null) {
                return null;
            }
            switch (match) {
                case 1:
                    return querySearchAlbums("searchAlbums", projection, selection, selectionArgs, sortOrder, bean);
                case 2:
                    return queryAlbumInfo("albumInfo", selectionArgs);
                case 3:
                    return queryRecommendAlbums("recommendAlbums", selectionArgs, bean);
                case 4:
                    return queryLocalEntrySetItem(selectionArgs);
                case 5:
                    return queryFavoriteAlbums();
                case 6:
                    return queryCategories();
                case 7:
                    return queryVirtualAlbumSet("virtualAlbums", selectionArgs, bean);
                case 8:
                    if (bean.getTags() == null || !bean.getTags().contains("TimelineCount")) {
                        return null;
                    }
                    return queryTimelineCount(projection);
                case 9:
                    if (bean.getTags() == null || !bean.getTags().contains("LockedPictures")) {
                        return null;
                    }
                    return LockedPicHelper.query(projection, selection, selectionArgs, sortOrder);
                case 10:
                    if (bean.getTags() == null || !bean.getTags().contains("RecycleFiles")) {
                        return null;
                    }
                    return queryRecycleFiles(projection, selection, selectionArgs, sortOrder);
                case 11:
                    if (bean.getTags() == null || !bean.getTags().contains("FastCaptures")) {
                        return null;
                    }
                    return FastCaptureHelper.query(projection, selection, selectionArgs, sortOrder);
                case 12:
                    return getShareCursor(uri, projection);
                case 14:
                    return querySupportQuery();
                case 15:
                    // The arguments are passed in query's order into parameters that are named
                    // differently; querySearchAlbumDetail forwards them positionally.
                    return querySearchAlbumDetail(projection, selection, selectionArgs, sortOrder, bean);
                default:
                    break;
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "GalleryOpenProvider query exception");
            GLog.e("GalleryOpenProvider", "query exception", e);
        } finally {
            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for this query is %d ms", Long.valueOf(GLog.getTime(startTime))));
            Binder.restoreCallingIdentity(ident);
        }
        SearchTrackHelper.trackOtherQueryException("is no such path", "GalleryOpenProvider");
        GLog.w("GalleryOpenProvider", "query, there is no such path");
        return null;
    }

    /**
     * Loads the items named by a comma-separated id list, as built into id_list keys, through
     * SearchDBHelper with 0 and the list's string length as its last two arguments, and writes one
     * row per item in the chosen layout. A null or empty list returns null.
     */
    public Cursor searchAlbumInfoByIdList(String idList, boolean useAlbumColumns) {
        if (idList != null && !TextUtils.isEmpty(idList)) {
            MatrixCursor matrixCursor = useAlbumColumns ? new MatrixCursor(ALBUM_ITEM_COLUMN) : new MatrixCursor(LOCAL_ITEM_PROJECTION);
            for (MediaItem item : SearchDBHelper.getMediaItemListFromIdList("media_id", idList, 0, idList.length())) {
                String filePath = MultiAppUtils.convertToSystemPath(item.getFilePath());
                long dateTakenInMs = item.getDateTakenInMs();
                boolean isCShotItem = false;
                if (item instanceof LocalImage) {
                    isCShotItem = DatabaseUtils.isCShotIdValid(item.getCShotID());
                }
                String mimeType = item.getMimeType();
                long dateModifiedInSec = item.getDateModifiedInSec();
                if (useAlbumColumns) {
                    matrixCursor.addRow(new Object[]{Integer.valueOf(item.getMediaId()), filePath, mimeType, Long.valueOf(dateTakenInMs), Long.valueOf(dateModifiedInSec)});
                } else {
                    matrixCursor.addRow(new Object[]{Integer.valueOf(item.getMediaId()), filePath, Long.valueOf(dateTakenInMs), Integer.valueOf(isCShotItem ? 1 : 0)});
                }
            }
            matrixCursor.moveToPosition(-1);
            return matrixCursor;
        }
        return null;
    }

    /**
     * Same gate as insert; locked pictures (9) and fast captures (11) with their tags go to the
     * helpers. Failed checks return 0, and anything else throws UnsupportedOperationException.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        GLog.d(TAG, "update, uriInfo: " + uri);
        int matchCode = URI_MATCHER.match(uri);

        final String callPackage = getCallPackage();
        final int callUid = Binder.getCallingUid();
        final long token = Binder.clearCallingIdentity();
        try {
            if (!noNeedDetectPermission(matchCode)
                    && CTAHelper.hasNoPermissionToQuery(getContext(), TAG)) {
                return 0;
            }
            if (!DeferredExtKt.getOnBlocking(getFuture()).booleanValue()) {
                GLog.d(TAG, "delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture));
                SearchTrackHelper.trackOtherQueryException("delete mFuture:" + DeferredExtKt.getOnBlocking(mFuture), TAG);
                return 0;
            }

            GalleryOpenListConfig.PackageBean packageBean = mOpenListConfig.getAllowedPackageBean(callPackage, callUid);
            if (packageBean == null){
                GLog.d(TAG, "delete callPackage:" + callPackage + " isNotAllow");
                SearchTrackHelper.trackOtherQueryException("delete callPackage:" + callPackage + " isNotAllow", TAG);
                return 0;
            }

            if (matchCode == 9) {
                if(packageBean.getTags() != null && packageBean.getTags().contains("LockedPictures")) {
                    return LockedPicHelper.update(values, selection, selectionArgs);
                }
            } else if(matchCode == 11){
                if(packageBean.getTags() != null && packageBean.getTags().contains("FastCaptures")) {
                    return FastCaptureHelper.update(values, selection, selectionArgs);
                }
            }
            throw new UnsupportedOperationException("update, " + "uri: " + uri + ", callPackage: " + callPackage);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Object counterpart of the String copyOf above; keeps the first newLength values.
     */
    private Object[] copyOf(Object[] original, int newLength) {
        Object[] copy = new Object[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    /**
     * isOcr gives {"ocr":true,"cropArea":{"cropType":0}}; otherwise only coverType is written, for
     * example {"coverType":3}.
     */
    private String createAlbumTagJson(boolean isOcr, int mediaType) {
        JSONObject albumTagJson = new JSONObject();
        try {
            if (isOcr) {
                albumTagJson.put("ocr", true);
                JSONObject cropArea = new JSONObject();
                cropArea.put("cropType", 0);
                albumTagJson.put("cropArea", cropArea);
            } else {
                albumTagJson.put("coverType", mediaType);
            }
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e(TAG, "createAlbumTagJson", e);
        }
        return albumTagJson.toString();
    }

    /**
     * Tag for virtual album rows: coverType plus the isCrop flag under favorite, which fillCursor
     * sets only for the favorites type, giving for example {"coverType":1,"favorite":true}.
     */
    private String createAlbumTagJson(int coverType, boolean isCrop) {
        JSONObject albumTagJson = new JSONObject();
        try {
            albumTagJson.put("coverType", coverType);
            albumTagJson.put("favorite", isCrop);
        } catch (JSONException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "createAlbumTagJson exception");
            GLog.e(TAG, "createAlbumTagJson", e);
        }
        return albumTagJson.toString();
    }

    /**
     * Holds one face: group name, media id, face rectangle, thumbnail width and height, and media
     * type. createAlbumTagJson divides the rectangle by the thumbnail size to get fractions, and
     * getFaceInfo and queryRecommendPerson fill it from cursor columns.
     */
    public static class FaceInfo {
        public String name;
        public long mediaId;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float width;
        public float height;
        public int mediaType;

        public FaceInfo(String mName, long mMediaId, float mLeft, float mTop, float mRight, float mBottom, float mWidth, float mHeight, int mMediaType) {
            this.name = mName;
            this.mediaId = mMediaId;
            this.left = mLeft;
            this.top = mTop;
            this.right = mRight;
            this.bottom = mBottom;
            this.width = mWidth;
            this.height = mHeight;
            this.mediaType = mMediaType;
        }

        public float getRight() {
            return right;
        }

        public int getMediaType() {
            return mediaType;
        }

        public float getWidth() {
            return width;
        }

        public float getLeft() {
            return left;
        }

        public float getHeight() {
            return height;
        }

        public float getTop() {
            return top;
        }

        public String getName() {
            return name;
        }

        public float getBottom() {
            return bottom;
        }

        public long getMediaId() {
            return mediaId;
        }

        public void setRight(float mRight) {
            this.right = mRight;
        }

        public void setMediaType(int mMediaType) {
            this.mediaType = mMediaType;
        }

        public void setWidth(float mWidth) {
            this.width = mWidth;
        }

        public void setLeft(float mLeft) {
            this.left = mLeft;
        }

        public void setHeight(float mHeight) {
            this.height = mHeight;
        }

        public void setMediaId(int mMediaId) {
            this.mediaId = mMediaId;
        }

        public void setName(String mName) {
            this.name = mName;
        }

        public void setBottom(float mBottom) {
            this.bottom = mBottom;
        }

        public void setTop(float mTop) {
            this.top = mTop;
        }
    }

    /**
     * Builds the recommendation cursor for one request. Each kind whose bit is set in mType and
     * whose tag the bean carries is fetched from the suggestion provider and mapped to
     * RECOMMEND_COLUMN_GROUP rows, always in the order year, month, festival, location, person,
     * label, memories. It is an inner class so it can call the outer getForceQuery and
     * createAlbumTagJson.
     */
    public class QueryResult {
        public int recommendFlags = -1;
        // Bit mask of the recommendation kinds to query; -1 means unset.
        public int mType = -1;

        public QueryResult(int flags) {
            recommendFlags = flags;
            mType = flags;
        }
        /**
         * Each label becomes a type 8 row with key '?type=8&name=<name>&extra_names=null', which
         * queryAlbumInfo sends to getAlbumInfoByName as a label lookup; the scene id fills the
         * last column. The provider's row count is appended to logStrBuilder as 'label*n|'.
         */
        public final void queryRecommendLabel(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            try (Cursor cursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/label?" + "force=" + isRefresh}, null)){
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                    int nameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                    int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                    int mediaTypeIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);
                    int sceneIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_SCENE_ID);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        int mediaType = cursor.getInt(mediaTypeIndex);
                        int sceneId = cursor.getInt(sceneIdIndex);
                        String key = PARAM_TYPE_EQUAL + ALBUM_TYPE_LABEL + PARAM_NAME_EQUAL + name + PARAM_EXTRA_NAMES_EQUAL + ALBUM_TAG_EXTRA_NAMES;
                        Uri coverUri = GalleryOpenProvider.getUriById((long) id);
                        String albumTag = createAlbumTagJson(false, mediaType);
                        mc.addRow(new Object[]{ALBUM_TYPE_LABEL, name, key, id, coverUri, count, albumTag, null, null, sceneId});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendLabel: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    logStrBuilder.append("label").append("*").append(cursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendLabel exception");
                GLog.e(TAG, "queryRecommendLabel exception:", e);
            }
        }

        /**
         * Each memory becomes a type 1024 row; for memory 5 the key is
         * '?type=1024&extra_names=&memoryId=5', because PARAM_MEMORY_ID follows
         * PARAM_EXTRA_NAMES_EQUAL directly and leaves extra_names empty. Its subtitle and memory
         * id fill the memories columns.
         */
        public final void queryRecommendMemories(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            try (Cursor cursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/memories?" + "force=" + isRefresh}, null)){
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                    int nameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                    int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                    int memoryIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEMORIES_ID);
                    int memorySubTitleIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEMORIES_SUB_TITLE);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        int memoryId = cursor.getInt(memoryIdIndex);
                        String memorySubTitle = cursor.getString(memorySubTitleIndex);
                        String key = PARAM_TYPE_EQUAL + ALBUM_TYPE_MEMORIES + PARAM_EXTRA_NAMES_EQUAL + PARAM_MEMORY_ID + memoryId;
                        Uri coverUri = GalleryOpenProvider.getUriById((long) id);
                        String albumTag = "";
                        mc.addRow(new Object[]{ALBUM_TYPE_MEMORIES, name, key, id, coverUri, count, albumTag, memorySubTitle, memoryId, null});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendMemories: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    logStrBuilder.append("memory").append("*").append(cursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendMemories exception");
                GLog.e(TAG, "queryRecommendMemories exception:", e);
            }
        }

        /**
         * Each face group becomes a type 2 row whose key
         * '?type=2&name=<group_id>&extra_names=null' leads queryAlbumInfo to getPersonsByGroupId;
         * the cover is the face's media id and the tag is the crop hint from
         * createAlbumTagJson(FaceInfo).
         */
        public final void queryRecommendPerson(Uri uri, MatrixCursor mc, boolean isRefresh, StringBuilder logStrBuilder) {
            try (Cursor clusterCursor = ContextGetter.context.getContentResolver().query(uri, null,null,
                    new String[]{"recommend/person?" + "force=" + isRefresh}, null)){
                if (clusterCursor  != null) {
                    int idIndex = clusterCursor .getColumnIndex("media_id");
                    int groupIndex = clusterCursor .getColumnIndex("group_id");
                    int nameIndex = clusterCursor .getColumnIndex("group_name");
                    int countIndex = clusterCursor .getColumnIndex("count");
                    int rectLeft = clusterCursor .getColumnIndex("rect_left");
                    int rectTop = clusterCursor .getColumnIndex("rect_top");
                    int rectRight = clusterCursor .getColumnIndex("rect_right");
                    int rectBottom = clusterCursor .getColumnIndex("rect_bottom");
                    int thumbWidth = clusterCursor .getColumnIndex("thumb_width");
                    int thumbHeight = clusterCursor .getColumnIndex("thumb_height");
                    int mediaType = clusterCursor .getColumnIndex("media_type");
                    while (clusterCursor .moveToNext()) {
                        long id = clusterCursor .getLong(idIndex);
                        String group = clusterCursor .getString(groupIndex);
                        String name = clusterCursor .getString(nameIndex);
                        int count = clusterCursor .getInt(countIndex);
                        float left = clusterCursor .getFloat(rectLeft);
                        float top = clusterCursor .getFloat(rectTop);
                        float right = clusterCursor .getFloat(rectRight);
                        float bottom = clusterCursor .getFloat(rectBottom);
                        float width = clusterCursor .getFloat(thumbWidth);
                        float height = clusterCursor .getFloat(thumbHeight);
                        int type = clusterCursor .getInt(mediaType);
                        FaceInfo faceInfo = new FaceInfo(name, id, left, top, right, bottom, width, height, type);
                        Uri coverUri = GalleryOpenProvider.getUriById(id);
                        String albumTag = createAlbumTagJson(faceInfo);
                        String key = PARAM_TYPE_EQUAL + PERSON_TYPE + PARAM_NAME_EQUAL + group + PARAM_EXTRA_NAMES_EQUAL + ALBUM_TAG_EXTRA_NAMES;
                        mc.addRow(new Object[]{PERSON_TYPE, name, key, id, coverUri, count, albumTag, null, null, null});
                        GLog.d(TAG, String.format(Locale.ENGLISH, "queryRecommendPerson: name=%s, coverId=%d, count=%d, key=%s, albumTag=%s", name, id, count, key, albumTag));
                    }
                    logStrBuilder.append("person").append("*").append(clusterCursor.getCount()).append("|");
                }
            } catch (Exception e) {
                SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendPerson exception");
                GLog.e(TAG, "queryRecommendPerson exception:", e);
            }
        }

        /**
         * A -1 type or a missing bean or tags returns null before any provider call. isForce comes
         * from force=true in the query args and is sent as force=true or force=false to each
         * sub-query. Example: 224 with tags RecommendYear and RecommendFestival runs year and
         * festival only. sb collects 'kind*ms' timings and sb1 'kind*rows' counts for tracking.
         */
        public Cursor getCursorFromResult(String tag, String queryParam, GalleryOpenListConfig.PackageBean packageBean) {
            if (mType == -1) {
                GLog.d("GalleryOpenProvider", "getCursorFromResult,mType is wrong");
                return null;
            }

            if (packageBean == null || packageBean.getTags() == null) {
                GLog.d("GalleryOpenProvider", "getCursorFromResult,packageBean or packageBean.getTags() is null");
                return null;
            }

            //Uri 路径
            Uri baseUri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
            long timeStart = System.currentTimeMillis(); // 方法起始时间
            MatrixCursor cursor = new MatrixCursor(RECOMMEND_COLUMN_GROUP);

            boolean isForce = getForceQuery(queryParam);
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();

            //最近拍摄·年
            if ((mType & 0x40) != 0 && packageBean.getTags().contains("RecommendYear")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendYear");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/year?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            // Year, month and festival rows all use type 16 with an empty
                            // extra_names, '?type=16&name=<name>&extra_names=', so queryAlbumInfo
                            // sends them to getAlbumInfoByName with the time filter.
                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            // The media type column becomes the row's coverType in the tag.
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendYear: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }

                        sb1.append("year");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    // A failure in one kind is tracked and logged, and the remaining kinds still
                    // run.
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendYear exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendYear exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend year is %d ms",
                        GLog.getTime(start)));

                // The timing entry is written even when the query above failed.
                sb.append("year");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //最近拍摄·月
            if ((mType & 0x20) != 0 && packageBean.getTags().contains("RecommendMonth")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendMonth");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/month?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendMonth: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }

                        sb1.append("month");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendMonth exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendMonth exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend month is %d ms",
                        GLog.getTime(start)));

                sb.append("month");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //节日日期
            if ((mType & 0x80) != 0 && packageBean.getTags().contains("RecommendFestival")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendFestival");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/time/festival?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);
                            int count = cursor1.getInt(countIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);
                            StringBuilder keyBuilder = new StringBuilder();

                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(16).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").toString();
                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);
                            cursor.addRow(new Object[] {16, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "queryRecommendFestival: name=%s, coverId=%d, " +
                                    "count=%d, key=%s, albumTag=%s", name, id,  count, key, albumTag));
                        }
                        sb1.append("festival");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendFestival exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendFestival exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend festival is %d ms",
                        GLog.getTime(start)));

                sb.append("festival");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //地理位置
            if ((mType & 2) != 0 && packageBean.getTags().contains("RecommendLocation")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendLocation");
                long start = System.currentTimeMillis();

                try (Cursor cursor1 = ContextGetter.context.getContentResolver().query(baseUri,
                        null, null, new String[] {"recommend/location?force=" + isForce}, null)) {
                    if (cursor1 != null) {
                        final int idIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                        final int nameIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                        final int countIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                        final int extraNamesIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_EXTRANAMES);
                        final int sortModeIndex = cursor1.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE);

                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(idIndex);
                            String name = cursor1.getString(nameIndex);

                            // Rows with empty names are skipped, but the tracked count below is
                            // the provider's full row count.
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }

                            int count = cursor1.getInt(countIndex);
                            String extraNames = cursor1.getString(extraNamesIndex);
                            int sortMode = cursor1.getInt(sortModeIndex);

                            Uri coverUri = getUriById((long)id);
                            String albumTag = createAlbumTagJson(false, sortMode);

                            StringBuilder keyBuilder = new StringBuilder();
                            // Location keys carry the provider's extra names, which
                            // getAlbumInfoByName expands one entry at a time when they are neither
                            // empty nor 'null'.
                            String key = keyBuilder.append("?").append("type").append("=")
                                    .append(32).append("&")
                                    .append("name").append("=").append(name).append("&")
                                    .append("extra_names").append("=").append(extraNames).toString();
                            cursor.addRow(new Object[] {32, name, key, id, coverUri, count,
                                    albumTag, null, null, null});
                        }
                        sb1.append("location");
                        sb1.append("*").append(cursor1.getCount());
                        sb1.append("|");
                    }
                } catch (Exception e) {
                    SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "queryRecommendLocation exception");
                    GLog.e("GalleryOpenProvider", "queryRecommendLocation exception:", e);
                }

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend location is %d ms",
                        GLog.getTime(start)));

                sb.append("location");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //人物
            if ((mType & 1) != 0 && packageBean.getTags().contains("RecommendPerson")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendPerson");
                long start = System.currentTimeMillis();
                queryRecommendPerson(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend person is %d ms",
                        GLog.getTime(start)));

                sb.append("person");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //标签
            if ((mType & 4) != 0 && packageBean.getTags().contains("RecommendLabel")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendLabel");
                long start = System.currentTimeMillis();
                queryRecommendLabel(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend label is %d ms",
                        GLog.getTime(start)));

                sb.append("label");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            //回忆
            if ((mType & 0x10) != 0 && packageBean.getTags().contains("RecommendMemories")) {
                GTrace.traceBegin("GalleryOpenProvider.RecommendMemories");
                long start = System.currentTimeMillis();
                queryRecommendMemories(baseUri, cursor, isForce, sb1);

                GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for recommend memories is %d ms",
                        GLog.getTime(start)));

                sb.append("memory");
                sb.append("*").append(GLog.getTime(start));
                sb.append("|");
                GTrace.traceEnd();
            }

            GLog.d("GalleryOpenProvider", String.format(Locale.ENGLISH, "time for get recommend cursor is %d ms",
                    GLog.getTime(timeStart)));

            // Drops the trailing separator from both tracking strings.
            if (-1 != sb1.lastIndexOf("|")) {
                sb1.deleteCharAt(sb1.lastIndexOf("|"));
            }

            if (-1 != sb.lastIndexOf("|")) {
                sb.deleteCharAt(sb.lastIndexOf("|"));
            }

            //OPA用户使用情况 --- 专辑API耗时 --- 调用
            OpenAbilityTrackHelper helper = OpenAbilityTrackHelper.INSTANCE;
            // Status '1' is tracked whatever the sub-queries returned.
            helper.trackOpenAbilityCall(
                    helper.buildCommonParamMap(
                            "QueryAlbums",
                            tag,
                            SearchTrackHelper.providerCallPackage,
                            "1",
                            "",
                            String.valueOf(GLog.getTime(timeStart))
                    ),
                    helper.buildGetRecommendAlbumParamMap(sb.toString(), "", sb1.toString()));

            cursor.moveToPosition(-1);
            return cursor;
        }

        // Throws any throwable without requiring it to be declared by the caller.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable t)
                throws T {
            throw (T) t;
        }
    }

    /**
     * Handles only searchInfo (code 13), after storage-read permission and the allow-list;
     * checkQueryPermission gets 13 as its third argument, so the CTAHelper test applies here.
     */
    @SuppressLint("getLastPathSegmentRisk")
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal) {
        long startTime = System.currentTimeMillis();
        GLog.d(TAG, "query, uriInfo: " + uri
                + " " + uri.getPath()
                + " " + uri.getQuery()
                + " " + uri.getAuthority()
                + " " + uri.getHost()
                + " " + uri.getScheme()
                + " " + uri.getLastPathSegment()
                + " getPathSegments=" + uri.getPathSegments());
        final String callPackage = getCallPackage();
        final int callUid = Binder.getCallingUid();
        if(!checkReadExternalPermission(getContext(), callPackage)){
            return null;
        }
        SearchTrackHelper.providerCallPackage = callPackage;
        final long token = Binder.clearCallingIdentity();
        try {
            // Codes other than 13 leave the try without returning; ContentProvider's default
            // Bundle query then unpacks selection, args and sort order and calls the five-argument
            // query above, which runs its own checks again.
            int matchCode = URI_MATCHER.match(uri);
            if (matchCode == 13) {
                GalleryOpenListConfig.PackageBean packageBean = checkQueryPermission(callPackage, callUid, matchCode);
                if (packageBean == null) {
                    return null;
                } else {
                    return querySearchInfo(projection, queryArgs, packageBean);
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "GalleryOpenProvider query exception");
            GLog.e(TAG,"query exception", e);
        } finally {
            long costTime= GLog.getTime(startTime);
            String timeCost = String.format(Locale.ENGLISH, "time for this query is %d ms", costTime);
            GLog.d(TAG, timeCost);
            Binder.restoreCallingIdentity(token);
        }
        // Other uris and failed searches fall back to the default query, with the caller's identity restored
        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    /**
     * A missing type parameter (-1) maps to 3, as does any value other than 1 and 2.
     */
    private int getSupportMediaType(int mediaType) {
        int result;
        switch (mediaType) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                result = 3;
                break;
        }
        return result;
    }

    /**
     * Codes 9, 11 and 12 (locked pictures, fast captures, share) skip the CTAHelper check; insert,
     * update and delete still require the allow-list and tags for them.
     */
    private boolean noNeedDetectPermission(int matchCode) {
        return matchCode == 9
                || matchCode == 11
                || matchCode == 12;
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Static bridges to the lambda bodies of onCreate and getFuture
    public static void invokeOnCreateLambda(GalleryOpenProvider arg0, TaskCollector arg1, int arg2) { arg0.onCreateTask(arg1, arg2); }

    public static Boolean invokeGetFutureLambda(GalleryOpenProvider arg0, CoroutineScope arg1, Continuation arg2) { return arg0.getFutureTask(arg1, arg2); }
}
