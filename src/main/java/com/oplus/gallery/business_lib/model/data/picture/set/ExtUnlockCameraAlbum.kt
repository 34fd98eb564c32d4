/*
 * Builds an album of camera media: files in the configured camera folders plus the first file of
 * each burst-shot folder. The init block installs a CameraFolderInputEntry, which builds the WHERE
 * clauses for both the gallery's local table and the external MediaStore files table. It also
 * tracks the sort order that copy carries over. The album keeps a per-Path cache of item positions
 * shared by both index lookups. onClearCache empties that cache, and the item count is computed by
 * the parent only while no count is cached.
 */
package com.oplus.gallery.business_lib.model.data.picture.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.IdsConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.datatmp.R

class ExtUnlockCameraAlbum(context: Context) : PictureAlbum(context, SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA) {
    /**
     * Shared by getIndexOfItem and getIndexOfItemHighPerformance, so a position found by either is
     * returned by both until onClearCache runs.
     */
    private val indexCache = mutableMapOf<Path, Int>()

    private val albumName: String

    init {
        registerNotifier(
            arrayOf(GalleryStore.GalleryMedia.getLocalContentUri())
        )
        // Read once at construction, so getName returns this same string for the album's lifetime.
        albumName = mApplication.resources.getString(R.string.common_camera_image_folder)
        // Supplies every query clause and order this album uses.
        inputEntry = CameraFolderInputEntry(mApplication)
    }

    override fun getTag(): String {
        return "ExtUnlockCameraAlbum"
    }

    override fun getSupportedOperations(): Long {
        return 1029L
    }

    override fun getName(): String {
        return albumName
    }

    override fun getDefaultOrder(ascending: Boolean): String {
        return DatabaseUtils.getOrderClauseUnLockCamera(ascending)
    }

    override fun getIndexOfItem(path: Path, hint: Int): Int {
        return GTrace.trace("ExtUnlockCameraAlbum.getIndexOfItem") {
            // Only the map reads and writes are locked; the parent lookup runs between them, so
            // two threads missing the same Path both compute it and the later write stays.
            synchronized(indexCache) { indexCache[path] } ?: super.getIndexOfItem(path, hint)
                .also { synchronized(indexCache) { indexCache[path] = it } }
        }
    }

    override fun getIndexOfItemHighPerformance(path: Path, hint: Int): Int {
        return GTrace.trace("ExtUnlockCameraAlbum.getIndexOfItemHighPerformance") {
            synchronized(indexCache) { indexCache[path] } ?: super.getIndexOfItemHighPerformance(path, hint)
                .also { synchronized(indexCache) { indexCache[path] = it } }
        }
    }

    override fun getSubMediaItemCount(fullCount: Boolean): Int {
        // A negative mCachedCount means no count yet; the parent call fills it as a side effect
        // and its return value is dropped. maxOf turns a count still at -1 into 0, and fullCount
        // only matters on that first computation.
        if (mCachedCount < 0) {
            super.getSubMediaItemCount(fullCount)
        }

        return maxOf(mCachedCount, 0)
    }

    override fun getNeedSyncUris(beginPosition: Int, endPosition: Int): Array<out Uri>? {
        // Outside the first gallery entry no URIs are offered for syncing; otherwise the parent's
        // list for the given range is returned.
        if (!BusinessLibHelper.isFirstEnterGallery) return null
        return super.getNeedSyncUris(beginPosition, endPosition)
    }

    override fun onClearCache() {
        // The parent's caches go first, then the positions, since positions cached before a data
        // change may no longer match.
        super.onClearCache()
        synchronized(indexCache) {
            indexCache.clear()
        }
    }

    class CameraFolderInputEntry(private val context: Context) : IPictureInputEntry {
        /**
         * Starts equal to getExternalOrder; setOrder replaces it and copy passes it on.
         */
        private var sortOrder = "datetaken DESC, _id DESC"

        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            // A null target gets a fresh entry. The sort order is copied only into another
            // CameraFolderInputEntry; any other entry type is returned unchanged.
            val otherEntry = (entry ?: CameraFolderInputEntry(context)).also {
                if (it is CameraFolderInputEntry) {
                    it.sortOrder = sortOrder
                }
            }

            return otherEntry
        }

        override fun getMediaTypeSupport(): Int {
            return 3
        }

        override fun getProjection(): Array<String> {
            return LocalMediaItem.getProjection()
        }

        override fun getWhere(): String {
            return StringBuilder().let {
                // The folder clause and burst clause are joined with a bare OR, e.g. "A OR B", so
                // a row matching either one is selected.
                val where = buildCameraFolderWhere(context)
                if (where.isNotEmpty()) {
                    it.append(where)
                }

                val cShotWhere = buildCameraShotWhere(false)
                if (!TextUtils.isEmpty(cShotWhere)) {
                    it.append(" OR ").append(cShotWhere)
                }

                GLog.d(TAG, "getWhereClause: builder: $it")
                it.toString()
            }
        }

