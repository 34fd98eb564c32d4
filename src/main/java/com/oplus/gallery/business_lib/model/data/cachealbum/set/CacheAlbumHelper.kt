/*
 * Turns cached album rows from the album table into media set objects, and keeps album ordering in
 * that table current. getAlbumList reads the rows, and getMediaSetsByAlbumEntry maps each row
 * through getLocalAlbum to a media set, then fills all covers with one query on local_media;
 * getAllPath yields only the paths for the same rows. An album id selects either a fixed
 * virtual-album path or a bucket path worked out by resolveBucketPath. A fixed path comes from the
 * lazy path maps, chosen by the media type mask and by whether the open variants are asked for.
 * Media sets are reused from DataManager when one is already cached at the path and created
 * otherwise, which also decides how their counts are refreshed. The ordering methods rewrite
 * ordered_sub_position for every album sharing an anchor's ordered_position in one batch, with
 * card case and shared album changes running on an IO work thread.
 */
package com.oplus.gallery.business_lib.model.data.cachealbum.set

import android.annotation.SuppressLint
import com.oplus.aiunit.vision.AlbumCoverUpdateLogLambda
import com.oplus.aiunit.vision.AlbumPathByCoverLambda
import com.oplus.aiunit.vision.AlbumPathInvalidMessage
import com.oplus.aiunit.vision.AlbumPathLogLambda
import com.oplus.aiunit.vision.AlbumPathNotFoundLog
import com.oplus.aiunit.vision.AlbumTotalCountLog
import com.oplus.aiunit.vision.AlbumUpdateFlagsLog
import com.oplus.aiunit.vision.CacheAlbumValuesConverter
import com.oplus.aiunit.vision.EmptyListLogLambda
import com.oplus.aiunit.vision.EntryNotFoundMessage
import com.oplus.aiunit.vision.FlagsContentValuesConverter
import com.oplus.aiunit.vision.OrderedUpdateCountLogLambda
import com.oplus.aiunit.vision.QueryMediaItemListLog
import com.oplus.aiunit.vision.QuoteStringFormatter
import com.oplus.aiunit.vision.SubPositionUpdateLog
import com.oplus.aiunit.vision.UpdateAlbumCoverLogMessage
import com.oplus.aiunit.vision.UpdateFlagsFailLog
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Shared
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants.Album
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.database.util.SQLSelectBuilder
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref

/**
 * Holds no mutable state of its own: the path maps are built on first use, and every media set
 * lookup goes through DataManager, reusing the object that peekMediaObject finds when there is
 * one.
 */
object CacheAlbumHelper {
    private const val TAG = "CacheAlbumHelper"

    // Map keys are media type masks: 3 any, 1 image, 2 video, 256 memories, 1024 widget
    private val openAllPaths: Map<Int, Path> by lazy {
        // Open variants carry only the 3, 1 and 2 keys, so a mask that getPathByMediaType maps to
        // 256 or 1024 finds no entry here, and that album then resolves to a null path and is
        // skipped.
        mapOf(3 to Local.PATH_ALBUM_OPEN_ALL,
            1 to Local.PATH_ALBUM_OPEN_IMAGE,
            2 to Local.PATH_ALBUM_OPEN_VIDEO)
    }
    /**
     * Non-open counterpart of openAllPaths, used when isInit is false; favoritePaths and
     * cameraPaths pair with their open maps in the same way.
     */
    private val allPaths: Map<Int, Path> by lazy {
        mapOf(3 to Local.PATH_ALBUM_ANY_ALL,
            1 to Local.PATH_ALBUM_ANY_IMAGE,
            2 to Local.PATH_ALBUM_ANY_VIDEO,
            256 to Local.PATH_ALBUM_CREATE_MEMORIES_ANY,
            1024 to Local.PATH_ALBUM_CREATE_WIDGET_ANY)
    }

    private val openFavoritePaths: Map<Int, Path> by lazy {
        mapOf(3 to Local.PATH_ALBUM_OPEN_FAVORITE,
            1 to Local.PATH_ALBUM_OPEN_FAVORITE_IMAGE,
            2 to Local.PATH_ALBUM_OPEN_FAVORITE_VIDEO)
    }
    private val favoritePaths: Map<Int, Path> by lazy {
        mapOf(3 to Local.PATH_ALBUM_ANY_FAVORITE,
            1 to Local.PATH_ALBUM_ANY_FAVORITE_IMAGE,
            2 to Local.PATH_ALBUM_ANY_FAVORITE_VIDEO,
            256 to Local.PATH_ALBUM_CREATE_MEMORIES_FAVORITE,
            1024 to Local.PATH_ALBUM_CREATE_WIDGET_FAVORITE)
    }

    private val openCameraPaths: Map<Int, Path> by lazy {
        mapOf(3 to Local.PATH_ALBUM_OPEN_CAMERA_ANY,
            1 to Local.PATH_ALBUM_OPEN_CAMERA_IMAGE,
            2 to Local.PATH_ALBUM_OPEN_CAMERA_VIDEO)
    }
    private val cameraPaths: Map<Int, Path> by lazy {
        mapOf(3 to Local.PATH_ALBUM_CAMERA_ANY,
            1 to Local.PATH_ALBUM_CAMERA_IMAGE,
            2 to Local.PATH_ALBUM_CAMERA_VIDEO,
            256 to Local.PATH_ALBUM_CAMERA_MEMORIES,
            1024 to Local.PATH_ALBUM_CAMERA_WIDGET)
    }

