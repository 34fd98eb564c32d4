/*
 * Holds the shared URIs, path segments, column names and query keys for the gallery's search
 * suggestion provider, plus two helpers that talk to it. Suggestion and cache URIs are built under
 * AUTHORITY. The label, face, memories and album-name URIs come from the gallery stores, and the
 * image and video URIs from MediaStore. Callers append a recommend path to SEARCH_SUGGESTION_URI
 * and pass that same path, with a query string, as the selection argument, as
 * updateLocationAlbumSet does. notifyLocationRecommendDirty only signals observers, while
 * updateLocationAlbumSet makes a forced query and throws the result away.
 */
package com.oplus.gallery.business_lib.model.data.base.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.foundation.database.store.ConfigStore
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object SearchSuggestionProviderUtil {
    const val TAG = "SearchSuggestionProviderUtil"

    const val AUTHORITY = "com.oplus.gallery.searchpage.provider.searchsuggestionprovider"

    const val GALLERY_OPEN_PROVIDER_AUTHORITY = "com.open.gallery.smart.provider"

    @JvmField
    val BASE_URI: Uri = Uri.parse("content://${AUTHORITY}")

    @JvmField
    val LOCAL_LABEL_URI: Uri = GalleryStore.ScanLabel.getContentUri()

    @JvmField
    val LOCAL_FACE_URI: Uri = GalleryStore.ScanFace.getContentUri()

    @JvmField
    val LOCAL_IMAGE_URI: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @JvmField
    val LOCAL_VIDEO_URI: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @JvmField
    val SEARCH_SUGGESTION_URI: Uri = Uri.parse("content://${AUTHORITY}/suggestions")

    @JvmField
    val BACKGROUND_COLLECT_URI: Uri = Uri.parse("content://${AUTHORITY}/backgroundcollect")

    @JvmField
    val LOCAL_MEMORIES_URI: Uri = GalleryStore.MemoriesSet.getContentUri()

    @JvmField
    val LOCAL_ALBUM_NAME_URI: Uri = ConfigStore.AlbumNameMultiLang.getContentUri()

    @JvmField
    val BACKGROUND_COLLECT_COMPLETE_URI: Uri = Uri.parse("content://${AUTHORITY}/backgroundcollectcomplete")

    @JvmField
    val RECOMMEND_CACHE_UPDATE_COMPLETE_URI: Uri = Uri.parse("content://${AUTHORITY}/recommendcacheupdatecomplete")

    /**
     * This URI and LOCALE_CHANGE_RECOMMEND_UPDATING_URI share the recommendcaching prefix and
     * differ only in their last segment.
     */
    @JvmField
    val SD_MOUNT_RECOMMEND_UPDATING_URI: Uri = Uri.parse("content://${AUTHORITY}/recommendcaching/sdmount")

    @JvmField
    val SEARCH_WHITE_LIST_DOWNLOAD_URI: Uri = Uri.parse("content://${AUTHORITY}/downloadwhitelist")

    @JvmField
    val LOCALE_CHANGE_RECOMMEND_UPDATING_URI: Uri = Uri.parse("content://${AUTHORITY}/recommendcaching/locale")

    @JvmField
    val KEYWORD_CACHE_OPEN_URI: Uri = Uri.parse("content://${GALLERY_OPEN_PROVIDER_AUTHORITY}/keywordcache/external")

    // recommend type

    const val QUERY_RECOMMEND_YEAR = "recommend/time/year"
    /**
     * The filter variants sit under recommend/filter/ while the plain ones do not, so a path must
     * match one of these strings exactly.
     */
    const val QUERY_RECOMMEND_FESTIVAL = "recommend/time/festival"
    const val QUERY_RECOMMEND_MONTH = "recommend/time/month"
    const val QUERY_RECOMMEND_FILTER_TIME = "recommend/filter/time"
    const val QUERY_RECOMMEND_LOCATION = "recommend/location"
    const val QUERY_RECOMMEND_FILTER_LOCATION = "recommend/filter/location"
    const val QUERY_RECOMMEND_MEMORIES = "recommend/memories"
    const val QUERY_RECOMMEND_PERSON = "recommend/person"
    const val QUERY_RECOMMEND_LABEL = "recommend/label"
    const val QUERY_RECOMMEND_FILTER_LABEL = "recommend/filter/label"
    const val QUERY_RECOMMEND_FILTER_GUIDE_LABEL = "recommend/filter/guidelabel"
    const val QUERY_RECOMMEND_FILTER_PERSON = "recommend/filter/person"
    const val QUERY_RECOMMEND_FILTER_OCR = "recommend/filter/ocr"
    const val QUERY_RECOMMEND_FILTER_FILENAME = "recommend/filter/filename"
    const val QUERY_RECOMMEND_FILTER_ALBUM = "recommend/filter/album"
    const val QUERY_RECOMMEND_FILTER_MEMORIES = "recommend/filter/memories"
    const val QUERY_RECOMMEND_RECENTLY_ADDED = "recommend/recently/added"
    const val QUERY_RECOMMEND_FILTER_MULTI_LABEL = "recommend/filter/multilabel"
    const val QUERY_RECOMMEND_CACHE = "recommend/cache"

    const val QUERY_ALL_DIMENSIONS = "all/dimensions"

    //查询返回字段
    const val COLUMN_SCENE_ID = "scene_id"
    const val COLUMN_DATE = "date"
    const val COLUMN_COUNT = "count"
    /**
     * COLUMNNAME and SEARCH_RESULT_NAME are both "name", and COLUMN_ID and SEARCH_RESULT_ID are
     * both "_id", so either constant finds the same cursor column.
     */
    const val COLUMNNAME = "name"
    const val COLUMN_MEMORIES_ID = "memory_id"
    const val COLUMN_MEMORIES_SUB_TITLE = "memory_sub_title"
    const val COLUMN_DATETAKEN = "datetaken"
    const val COLUMN_ID = "_id"
    const val COLUMN_EXTRANAMES = "extra_names"
    const val COLUMNCACHE = "cache"
    const val COLUMN_MEDIA_TYPE = "media_type"

    //gallery query param, key
    const val QUERY_INPUT = "input"
    /**
     * KEYWORD and SUGGESTION_SELECTION_KEYWORD hold the same string, and updateLocationAlbumSet
     * passes KEYWORD as its selection.
     */
    const val KEYWORD = "keyword"
    const val QUERY_LABEL_ID = "label_id"
    const val QUERY_OCR = "ocr"
    const val QUERY_FORCE = "force"
    const val QUERY_LOCATION = "location"
    const val QUERY_TIME = "time"
    const val QUERY_LABEL = "label"
    const val QUERY_PERSON = "person"
    const val SUGGESTION_SELECTION_KEYWORD = "keyword"
    const val SUGGESTION_SELECTION_SLOT_FILTER = "slot-filter"
    /**
     * This string is used as a split pattern, and a slash has no special regex meaning, so it
     * splits on each literal slash.
     */
    const val SLOT_FILTER_SPLT_REGEX = "/"
    const val FIXEDCOVER = "fixedCover"
    const val QUERY_LOCATIONTYPE = "locationType"
    const val QUERY_GROUPID = "groupId"
    const val QUERY_BUCKETID = "bucketId"
    const val QUERY_MEMORYID = "memoryId"

    // suggest query result
    const val SEARCH_RESULT_ID = "_id"
    const val SEARCH_RESULT_COVER_ID = "cover_id"
    const val SEARCH_RESULT_COVER_GALLERY_ID = "cover_gallery_id"
    const val SEARCH_RESULT_COVER_MEMORIES_ID = "cover_memories_id"
    const val SEARCH_RESULT_COVER_PERSON_ID = "cover_person_id"
    const val SEARCH_RESULT_NAME = "name"
    const val SEARCH_RESULT_LIST = "result_list"
    const val SEARCH_RESULT_COUNT = "count"
    const val SEARCH_RESULT_GALLERY_COUNT = "gallery_count"
    const val SEARCH_RESULT_ID_LIST = "id_list"
    const val SEARCH_RESULT_GALLERY_ID_LIST = "gallery_id_list"
    const val SEARCH_RESULT_TYPE = "type"
    const val SEARCH_RESULT_ALBUM_TYPE = "album_type"
    const val SEARCH_RESULT_DATE_TAKEN = "datetaken"
    const val SEARCH_RESULT_KEYWORD_ENTRIES = "keyword_entries" // 需要自动补全展示的关键字结果

    //recommend cache state
    const val RECOMMEND_NO_CACHE = 0
    const val RECOMMEND_HAS_CACHE = 1

    /**
     * This is a Double equal to 1,000,000, so arithmetic that uses it produces a Double.
     */
    const val RESERVED_BIT = 1000000.toDouble()

    @JvmStatic
    @JvmName("notifyLocationRecommendDirty")
    fun notifyLocationRecommendDirty(context: Context) {
        // The observer argument is null, so no observer is left out; only listeners registered on
        // this URI, or on a parent URI with descendant notification, receive it.
        context.contentResolver.notifyChange(LOCALE_CHANGE_RECOMMEND_UPDATING_URI, null)
    }

    @JvmStatic
    @JvmName("updateLocationAlbumSet")
    fun updateLocationAlbumSet(context: Context) {
        // 强制刷新位置类搜索推荐缓存
        val url = Uri.withAppendedPath(SEARCH_SUGGESTION_URI, QUERY_RECOMMEND_LOCATION)
        var cursor: Cursor? = null
        try {
            // The selection is the bare string "keyword", and its single argument is
            // "recommend/location?force=true", so the force flag travels in the selection argument
            // rather than in the URI. The returned cursor is never read, so the call is made only
            // for what the provider does when queried.
            cursor = context.contentResolver.query(url, null, KEYWORD, arrayOf("${QUERY_RECOMMEND_LOCATION}?${QUERY_FORCE}=true"), null)
        } catch (e: Exception) {
            GLog.e(TAG, "updateLocationAlbumSet, exception:", e)
        } finally {
            // This runs on every path, including when the query threw or returned null and cursor
            // is still null.
            IOUtils.closeQuietly(cursor)
        }
    }
}