        override fun getExternalWhere(): String {
            return StringBuilder().let {
                // AND binds tighter than OR in SQL, so "(types) AND (folders) OR burst" admits
                // burst rows without the media-type filter.
                it.append("(media_type IN (1,3))")

                val where = buildCameraFolderWhere(context)
                if (where.isNotEmpty()) {
                    it.append(" AND (").append(where).append(")")
                }

                val cShotWhere = buildCameraShotWhere(true)
                if (!TextUtils.isEmpty(cShotWhere)) {
                    it.append(" OR ").append(cShotWhere)
                }

                GLog.d(TAG, "getExtWhereClause: builder: $it")
                it.toString()
            }
        }

        override fun getExternalOrder(): String {
            return "datetaken DESC, _id DESC"
        }

        override fun getOrder(): String {
            return sortOrder
        }

        override fun setOrder(order: String) {
            sortOrder = order
        }

        private fun buildCameraFolderWhere(context: Context): String {
            val folderArray =
                context.resources.getStringArray(R.array.model_camera_folders)
            // No configured folders means an empty clause, which both callers skip.
            if (folderArray.isNullOrEmpty()) {
                return ""
            }
            val likePathList = mutableListOf<String>()
            val originPathList = mutableListOf<String>()
            folderArray.forEach {
                if (it.endsWith("*")) { // a trailing "*" becomes a LIKE wildcard "%"
                    likePathList.add(it.replace("*", "%"))
                } else {
                    originPathList.add(it)
                }
            }

            val builder = StringBuilder()
            if (likePathList.isNotEmpty()) {
                // Patterns are OR-joined, e.g. "relative_path LIKE 'a%' OR relative_path LIKE
                // 'b%'".
                builder.append(
                    if (likePathList.isNotEmpty()) {
                        StringBuilder().let {
                            likePathList.forEach { path ->
                                if (it.isNotEmpty()) {
                                    it.append(" OR ")
                                }

                                it.append(MediaStore.MediaColumns.RELATIVE_PATH)
                                    .append(" LIKE ")
                                    .append("'")
                                    .append(path)
                                it.append("'")
                            }

                            it.toString()
                        }
                    } else {
                        null
                    }
                )
            }
            if (originPathList.isNotEmpty()) {
                // Joins to the LIKE part with OR, so a file in either kind of folder matches.
                if (builder.isNotEmpty()) {
                    builder.append(" OR ")
                }
                builder.append("${MediaStore.Images.Media.BUCKET_ID} IN (")
                // BucketHelper writes the ids for these folders across the available storage roots
                // between the parentheses opened and closed here.
                BucketHelper.appendBucketIds(
                    ArrayList(originPathList),
                    builder,
                    OplusEnvironment.getAvailableRootPaths()
                )
                builder.append(")")
            }

            return builder.toString()
        }

        // Keeps only the first file of each burst-shot folder.
        private fun buildCameraShotWhere(isExternal: Boolean): String {
            // For the external table on Android R or later, the burst query runs now and its ids
            // are inlined; in every other case a subquery string is returned for the database to
            // evaluate.
            val useRegDirectly = isExternal && ApiLevelUtil.isAtLeastAndroidR()
            return if (useRegDirectly) {
                val where = StringBuilder()
                    .append(MediaStore.MediaColumns.RELATIVE_PATH)
                    .append(" REGEXP '")
                    .append(DatabaseUtils.PATTERN_CAMERA_CSHOT_RELATIVE_PATH.pattern())
                    .append("'")
                    .toString()

                (LogTextBuilderUtils.createQueryBuilder(3, 1)
                    .setProjection(arrayOf(MediaStore.Files.FileColumns._ID))
                    .setWhere(where)
                    .setConvert(IdsConvert())
                    .setGroupBy(MediaStore.Files.FileColumns.BUCKET_ID)
                    .setHaving("${MediaStore.Files.FileColumns.DATA} =  MIN (${MediaStore.Files.FileColumns.DATA})")
                    .build().exec() as IntArray?)?.let {
                    // With no matching burst files, the result falls through to "" so the caller
                    // appends no OR term.
                    if (it.isNotEmpty()) {
                        DatabaseUtils.getExternalWhereIn(MediaStore.Images.Media._ID, it.asList())
                    } else {
                        null
                    }
                } ?: ""
            } else {
                // The external table on older Android is MediaStore's files table; the local path
                // queries the gallery's own table.
                val tableName = if (isExternal) {
                    "files"
                } else {
                    "local_media"
                }
                // GROUP BY bucket_id with HAVING _data = MIN(_data) keeps, per burst folder, the
                // image whose path sorts lowest as a string.
                StringBuilder(
                    "${MediaStore.Files.FileColumns._ID} IN ( SELECT ${MediaStore.Files.FileColumns._ID} FROM "
                ).append(tableName).append(
                    StringBuilder(
                        " WHERE ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} AND " +
                                "${MediaStore.MediaColumns.RELATIVE_PATH} REGEXP \"" +
                                DatabaseUtils.PATTERN_CAMERA_CSHOT_RELATIVE_PATH.pattern() +
                                "\" GROUP BY ${MediaStore.Files.FileColumns.BUCKET_ID} HAVING ${MediaStore.Files.FileColumns.DATA} =" +
                                "  MIN (${MediaStore.Files.FileColumns.DATA}))"
                    ).toString()
                ).toString()
            }
        }
    }

    companion object {
        /**
         * Also used by the input entry's debug logging of built clauses.
         */
        private const val TAG = "ExtUnlockCameraAlbum"
    }
}
