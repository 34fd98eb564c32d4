/*
 * Top-level helpers for the album and bucket cache tables and for the sync that fills them. They
 * turn `AlbumEntry` and `BucketEntry` into `ContentValues`, build SQL conditions that test values
 * inside JSON array columns, and map column names to cursor indices so rows can be read without
 * repeated lookups. Sync state lives in SharedPreferences through `SPUtils`: a generation marker,
 * an interrupt flag and a JSON map of CShot albums, each read and written on a worker thread. One
 * lazily created `HandlerThread` is handed to every caller, and a cover rule plus a cover-based
 * sort order the albums.
 */
package com.oplus.gallery.foundation.database.album

import android.content.ContentValues
import android.database.Cursor
import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.SortComparator
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.database.trigger.operator.entry.CShotAlbum
import com.oplus.gallery.foundation.database.util.CacheDBCustomFuncManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import org.json.JSONArray
import java.util.Collections

/**
 * Preference file and key shared by `saveCShotAlbumMap` and `loadCShotAlbumMap`; renaming either
 * loses the stored map.
 */
private const val CSHOT_CACHE_SP_NAME = "CShotCacheSPName"
private const val CSHOT_CACHE_SP_KEY = "cshotCache"

/**
 * One preference file holds both the interrupt flag and the generation marker, under separate
 * keys.
 */
private const val ALBUM_CACHE_SYNC_SP_NAME = "albumCacheSync"
private const val ALBUM_CACHE_SYNC_KEY_INTERRUPT = "interruptAlbumsSync"
private const val ALBUM_CACHE_SYNC_KEY_GENERATION_MODIFIED = "generationModified"

/**
 * Returned by `loadGenerationModified` when no marker has been saved.
 */
private const val ALBUM_CACHE_SYNC_GENERATION_MODIFIED_DEFAULT = -1L

/**
 * Album table column names, used by both `buildAlbumContentValues` and
 * `getAlbumTableColumnIndexMap`, so a column added to one must be added to the other.
 */
private const val KEY_ALBUM_ID = "album_id"
private const val KEY_ALBUM_PATH = "album_path"
private const val KEY_ALBUM_NAME = "display_name"
private const val KEY_BUCKET_IDS = "bucket_ids"
private const val KEY_BUCKET_PATHS = "bucket_paths"
private const val KEY_ITEM_SORT_TYPE = "item_sort_type"
private const val KEY_TOTAL_COUNT = "total_count"
private const val KEY_TRASHED_COUNT = "trashed_count"
private const val KEY_DATE_MODIFIED = "date_modified"
private const val KEY_DATE_TAKEN = "date_taken"
private const val KEY_FLAGS = "flags"
private const val KEY_ORDERED_POSITION = "ordered_position"
private const val KEY_ORDERED_SUB_POSITION = "ordered_sub_position"
private const val KEY_COVER_INFO = "cover_info"

/**
 * Bucket table column names, shared by `buildBucketContentValues` and
 * `getBucketTableColumnIndexMap`.
 */
private const val KEY_IMAGE_COUNT = "image"
private const val KEY_BUCKET_ID = "bucket_id"
private const val KEY_BUCKET_PATH = "bucket_path"
private const val KEY_BUCKET_COUNT = "count"
private const val KEY_LOCAL_IMAGE = "local_image"
private const val KEY_LOCAL_VIDEO = "local_video"
private const val KEY_GIF = "gif"
private const val KEY_JPEG = "jpeg"
private const val KEY_HEIF = "heif"

/**
 * Column names expected in the cursor that `getCountAndCoverColumnIndexMap` indexes.
 */
private const val CAMERA_KEY_ID = "_id"
private const val CAMERA_KEY_DATA = "_data"
private const val CAMERA_KEY_DATE_MODIFIED = "date_modified"
private const val CAMERA_KEY_DATE_TAKEN = "datetaken"
private const val CAMERA_KEY_IS_TRASHED = "is_trashed"
private const val CAMERA_KEY_CAMERA_COUNT = "totalCount"
private const val CAMERA_KEY_CAMERA_IMG_COUNT = "imgCount"
private const val CAMERA_KEY_CAMERA_IMG_LOCAL_COUNT = "imgLocalCount"
private const val CAMERA_KEY_CAMERA_VIDEO_LOCAL_COUNT = "videoLocalCount"
private const val CAMERA_KEY_CAMERA_GIF_COUNT = "gifCount"
private const val CAMERA_KEY_CAMERA_JPEG_COUNT = "jpegCount"
private const val CAMERA_KEY_CAMERA_HEIF_COUNT = "heifCount"
private const val CAMERA_KEY_CAMERA_TRASHED_COUNT = "trashedCount"