    /**
     * Clears the cover of every MediaAlbum still listed in the map, which holds the albums whose
     * recorded cover file was not found or could not be queried; sets that are not MediaAlbum are
     * left untouched.
     */
    private fun clearAlbumCovers(albumCoverPathMap: Map<String, List<MediaSet>>) {
        var sbLog = StringBuilder()
        for ((path, albumList) in albumCoverPathMap) {
            for (mediaSet in albumList) {
                if (mediaSet !is MediaAlbum) {
                    continue
                }
                mediaSet.clearCoverItems()
                // Each cover path is masked before logging; the buffer is flushed to the log and
                // restarted once it reaches 800 characters, and whatever remains is logged once
                // after the loop.
                sbLog.append(StringBuilder(
                    "[count=").append(mediaSet.cacheCount).append(',').append(mediaSet.path).append(',').append(
                    PathMask.mask(path)).append(
                    "];").toString())
                if (sbLog.length >= 800) {
                    GLog.d(TAG, 3) {
                        sbLog.toString()
                    }
                    sbLog = StringBuilder()
                }
            }
        }
        GLog.d(TAG, 3) {
            "clearAlbumCover end:$sbLog"
        }
    }

    /**
     * Returns the media set at a fixed virtual path, reusing the DataManager copy if one is cached
     * and creating it otherwise. It then copies id, flags, sort type, order and custom-cover state
     * onto a LocalAlbumEntry input. isNewAlbum records whether the set was created here, which
     * updateAlbumCount uses to decide whether to ask for an async count load.
     */
    private fun resolveMediaSet(basePath: Path, albumEntry: AlbumEntry, isInitAlbum: Boolean): MediaSet? {
        var mediaSet = DataManager.peekMediaObject(basePath) as? MediaSet
        val isNewAlbum = mediaSet == null
        if (mediaSet == null) {
            mediaSet = DataManager.getMediaSet(basePath)
        }
        if (mediaSet is MediaAlbum) {
            // The reload is issued before the entry fields below are overwritten, the reverse of
            // createOrUpdateLocalAlbum, which writes the entry first and reloads afterwards.
            mediaSet.reload()
            val entry = mediaSet.inputEntry
            if (entry is LocalAlbum.LocalAlbumEntry) {
                entry.albumId = albumEntry.albumId
                entry.flags = albumEntry.flags
                entry.itemSortType = albumEntry.itemSortType
                // Order comes from the album itself, not from the row, given the isInitAlbum flag;
                // getLocalAlbum passes false for it in init mode.
                entry.order = mediaSet.getDefaultOrder(isInitAlbum)
                entry.setIsCustomCover(albumEntry.coverItem?.isCustom ?: false)
            }

            updateAlbumCount(isNewAlbum, mediaSet, albumEntry)
        }

        // A SharedAlbumSet only receives the row's album id here; the count update above applies
        // just when the set is also a MediaAlbum.
        if (mediaSet is SharedAlbumSet) {
            mediaSet.albumId = albumEntry.albumId
        }
        return mediaSet
    }

    /**
     * Builds or refreshes the LocalAlbum for a real bucket album. The child path and bucket path
     * come from resolveBucketPath, and a null from it yields null so that the caller drops the
     * row.
     */
    private fun createOrUpdateLocalAlbum(
        basePathMap: Map<Int, Path>,
        mediaType: Int,
        albumEntry: AlbumEntry,
        isInitAlbum: Boolean,
    ): LocalAlbum? {
        val pair = resolveBucketPath(basePathMap, mediaType, albumEntry)
        if (pair == null) {
            return null
        }
        val (path, bucketPath) = pair
        var localAlbum = DataManager.peekMediaObject(path) as? LocalAlbum
        val isNewAlbum = localAlbum == null
        if (localAlbum == null) {
            localAlbum = DataManager.getMediaSet(path) as? LocalAlbum
        }

        // Also reached when a set exists at this path but is not a LocalAlbum.
        if (localAlbum == null) {
            GLog.e(TAG, "createOrUpdateLocalAlbum localAlbum is null !")
            return null
        }
        val albumName = albumEntry.albumName
        // A null or empty name in the row keeps whatever name the album already has.
        if (!albumName.isNullOrEmpty()) {
            localAlbum.name = albumName
        }
        // Copied into a new ArrayList so the entry does not hold the row's own list instance.
        val buckets = ArrayList(albumEntry.bucketIdList)

        val entry = localAlbum.inputEntry
        if (entry is LocalAlbum.LocalAlbumEntry) {
            // Besides the fields resolveMediaSet copies, this sets the supported media type,
            // bucket ids and bucket path, which resolveMediaSet never touches.
            entry.setSupportMediaType(mediaType)
            entry.bucketIds = buckets
            entry.bucketPath = bucketPath
            entry.itemSortType = albumEntry.itemSortType
            entry.order = localAlbum.getDefaultOrder(isInitAlbum)
            entry.albumId = albumEntry.albumId
            entry.flags = albumEntry.flags
            entry.setIsCustomCover(albumEntry.coverItem?.isCustom ?: false)
        }
        localAlbum.inputEntry = entry
        localAlbum.reload()
        updateAlbumCount(isNewAlbum, localAlbum, albumEntry)
        return localAlbum
    }