private const val TAG = "AlbumSetSyncUtil"

/**
 * Kotlin's default `lazy` is synchronized, so concurrent first calls still create a single thread,
 * and nothing is created until the first `getSyncAlbumCacheHandlerThread` call.
 */
private val syncAlbumCacheThreadLazy = lazy(SyncHandlerThreadFactory)

/**
 * build album contentValues
 */
internal fun buildAlbumContentValues(albumEntry: AlbumEntry): ContentValues = ContentValues().apply {
    put(KEY_ALBUM_ID, albumEntry.albumId)
    put(KEY_ALBUM_PATH, albumEntry.albumPath)
    put(KEY_ALBUM_NAME, albumEntry.albumName)
    put(KEY_ITEM_SORT_TYPE, albumEntry.itemSortType)
    with(albumEntry) {
        // An empty bucket list or set leaves the key out instead of storing "[]", so an update
        // keeps the column's old value and an insert gets the column default.
        if (bucketIdList.isNotEmpty()) {
            put(KEY_BUCKET_IDS, JsonUtil.toJson(bucketIdList))
        }
        if (bucketPathSet.isNotEmpty()) {
            put(KEY_BUCKET_PATHS, JsonUtil.toJson(bucketPathSet))
        }
    }

    put(KEY_TOTAL_COUNT, albumEntry.totalCount)
    put(KEY_TRASHED_COUNT, albumEntry.trashedCount)
    put(KEY_FLAGS, albumEntry.flags)
    put(KEY_ORDERED_POSITION, albumEntry.orderedPosition)
    put(KEY_ORDERED_SUB_POSITION, albumEntry.orderedSubPosition)
    put(KEY_DATE_TAKEN, albumEntry.dateTaken)
    put(KEY_DATE_MODIFIED, albumEntry.dateModified)
    // Unlike the bucket columns, a null cover item is written explicitly, so the column is cleared
    // on update.
    put(KEY_COVER_INFO, albumEntry.coverItem?.buildCoverJsonArr())
}

/**
 * `inputArg` is pasted into the SQL text unescaped, so callers must pass a "?" placeholder or an
 * already quoted literal. The fallback is true when any element of the JSON array in `column`
 * equals it.
 */
internal fun getJsonColumSqlCondition(column: String, inputArg: String): String {
    return if (CacheDBCustomFuncManager.isUseCustomFuncForSqlJson()) {
        CacheDBCustomFuncManager.invokeArrayIntersectsIgnoreCase(column, inputArg) + " = '1'"
    } else {
        "EXISTS (SELECT 1 FROM JSON_EACH($column) AS item WHERE item.value=$inputArg)"
    }
}

/**
 * Appends bind values to `outSelectionArgs` in the same order as the "?" placeholders in the
 * returned SQL. This consumes `inputArgs`, so the iterator cannot be reused afterwards.
 */
internal fun <A> getJsonColumSqlCondition(
    column: String,
    inputArgs: Iterator<A>,
    outSelectionArgs: MutableList<String>
): String {
    if (CacheDBCustomFuncManager.isUseCustomFuncForSqlJson()) {
        // Joins every value into one string: for values 3 and 7 this gives "3_,_7", which is bound
        // to a single "?".
        val itemListInfo = StringBuilder().run {
            val iterator: Iterator<A> = inputArgs
            while (iterator.hasNext()) {
                append(iterator.next().toString())
                if (iterator.hasNext()) {
                    append("_,_")
                }
            }
            toString()
        }

        // Exactly one bind value is added on this path, even when the iterator is empty, in which
        // case it is "".
        outSelectionArgs.add(itemListInfo)
        val sqlCondition = CacheDBCustomFuncManager.invokeArrayIntersectsIgnoreCase(column, "?")
        return "$sqlCondition = '1'"
    } else {
        return LogStringHelper.appendStringAndChar(
            LogTextBuilderUtils.newBuilderWithTriple("EXISTS (SELECT 1 FROM JSON_EACH(", column, ") AS item WHERE "),
            StringBuilder().run {
                // Builds one placeholder per value. For 3 and 7 the clause is "item.value COLLATE
                // NOCASE=? OR item.value COLLATE NOCASE=?", with "3" and "7" added as arguments.
                if (inputArgs.hasNext()) {
                    val iterator = inputArgs
                    while (iterator.hasNext()) {
                        outSelectionArgs.add(iterator.next().toString())
                        append("item.value COLLATE NOCASE=?")
                        if (iterator.hasNext()) {
                            append(" OR ")
                        }
                    }
                    toString()
                } else {
                    "item.value=null"
                }
            },
            ')'
        )
    }
}

/**
 *  Convert [Cursor] to Map<String, Int>
 *
 *  This way is instead of calling **getColumnIndex()** each time.
 */
internal fun getAlbumTableColumnIndexMap(cursor: Cursor): Map<String, Int> {
    // Each `putAndGetColumnIndex` call receives the index produced by the previous call and the
    // name of the next column. The value for `KEY_COVER_INFO` is stored by hand at the end, so a
    // new column must be spliced into this chain in order. A column missing from the cursor gets
    // `getColumnIndex`'s -1.
    val tableEntryMap0 = mutableMapOf<String, Int>()
    tableEntryMap0[KEY_ALBUM_ID] = cursor.getColumnIndex(KEY_ALBUM_ID)
    val tableEntryMap1 = with(
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_ALBUM_PATH, cursor.getColumnIndex(KEY_ALBUM_PATH), cursor, KEY_ALBUM_NAME)
    ) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_ALBUM_NAME, this, cursor, KEY_BUCKET_IDS)
    }
    val tableEntryMap2 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_BUCKET_IDS, tableEntryMap1, cursor, KEY_BUCKET_PATHS)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_BUCKET_PATHS, this, cursor, KEY_ITEM_SORT_TYPE)
    }
    val tableEntryMap3 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_ITEM_SORT_TYPE, tableEntryMap2, cursor, KEY_TOTAL_COUNT)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_TOTAL_COUNT, this, cursor, KEY_TRASHED_COUNT)
    }
    val tableEntryMap4 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_TRASHED_COUNT, tableEntryMap3, cursor, KEY_FLAGS)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_FLAGS, this, cursor, KEY_ORDERED_POSITION)
    }
    val tableEntryMap5 = with(
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_ORDERED_POSITION, tableEntryMap4, cursor, KEY_ORDERED_SUB_POSITION)
    ) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_ORDERED_SUB_POSITION, this, cursor, KEY_DATE_TAKEN)
    }
    val tableEntryMap6 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_DATE_TAKEN, tableEntryMap5, cursor, KEY_DATE_MODIFIED)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_DATE_MODIFIED, this, cursor, KEY_COVER_INFO)
    }
    // The last column has no following name, so its index is stored directly.
    tableEntryMap0[KEY_COVER_INFO] = tableEntryMap6
    return tableEntryMap0
}

/**
 * Same chained pattern for the bucket table, ending with `KEY_HEIF`.
 */
internal fun getBucketTableColumnIndexMap(cursor: Cursor): Map<String, Int> {
    val tableEntryMap0 = mutableMapOf<String, Int>()
    tableEntryMap0[KEY_BUCKET_ID] = cursor.getColumnIndex(KEY_BUCKET_ID)
    val tableEntryMap1 = with(
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_BUCKET_PATH, cursor.getColumnIndex(KEY_BUCKET_PATH), cursor, KEY_BUCKET_COUNT)
    ) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_BUCKET_COUNT, this, cursor, KEY_IMAGE_COUNT)
    }
    val tableEntryMap2 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_IMAGE_COUNT, tableEntryMap1, cursor, KEY_LOCAL_IMAGE)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_LOCAL_IMAGE, this, cursor, KEY_LOCAL_VIDEO)
    }
    val tableEntryMap3 = with(AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_LOCAL_VIDEO, tableEntryMap2, cursor, KEY_GIF)) {
        AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_GIF, this, cursor, KEY_JPEG)
    }
    val tableEntryMap4 = AiUnitUtils.putAndGetColumnIndex(tableEntryMap0, KEY_JPEG, tableEntryMap3, cursor, KEY_HEIF)
    tableEntryMap0[KEY_HEIF] = tableEntryMap4
    return tableEntryMap0
}