    /**
     * Chooses the map key from the mask, then returns that map's path passed through
     * checkPathByMediaTypeSupport. Examples: 3 gives key 3; 1025 (1024 plus 1) gives 1, because 1
     * is tested before 1024; 1024 alone gives 1024; and 0, or a mask with none of these bits,
     * falls back to 3.
     */
    private fun getPathByMediaType(basePathMap: Map<Int, Path>, mediaType: Int): Path? {
        // Pick the map key by media type mask; memories (256) wins over image (1) and video (2)
        val pathKey = when {
            (mediaType and 3) == 3 -> 3
            (mediaType and 256) == 256 -> 256
            (mediaType and 1) == 1 -> 1
            (mediaType and 2) == 2 -> 2
            (mediaType and 1024) == 1024 -> 1024
            else -> 3
        }

        // A key missing from the map, such as 256 in an open map, makes the whole result null.
        val objectPath = basePathMap[pathKey]
        return objectPath?.let { TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, it) }
    }

    /**
     * Returns the album's child path under the chosen base path, plus the bucket path to store on
     * its entry. It tries three sources in turn: the cover file's bucket, then bucket paths that
     * exist with content under an available storage root, then ids stored in the row. Returns null
     * only when getPathByMediaType gives no base path.
     */
    private fun resolveBucketPath(basePathMap: Map<Int, Path>, mediaType: Int, albumEntry: AlbumEntry): Pair<Path, String>? {
        val basePath = getPathByMediaType(basePathMap, mediaType) ?: return null

        var albumId: Int? = null
        var bucketPath: String?

        val coverItemFilePath = albumEntry.coverItem?.filePath
            ?.takeIf { it.isNotEmpty() && !DatabaseUtils.isMatchCShotDir(FilePathUtils.getRelativePath(it)) }
        // The cover route applies only to a non-empty cover path whose relative path
        // isMatchCShotDir does not match.
        if (coverItemFilePath != null) {
            val bucketId = FilePathUtils.getBucketId(coverItemFilePath)
            if (bucketId == null) {
                GLog.d(TAG, 5, AlbumPathByCoverLambda(coverItemFilePath))
            } else {
                albumId = bucketId.toInt()
                val path = basePath.getChild(albumId)
                // The cover's bucket is used only when the album has exactly one bucket path or an
                // object is already cached at that child path; otherwise the row falls through to
                // the storage scan, where albumId is recomputed.
                if (albumEntry.bucketPathSet.size == 1 || DataManager.peekMediaObject(path) != null) {
                    bucketPath = FilePathUtils.getBucketPathFromData(coverItemFilePath)
                    return Pair(path, bucketPath)
                }
            }
        }
        val pathSet = albumEntry.bucketPathSet
        // With no bucket paths at all, the row's own albumPath and albumId are used directly and
        // no files are checked.
        if (pathSet.isEmpty()) {
            GLog.d(TAG, 5, AlbumPathInvalidMessage(albumEntry))
            bucketPath = albumEntry.albumPath
            albumId = albumEntry.albumId
            val basePathByBucketPath = basePath.getChild(albumId)
            return Pair(basePathByBucketPath, bucketPath)
        }

        // Each relative bucket path is joined to each available root, and only files that exist
        // with non-zero length count, each adding its bucket id. A later hit with the same id
        // replaces the stored relative path in validPathMap.
        val validPaths = OplusEnvironment.getAvailableRootPaths()
        val validPathIdList = ArrayList<Int>()
        val validPathMap = LinkedHashMap<Int, String>() // key: bucketId, value: bucketPath
        if (validPaths.isNotEmpty()) {
            for (path in pathSet) {
                for (rootDir in validPaths) {
                    val concatPath = rootDir + path
                    val file = File(concatPath)
                    if (file.exists() && file.length() > 0L) {
                        albumId = FilePathUtils.getBucketIdWithParentPath(concatPath)
                        validPathIdList.add(albumId)
                        validPathMap[albumId] = path
                    }
                }
            }
        }

        // The largest found id wins: if the scan finds ids 17 and 42, the child path uses 42 and
        // the relative path stored for 42. With no hits, the first id in bucketIdList is used, and
        // failing that the row's albumId.
        albumId = validPathIdList.maxOrNull()
        if (albumId == null) {
            albumId = albumEntry.bucketIdList.firstOrNull()
            if (albumId == null) {
                GLog.d(TAG, 5, AlbumPathLogLambda(albumEntry))
                albumId = albumEntry.albumId
            }
        }
        // When the id came from a fallback rather than the scan, the map has no entry for it and
        // the first element of bucketPathSet is used; pathSet is non-empty here because the empty
        // case returned above.
        bucketPath = validPathMap[albumId]
        if (bucketPath == null) {
            GLog.d(TAG, 5, AlbumPathNotFoundLog(albumEntry))
            bucketPath = pathSet.first()
        }
        val basePathByBucketPath = basePath.getChild(albumId)
        return Pair(basePathByBucketPath, bucketPath)
    }

    /**
     * Sets the album's count from the cached count or the row total. dbCount 12 with row total 10
     * gives 12; 10 with 10 gives 10; 0 with 10 gives 10. Since a positive dbCount equal to the row
     * total gives the same number, the rule amounts to dbCount when above zero and the row total
     * otherwise.
     */
    private fun updateAlbumCount(newAlbum: Boolean, mediaSet: MediaAlbum, albumEntry: AlbumEntry) {
        // An async count load is asked for only for albums that were already cached and are
        // virtual or have content listeners; newly created albums skip it.
        if (!newAlbum && (mediaSet.isVirtualAlbum() || !mediaSet.isContentListenerEmpty())) {
            mediaSet.loadCountAsyncIfNeed()
        }
        val dbCount = mediaSet.cacheCount
        val cacheTotalCount = albumEntry.totalCount
        val totalCount = if (dbCount > 0 && dbCount != cacheTotalCount) {
            dbCount
        } else {
            cacheTotalCount
        }
        GLog.d(TAG, 5, AlbumTotalCountLog(dbCount, cacheTotalCount))
        mediaSet.updateCount(totalCount)
    }

    /**
     * Reads a page of album rows for a scene group and condition; limit 20 with offset 40 becomes
     * the limit string "20 , 40". An empty flagsKey is sent as a null parameter. Any throwable is
     * logged and turns into an empty list, so callers cannot tell a failure from having no rows.
     */
    fun getAlbumList(limit: Int, offset: Int, conditionKey: String, groupKey: String, flagsKey: String): List<AlbumEntry> {
        val limitInfo = "$limit , $offset"
        return try {
            QueryReq.Builder<List<AlbumEntry>>()
                .setDaoType(4)
                .setTableType(3)
                .addUriParameter("album_set_scene", groupKey)
                .addUriParameter("album_set_scene_condition", conditionKey)
                .addUriParameter(
                    "include_album_flags",
                    flagsKey.takeIf { it.isNotEmpty() })
                .setProjection(AllCacheAlbumSet.PROJECTION)
                .setConvert(AlbumEntryListConvert())
                .setLimit(limitInfo)
                .build()
                .exec()
        } catch (t: Throwable) {
            GLog.w(TAG, "getAlbumList error ", t)
            listOf()
        }
    }

    /**
     * Maps each row to the path its media set would use, through an album-id switch like the one
     * in getLocalAlbum, but without creating or reloading any set. Rows whose path resolves to
     * null are dropped, so the result can be shorter than albumList and its positions need not
     * line up with the rows.
     */
    fun getAllPath(albumList: List<AlbumEntry>, isInit: Boolean, mediaType: Int): List<Path> {
        val pathList = ArrayList<Path>()
        for (albumEntry in albumList) {
            var localAllPaths: Map<Int, Path> = allPaths
            var localFavoritePaths: Map<Int, Path> = favoritePaths
            var localCameraPaths: Map<Int, Path> = cameraPaths
            var localCardCaseAnyPath = Local.PATH_ALBUM_CARD_CASE_ANY
            var localCardCaseImagePath = Local.PATH_ALBUM_CARD_CASE_IMAGE
            var localAllVideoPath = Local.PATH_ALBUM_ALL_VIDEO
            var localEnhanceTextPath = Local.PATH_ALBUM_ANY_ENHANCE_TEXT
            // Chosen again for each row, with the same result for all rows, since it depends only
            // on isInit.
            if (isInit) {
                localAllPaths = openAllPaths
                localFavoritePaths = openFavoritePaths
                localCameraPaths = openCameraPaths
                localCardCaseAnyPath = Local.PATH_ALBUM_OPEN_CARD_CASE_ANY
                localCardCaseImagePath = Local.PATH_ALBUM_OPEN_CARD_CASE_IMAGE
                localAllVideoPath = Local.PATH_ALBUM_OPEN_ALL_VIDEO
                localEnhanceTextPath = Local.PATH_ALBUM_OPEN_ENHANCE_TEXT
            }
            val path = when (albumEntry.albumId) {
                Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID -> {
                    getPathByMediaType(localAllPaths, mediaType)
                }

                Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID -> {
                    TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, localAllVideoPath)
                }

                Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID -> {
                    getPathByMediaType(localFavoritePaths, mediaType)
                }

                Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID -> {
                    TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, Local.PATH_SET_CACHE_ALBUM_OTHER)
                }

                Album.VirtualAlbum.CAMERA_BUCKET_ID -> {
                    getPathByMediaType(localCameraPaths, mediaType)
                }

                Album.VirtualAlbum.CARD_CASE_ALBUM_ID -> {
                    // With card case support, a mask with bit 2 set uses the any-type card case
                    // path and any other mask the image path, so 3 gives the any path and 1 the
                    // image path; without support, the album is resolved like an ordinary bucket
                    // album.
                    if (AllCacheAlbumSet.supportCardCase()) {
                        val path = if ((mediaType and 2) == 2) {
                            localCardCaseAnyPath
                        } else {
                            localCardCaseImagePath
                        }
                        TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, path)
                    } else {
                        resolveBucketPath(localAllPaths, mediaType, albumEntry)?.first
                    }
                }
                Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID -> {
                    TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, localEnhanceTextPath)
                }

                Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID -> {
                    TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, Shared.PATH_SET_ALL_ANY)
                }

                else -> {
                    // Every other id is resolved as a bucket album from its cover and bucket
                    // paths, keeping only the path half of the pair.
                    resolveBucketPath(localAllPaths, mediaType, albumEntry)?.first
                }
            }
            if (path != null) {
                pathList.add(path)
            }
        }
        return pathList
    }

    /**
     * Returns the media set for one album row by switching on its album id. Fixed virtual ids go
     * to resolveMediaSet with a path from the maps or from constants, and the other-albums id gets
     * its own set handling. Every remaining id becomes a LocalAlbum through
     * createOrUpdateLocalAlbum. Null means the row yields no set for this media type.
     */
    fun getLocalAlbum(isInit: Boolean, entry: AlbumEntry, mediaType: Int, isInitAlbum: Boolean): MediaSet? {
        var localAllPaths: Map<Int, Path> = allPaths
        var localFavoritePaths: Map<Int, Path> = favoritePaths
        var localCameraPaths: Map<Int, Path> = cameraPaths
        var localCardCaseAnyPath = Local.PATH_ALBUM_CARD_CASE_ANY
        var localCardCaseImagePath = Local.PATH_ALBUM_CARD_CASE_IMAGE
        var localAllVideoPath = Local.PATH_ALBUM_ALL_VIDEO
        var localEnhanceTextPath = Local.PATH_ALBUM_ANY_ENHANCE_TEXT

        // In init mode, the open paths are used and the order is computed with isInitAlbum forced
        // to false.
        var isInitAlbum = isInitAlbum
        if (isInit) {
            localAllPaths = openAllPaths
            localFavoritePaths = openFavoritePaths
            localCameraPaths = openCameraPaths
            localCardCaseAnyPath = Local.PATH_ALBUM_OPEN_CARD_CASE_ANY
            localCardCaseImagePath = Local.PATH_ALBUM_OPEN_CARD_CASE_IMAGE
            localAllVideoPath = Local.PATH_ALBUM_OPEN_ALL_VIDEO
            localEnhanceTextPath = Local.PATH_ALBUM_OPEN_ENHANCE_TEXT
            isInitAlbum = false
        }
        when (entry.albumId) {
            Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID -> {
                return getPathByMediaType(localAllPaths, mediaType)?.let {
                    resolveMediaSet(it, entry, isInitAlbum)
                }
            }

            Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID -> {
                return getPathByMediaType(localFavoritePaths, mediaType)?.let {
                    resolveMediaSet(it, entry, isInitAlbum)
                }
            }

            Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID -> {
                // The title item path is fixed: it ignores mediaType and isInit, and its order is
                // computed with false.
                return resolveMediaSet(Local.PATH_ALBUM_TITLE_ITEM, entry, false)
            }

            Album.VirtualAlbum.CAMERA_BUCKET_ID -> {
                return getPathByMediaType(localCameraPaths, mediaType)?.let {
                    resolveMediaSet(it, entry, isInitAlbum)
                }
            }

            Album.VirtualAlbum.CARD_CASE_ALBUM_ID -> {
                return if (AllCacheAlbumSet.supportCardCase()) {
                    val path = if ((mediaType and 2) == 2) {
                        localCardCaseAnyPath
                    } else {
                        localCardCaseImagePath
                    }
                    resolveMediaSet(TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, path), entry, isInitAlbum)
                } else {
                    createOrUpdateLocalAlbum(localAllPaths, mediaType, entry, isInitAlbum)
                }
            }
            Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID -> {
                return resolveMediaSet(TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, localAllVideoPath), entry, isInitAlbum)
            }

            Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID -> {
                // Bit 0x8000 of the mask selects the alternative other-album set path; the full
                // mask is still passed to checkPathByMediaTypeSupport.
                val basePath = if ((mediaType and 0x8000) == 0x8000) {
                    Local.PATH_SET_CACHE_ALBUM_OTHER_NEW
                } else {
                    Local.PATH_SET_CACHE_ALBUM_OTHER
                }
                val mediaSet = DataManager.getMediaSet(TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, basePath))
                if (mediaSet != null) {
                    // Marked dirty before reload. An OtherCacheAlbumSet then gets the row's album
                    // id and a fresh LocalAlbumSetEntry for this mediaType; a set of any other
                    // type is returned without those changes.
                    mediaSet.forceDirty()
                    mediaSet.reload()
                    if (mediaSet is OtherCacheAlbumSet) {
                        mediaSet.albumId = entry.albumId
                        mediaSet.inputEntry = LocalAlbumSet.LocalAlbumSetEntry(mediaType)
                    }
                } else {
                    GLog.w(TAG, "addOtherAlbumSet mediaSet is null")
                }
                return mediaSet
            }

            Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID -> {
                return resolveMediaSet(TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, localEnhanceTextPath), entry, isInitAlbum)
            }

            Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID -> {
                // The shared album set path ignores isInit and computes its order with false.
                return resolveMediaSet(TypeFilterUtils.checkPathByMediaTypeSupport(mediaType, Shared.PATH_SET_ALL_ANY), entry, false)
            }

            else -> {
                return createOrUpdateLocalAlbum(localAllPaths, mediaType, entry, isInitAlbum)
            }
        }
    }

    /**
     * Builds the media sets for a list of rows in input order, skipping rows that yield no set,
     * then loads all covers with a single query. Rows with a cover file path are grouped by that
     * path, since several albums can share one cover file. Sets without a cover path have their
     * covers cleared right away.
     */
    fun getMediaSetsByAlbumEntry(
        entryList: List<AlbumEntry>,
        isInit: Boolean,
        mediaType: Int,
        isInitAlbum: Boolean,
    ): List<MediaSet> {
        val mediaSetList = ArrayList<MediaSet>()

        val albumCoverMap: MutableMap<String, MutableList<MediaSet>> = LinkedHashMap()
        var sbLog = StringBuilder()
        for (albumEntry in entryList) {
            val mediaSet = getLocalAlbum(isInit, albumEntry, mediaType, isInitAlbum)
            if (mediaSet != null) {
                mediaSetList.add(mediaSet)
                sbLog.append(StringBuilder().append(albumEntry.albumPath).append(',')
                    .append(PathMask.mask(albumEntry.coverItem?.filePath)).append(' ').toString())
                if (sbLog.length >= 800) {
                    GLog.d(TAG, 3) {
                        "getMediaSetsByAlbumEntry:$sbLog"
                    }
                    sbLog = StringBuilder()
                }
                // add returns a Boolean, never null, so the elvis branch runs only when the cover
                // path is null or empty.
                albumEntry.coverItem?.filePath?.takeIf { it.isNotEmpty() }?.let {
                    albumCoverMap.getOrPut(it) { mutableListOf() }.add(mediaSet)
                } ?: (mediaSet as? MediaAlbum)?.clearCoverItems()
            }
        }

        var coverMediaItemList: List<MediaItem>? = null
        val paramsList = albumCoverMap.keys.toList()

        // Start time for the cover query duration that is logged when the query succeeds.
        val coverQueryStartTime = System.currentTimeMillis()
        // Cover paths are quoted and bracketed into an IN list, and trashed items are excluded, so
        // an album whose cover file is in the trash ends up with a cleared cover.
        if (paramsList.isNotEmpty()) {
            val ids = paramsList.joinToString(transform = QuoteStringFormatter).bracket()
            val selection = SQLSelectBuilder.build()
                .select(
                    BucketHelper.buildProjection(
                        LocalMediaItem.getProjection()))
                .from("local_media")
                .where("(is_trashed  =  0  AND  _data  IN  $ids)")

            try {
                coverMediaItemList =
                    RawQueryReq.Builder<List<MediaItem>>().setDaoType(0)
                        .setTableType(20).setConvert(MediaItemListConvert())
                        .setQuerySql(selection.toString()).build().exec()
                GLog.d(TAG, msgBlock = QueryMediaItemListLog(Ref.ObjectRef<List<MediaItem>>().apply { element = coverMediaItemList }, System.currentTimeMillis() - coverQueryStartTime))
            } catch (t: Throwable) {
                GLog.w(TAG, "queryMediaItemList error ", t)
            }
        }
        // The list stays null when no row had a cover path or the query threw; every grouped album
        // then loses its cover.
        if (coverMediaItemList == null) {
            clearAlbumCovers(albumCoverMap)
        } else {
            var coverSbLog = StringBuilder()
            for (coverMediaItem in coverMediaItemList) {
                val coverPath = coverMediaItem.filePath

                // Removing each matched path leaves the map holding only paths with no returned
                // media item, which clearAlbumCovers handles after the loop; a path returned twice
                // finds nothing on its second removal and is ignored.
                val albumList = albumCoverMap.remove(coverPath)
                albumList?.forEach { mediaSet ->
                    if (mediaSet is MediaAlbum) {
                        // Only MediaAlbum sets take the cover; other sets grouped under the same
                        // path are passed over.
                        mediaSet.setCoverItem(coverMediaItem)
                        coverSbLog.append(StringBuilder(
                            "[count=").append(mediaSet.cacheCount).append(',')
                            .append(mediaSet.path).append(',').append(PathMask.mask(coverPath)).append(
                            "];").toString())
                        if (coverSbLog.length >= 800) {
                            GLog.d(TAG, 3, AlbumCoverUpdateLogLambda(Ref.ObjectRef<StringBuilder>().apply { element = coverSbLog }))
                            coverSbLog = StringBuilder()
                        }
                    }
                }
            }
            GLog.d(TAG, 3, UpdateAlbumCoverLogMessage(Ref.ObjectRef<StringBuilder>().apply { element = coverSbLog }))
            clearAlbumCovers(albumCoverMap)
        }

        GLog.d(TAG, 3) {
            "getMediaSetsByAlbumEntry end:$sbLog"
        }
        return mediaSetList
    }

    /**
     * Runs on an IO work thread and returns at once. It looks up the card case album row, and a
     * missing row or failed query ends the work. The row is moved right after the title-more album
     * when card cases should show and the placeholder bit is clear. The bit is cleared when card
     * cases should not show and it is set. The other two combinations change nothing.
     */
    fun updateCardCaseAlbumOrder(switchOn: Boolean) {
        runOnWorkThread(dispatcher = Dispatchers.IO) {
            val show = FeatureUtils.isSupportCardCase() && switchOn

            val extraAlbumEntry = runCatching {
                QueryReq.Builder<List<AlbumEntry>>()
                    .setDaoType(4)
                    .setTableType(1)
                    .setWhere("album_id = " + Album.VirtualAlbum.CARD_CASE_ALBUM_ID)
                    .setProjection(AllCacheAlbumSet.PROJECTION)
                    .setConvert(AlbumEntryListConvert())
                    .build().exec()?.firstOrNull()
            }.onFailure {
                GLog.d(TAG, it, EntryNotFoundMessage)
            }.getOrNull()

            extraAlbumEntry ?: return@runOnWorkThread
            // flag bit 4 marks the album as a placeholder
            val cardCaseFlagsIsPlaceholder = (extraAlbumEntry.flags and 4) == 4
            if (show && !cardCaseFlagsIsPlaceholder) {
                // insertBefore is false here, and notify keeps its default of true.
                updatePositionOrder(
                    Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID,
                    listOf(
                        AlbumEntry(
                            Album.VirtualAlbum.CARD_CASE_ALBUM_ID,
                            null,
                            "",
                        ),
                    ),
                    false,
                )
            }

            if (!show && cardCaseFlagsIsPlaceholder) {
                // Clears only bit 4, so flags 5 become 1; the update suppresses change
                // notification, and its result is used only in the log message.
                val targetFlags = extraAlbumEntry.flags and 4.inv()
                val targetAlbumId = extraAlbumEntry.albumId
                runCatching {
                    GLog.d(
                        TAG,
                        msgBlock = AlbumUpdateFlagsLog(
                            targetAlbumId,
                            targetFlags,
                            UpdateReq.Builder()
                                .setDaoType(4)
                                .setTableType(1)
                                .setWhere("album_id = $targetAlbumId")
                                .setConvert(FlagsContentValuesConverter(targetFlags, 1))
                                .addUriParameter("no-notify", "1")
                                .build().exec(),
                        ),
                    )
                }.onFailure {
                    GLog.d(TAG, it, UpdateFlagsFailLog)
                }
            }
        }
    }

    /**
     * Follows the flow of updateCardCaseAlbumOrder for the shared album row, driven by
     * isEntranceShow alone. The row is inserted before the title-more album, carrying a bucket
     * path, with notification on. Whenever the row exists, a change on the shared album switch URI
     * is notified afterwards, whichever branch ran.
     */
    @SuppressLint("WrongConstant")
    fun updateCloudShareAlbumOrder(isEntranceShow: Boolean) {
        runOnWorkThread(dispatcher = Dispatchers.IO) {

            val extraAlbumEntry = runCatching {
                QueryReq.Builder<List<AlbumEntry>>()
                    .setDaoType(4)
                    .setTableType(1)
                    .setWhere("album_id = " + Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID)
                    .setProjection(AllCacheAlbumSet.PROJECTION)
                    .setConvert(AlbumEntryListConvert())
                    .build().exec()?.firstOrNull()
            }.onFailure {
                GLog.d(TAG, it, EntryNotFoundMessage)
            }.getOrNull()

            extraAlbumEntry ?: return@runOnWorkThread
            // flag bit 4 marks the album as a placeholder
            val cloudShareFlagsIsPlaceholder = (extraAlbumEntry.flags and 4) == 4
            if (isEntranceShow && !cloudShareFlagsIsPlaceholder) {
                updatePositionOrder(
                    Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID,
                    listOf(
                        AlbumEntry(
                            Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID,
                            null,
                            "/.CloudShareAlbumSet"
                        ),
                    ),
                    true,
                    true,
                )
            }

            if (!isEntranceShow && cloudShareFlagsIsPlaceholder) {
                val targetFlags = extraAlbumEntry.flags and 4.inv()
                val targetAlbumId = extraAlbumEntry.albumId
                runCatching {
                    GLog.d(
                        TAG,
                        msgBlock = AlbumUpdateFlagsLog(
                            targetAlbumId,
                            targetFlags,
                            UpdateReq.Builder()
                                .setDaoType(4)
                                .setTableType(1)
                                .setWhere("album_id = $targetAlbumId")
                                .setConvert(FlagsContentValuesConverter(targetFlags, 1))
                                .addUriParameter("no-notify", "1")
                                .build().exec(),
                        ),
                    )
                }.onFailure {
                    GLog.d(TAG, it, UpdateFlagsFailLog)
                }
            }

            // 32768: notify without delay
            ContextGetter.context.contentResolver.notifyChange(
                GalleryStore.SharedAlbum.getSwitchUri(),
                null,
                32768
            )
        }
    }

    /**
     * Moves one album directly before or after another within the target's order group, without
     * change notification; an id of 0 on either side makes it do nothing.
     */
    fun updateOrderByToAlbumId(fromAlbumId: Int, toAlbumId: Int, insertBefore: Boolean) {
        if (fromAlbumId == 0 || toAlbumId == 0) return
        GLog.d(TAG) { "[updateOrderByToAlbumId] fromAlbumId=$fromAlbumId toAlbumId=$toAlbumId insertBefore=$insertBefore" }
        updatePositionOrder(
            toAlbumId,
            listOf(
                AlbumEntry(fromAlbumId, null, ""),
            ),
            insertBefore,
            false,
        )
    }

    /**
     * Reorders the albums that share the anchor's ordered_position. It loads those rows sorted by
     * ordered_sub_position, takes the targets out and inserts them next to the anchor. It then
     * writes back sub positions 0, 1, 2 and so on in one batch, all with the group's
     * ordered_position, so targets from another group join this one. Example: group A, B, C,
     * anchor B, target C; after removal A, B; insertBefore true gives A, C, B, and false gives A,
     * B, C.
     */
    fun updatePositionOrder(
        anchorAlbumId: Int,
        targetAlbumEntryList: List<AlbumEntry>,
        insertBefore: Boolean,
        notify: Boolean = true,
    ) {
        if (targetAlbumEntryList.isEmpty()) {
            GLog.d(TAG) { "updatePositionOrder targetAlbumEntryList is empty" }
            return
        }

        // Subquery for the anchor's ordered_position; if the anchor row is missing, the outer
        // query matches nothing and the method returns below.
        val basicSubQuerySql =
            SQLSelectBuilder.build().select(mutableListOf("ordered_position"))
                .from("album").where("album_id = $anchorAlbumId")
                .toString() // 子查询

        val querySql = SQLSelectBuilder.build()
            .select(mutableListOf("album_id", "ordered_position", "flags"))
            .from("album")
            .where("ordered_position IN " + basicSubQuerySql.bracket())
            .orderBy("ordered_sub_position ASC").toString()

        // A failed read returns before any update is built.
        val existAlbumEntryList = try {
            RawQueryReq.Builder<List<AlbumEntry>>()
                .setDaoType(4)
                .setTableType(4)
                .setQuerySql(querySql)
                .setSqlArgs(null)
                .setConvert(AlbumEntryListConvert())
                .build().exec().toMutableList()
        } catch (t: Throwable) {
            GLog.w(TAG, "updatePositionOrder error ", t)
            return
        }

        if (existAlbumEntryList.size < 1) {
            GLog.d(TAG) {
                "updatePositionOrder albumId=" + anchorAlbumId + " same ordered not exist"
            }
            return
        }

        val infoIds = HashSet<Int>()
        targetAlbumEntryList.forEach { infoIds.add(it.albumId) }
        // Targets already in the group are removed so that inserting them again does not duplicate
        // rows.
        existAlbumEntryList.removeIf { infoIds.contains(it.albumId) }

        // Index where the targets go: the anchor's own index, or the one after it when inserting
        // after.
        val firstIndex: Int = if (insertBefore) {
            existAlbumEntryList.indexOfFirst { it.albumId == anchorAlbumId }
        } else {
            existAlbumEntryList.indexOfFirst { it.albumId == anchorAlbumId } + 1
        }

        // Only the remaining group can be empty at this point, which happens when every row in it
        // was a target.
        if (targetAlbumEntryList.isEmpty() || existAlbumEntryList.isEmpty()) {
            GLog.d(TAG, msgBlock = EmptyListLogLambda.INSTANCE)
            return
        }

        val orderedSubPosition = 0
        // Every loaded row shares this value because of the query, so the first one stands for the
        // group.
        val orderedPosition = existAlbumEntryList.first().orderedPosition
        GLog.d(TAG, msgBlock = SubPositionUpdateLog(firstIndex, orderedPosition, existAlbumEntryList))

        for (i in targetAlbumEntryList.indices) {
            // Targets keep their list order, starting at firstIndex.
            existAlbumEntryList.add(i + firstIndex, targetAlbumEntryList[i])
        }

        val reqList = ArrayList<UpdateReq>()
        for (i in existAlbumEntryList.indices) {
            // Sub positions start at orderedSubPosition, which is 0, and follow list order.
            val subOrderedPosition = i + orderedSubPosition
            val albumEntry = existAlbumEntryList[i]
            val building = UpdateReq.Builder()
                .setDaoType(4)
                .setTableType(1)
                .setWhere("album_id = " + albumEntry.albumId)
                .setConvert(CacheAlbumValuesConverter(albumEntry, orderedPosition, subOrderedPosition))
                .addUriParameter("no-notify", if (notify) "0" else "1")
                .build()
            reqList.add(building)
        }
        // Number of results from the batch, left at 0 when the batch throws or returns null; it is
        // only logged.
        var actionCount = 0
        try {
            val res = BatchReq.Builder().setDaoType(4).addDataReqs(reqList)
                .build().exec()
            if (res != null) {
                actionCount = res.size
            }
        } catch (t: Throwable) {
            GLog.w(TAG, "updateOrderedToTable error ", t)
        }
        GLog.d(TAG, msgBlock = OrderedUpdateCountLogLambda(Ref.IntRef().apply { element = actionCount }))
    }
}