@WorkerThread
internal fun saveGenerationModified(generationModified: Long) {
    // Overwrites the previous marker; `loadGenerationModified` reads it back.
    SPUtils.setLong(
        ContextGetter.context,
        ALBUM_CACHE_SYNC_SP_NAME,
        ALBUM_CACHE_SYNC_KEY_GENERATION_MODIFIED,
        generationModified
    )
}

/**
 * Returns -1 until `saveGenerationModified` has stored a value.
 */
@WorkerThread
internal fun loadGenerationModified(): Long = SPUtils.getLong(
    ContextGetter.context,
    ALBUM_CACHE_SYNC_SP_NAME,
    ALBUM_CACHE_SYNC_KEY_GENERATION_MODIFIED,
    ALBUM_CACHE_SYNC_GENERATION_MODIFIED_DEFAULT
)

/**
 * true if it is CShotInCamera, otherwise false
 */
internal fun isCShotInCamera(rootPath: String): Boolean {
    // A case-insensitive exact match on either camera path; a subfolder of the camera directory
    // returns false.
    return (rootPath.equals(Dir.CAMERA.internalPath, ignoreCase = true) ||
        rootPath.equals(Dir.CAMERA.externalPath, ignoreCase = true))
}

/**
 * Every caller gets the same thread instance, created on the first call.
 */
internal fun getSyncAlbumCacheHandlerThread(): HandlerThread = syncAlbumCacheThreadLazy.value

/**
 * Whether to use the old order time: true when the first API level is below V.
 */
internal fun isUseOldOrderTime(): Boolean = !ApiLevelUtil.isFirstApiLevelAtLeastV()

/**
 * Get path of CShotInAlbum path if need, others null
 */
internal fun getCShotInAlbumDirPath(data: String, cShotInAlbumDirPaths: Array<out String?>): String? {
    // The first matching prefix in array order wins. With paths ["/a", "/a/b"] and data
    // "/a/b/c.jpg" it returns "/a". The check is a plain string prefix, so "/a" also matches
    // "/ab/x.jpg". Empty data returns null.
    if (!TextUtils.isEmpty(data)) {
        cShotInAlbumDirPaths.forEach {
            if (it != null && data.startsWith(it)) {
                return it
            }
        }
    }
    return null
}

/**
 * Save CShot map info to SharedPref
 */
@WorkerThread
internal fun saveCShotAlbumMap(cShotMap: Map<Int, CShotAlbum>) {
    // If serialization fails, the error is logged and nothing is stored. A null or empty JSON
    // string also skips the write, so any previously saved map stays in place.
    runCatching {
        JsonUtil.toJson(cShotMap)?.takeIf {
            it.isNotEmpty()
        }?.let {
            SPUtils.setString(
                ContextGetter.context,
                CSHOT_CACHE_SP_NAME,
                CSHOT_CACHE_SP_KEY,
                it
            )
        }
    }.onFailure {
        GLog.e(TAG, "saveCShotAlbumMap  exception,", it)
    }
}

/**
 * Load CShot albums from SP
 */
@WorkerThread
internal fun loadCShotAlbumMap(): Map<Int, CShotAlbum> {
    // The `return` inside `runCatching` leaves the whole function. A missing preference gives an
    // empty map, and any exception falls through to the empty map at the end.
    runCatching {
        return SPUtils.getString(
            ContextGetter.context,
            CSHOT_CACHE_SP_NAME,
            CSHOT_CACHE_SP_KEY,
            null
        )?.let {
            GLog.d(TAG, 5) {
                LogTextBuilderUtils.newLogBuilder("loadCShotAlbumMap: ").append(it).toString()
            }
            // The anonymous `TypeToken` keeps the `Int` and `CShotAlbum` type arguments for Gson.
            // A null parse result is turned into an empty map.
            return JsonUtil.fromJson(it, object : TypeToken<Map<Int, CShotAlbum>>() {}) ?: Collections.emptyMap()
        } ?: Collections.emptyMap()
    }.onFailure {
        GLog.e(TAG, "loadCShotAlbumMap exception", it)
    }
    return Collections.emptyMap()
}

/**
 * save interrupt flag to SP
 */
@WorkerThread
internal fun saveAlbumCacheDiffSyncFlag(isInterrupt: Boolean) {
    // Persists the interrupt flag; `isInterruptAlbumCacheDiffSync` reads it back.
    SPUtils.setBoolean(
        ContextGetter.context,
        ALBUM_CACHE_SYNC_SP_NAME,
        ALBUM_CACHE_SYNC_KEY_INTERRUPT,
        isInterrupt
    )
}

/**
 * query interrupt flag from SP
 */
@WorkerThread
internal fun isInterruptAlbumCacheDiffSync(): Boolean {
    // Returns false until a flag has been saved.
    return SPUtils.getBoolean(
        ContextGetter.context,
        ALBUM_CACHE_SYNC_SP_NAME,
        ALBUM_CACHE_SYNC_KEY_INTERRUPT,
        false
    )
}

/**
 * convert string to bucketIdList
 */
internal fun convertToBucketIdList(bucketIdsJson: String): List<Int> {
    // Bad JSON or an empty array yields an empty list. An error partway keeps the items already
    // read: "[1,2,\"x\"]" returns [1, 2], because `getInt` throws on "x".
    val topIdList = mutableListOf<Int>()

    runCatching {
        JSONArray(bucketIdsJson).takeIf { jsonIdsArray ->
            jsonIdsArray.length() > 0
        }?.apply {
            for (index in 0 until this.length()) {
                topIdList.add(getInt(index))
            }
        }
    }.onFailure {
        GLog.e(TAG, it) {
            LogTextBuilderUtils.newLogBuilder("getBucketIds: ").append(bucketIdsJson).toString()
        }
    }
    return topIdList
}

/**
 * convert string to bucketPathList
 */
internal fun convertToBucketPathList(bucketPathsJson: String): List<String> {
    // Same rules as `convertToBucketIdList`: parse errors are logged, and items read before the
    // error are returned.
    val topPathList = mutableListOf<String>()

    runCatching {
        JSONArray(bucketPathsJson).takeIf { jsonPathsArray ->
            jsonPathsArray.length() > 0
        }?.apply {
            for (index in 0 until this.length()) {
                this.getString(index)?.let {
                    topPathList.add(it)
                }
            }
        }
    }.onFailure {
        GLog.e(TAG, it) {
            LogTextBuilderUtils.newLogBuilder("getBucketPaths: ").append(bucketPathsJson).toString()
        }
    }

    return topPathList
}

/**
 * build bucket contentValues
 */
internal fun buildBucketContentValues(entry: BucketEntry): ContentValues = ContentValues().apply {
    // Writes every bucket column unconditionally, including zero counts.
    put(KEY_BUCKET_ID, entry.bucketId)
    put(KEY_BUCKET_PATH, entry.bucketPath)
    put(KEY_BUCKET_COUNT, entry.count)
    put(KEY_IMAGE_COUNT, entry.imageCount)
    put(KEY_LOCAL_IMAGE, entry.imageLocalCount)
    put(KEY_LOCAL_VIDEO, entry.videoLocalCount)
    put(KEY_GIF, entry.gifCount)
    put(KEY_JPEG, entry.jpegCount)
    put(KEY_HEIF, entry.heifCount)
}

/**
 * Same chained pattern for the camera count-and-cover cursor, ending with `CAMERA_KEY_IS_TRASHED`.
 */
internal fun getCountAndCoverColumnIndexMap(cursor: Cursor): Map<String, Int> {
    val cursorTableMap0 = mutableMapOf<String, Int>()
    cursorTableMap0[CAMERA_KEY_CAMERA_TRASHED_COUNT] = cursor.getColumnIndex(CAMERA_KEY_CAMERA_TRASHED_COUNT)
    val cursorTableMap1 = with(
        AiUnitUtils.putAndGetColumnIndex(
            cursorTableMap0, CAMERA_KEY_CAMERA_COUNT, cursor.getColumnIndex(CAMERA_KEY_CAMERA_COUNT), cursor, CAMERA_KEY_CAMERA_IMG_COUNT
        )
    ) {
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_CAMERA_IMG_COUNT, this, cursor, CAMERA_KEY_CAMERA_IMG_LOCAL_COUNT)
    }
    val cursorTableMap2 = with(
        AiUnitUtils.putAndGetColumnIndex(
            cursorTableMap0, CAMERA_KEY_CAMERA_IMG_LOCAL_COUNT, cursorTableMap1, cursor, CAMERA_KEY_CAMERA_VIDEO_LOCAL_COUNT
        )
    ) {
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_CAMERA_VIDEO_LOCAL_COUNT, this, cursor, CAMERA_KEY_CAMERA_GIF_COUNT)
    }
    val cursorTableMap3 = with(
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_CAMERA_GIF_COUNT, cursorTableMap2, cursor, CAMERA_KEY_CAMERA_JPEG_COUNT)
    ) {
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_CAMERA_JPEG_COUNT, this, cursor, CAMERA_KEY_CAMERA_HEIF_COUNT)
    }
    val cursorTableMap4 = with(
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_CAMERA_HEIF_COUNT, cursorTableMap3, cursor, CAMERA_KEY_ID)
    ) {
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_ID, this, cursor, CAMERA_KEY_DATA)
    }
    val cursorTableMap5 = with(
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_DATA, cursorTableMap4, cursor, CAMERA_KEY_DATE_MODIFIED)
    ) {
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_DATE_MODIFIED, this, cursor, CAMERA_KEY_DATE_TAKEN)
    }
    val cursorTableMap6 =
        AiUnitUtils.putAndGetColumnIndex(cursorTableMap0, CAMERA_KEY_DATE_TAKEN, cursorTableMap5, cursor, CAMERA_KEY_IS_TRASHED)
    cursorTableMap0[CAMERA_KEY_IS_TRASHED] = cursorTableMap6
    return cursorTableMap0
}

/**
 * 替换封面条件:
 * 1. 当前封面不能是自定义封面
 * 2. coverInfo时间>当前封面时间
 * 3. coverInfo时间=当前封面时间&&coverInfo的id>当前封面的id
 */
fun CoverItem.shouldReplaceCoverInfo(coverItem: CoverItem?, timeType: Int): Boolean {
    // Returns false for a null candidate and whenever the current cover is custom. Otherwise the
    // later time wins, and equal times fall back to the larger id: with both times at 100 and ids
    // 5 versus 9, it returns true.
    if (coverItem == null) {
        return false
    }
    if (isCustom) {
        return false
    }

    val selfValue: Long = getCoverTime(timeType)
    val newItemValue: Long = coverItem.getCoverTime(timeType)

    if (selfValue > newItemValue) {
        return false
    } else if (selfValue < newItemValue) {
        return true
    }

    return id < coverItem.id
}

fun <T : AlbumEntry> sortAlbumsByCover(albums: MutableList<T>) {
    val albumCount: Int = albums.size
    // Zero or one album needs no sorting; the size is only logged.
    if (albumCount <= 1) {
        GLog.d(TAG) {
            VisionLogHelper.appendSize(albums, LogTextBuilderUtils.newLogBuilder("sortAlbumsByCover: album not need sort, size="))
        }
        return
    }

    // Albums whose `coverItem` is null get no entry, so the comparator finds no cover for them.
    // Keys use `T`'s `equals` and `hashCode`.
    val albumCoverItem: MutableMap<T, CoverItem?> = HashMap<T, CoverItem?>(albumCount)
    for (entry in albums) {
        entry.coverItem?.let {
            albumCoverItem[entry] = it
        }
    }
    // Sorts the caller's list in place; `Collections.sort` is stable, so albums the comparator
    // ranks equal keep their relative order.
    Collections.sort(albums, SortComparator(albumCoverItem, 0))
}
