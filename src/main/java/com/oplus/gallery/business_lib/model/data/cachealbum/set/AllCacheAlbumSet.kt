/*
 * Serves the sub-album sets of an "all albums" view, read from the cache album store through
 * QueryReq. Each query's scene condition and album flags come from the current input entry's media
 * type bits, so setInputEntry should run before the first query. getSubMediaSetCount caches its
 * result in cachedCount under countLock, and onReload resets it to INVALID_INDEX. getAllPath
 * rebuilds mPaths only while mIsPathsDirty is set, fetching as many rows as that count reports.
 * moveToOtherAlbum re-flags the given entries and reorders them before an anchor album chosen by
 * its own query.
 */
package com.oplus.gallery.business_lib.model.data.cachealbum.set

import android.net.Uri
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.store.CacheStore
import com.oplus.gallery.foundation.database.store.ConfigStore
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 *  All:全部图集设置
 */
class AllCacheAlbumSet(path: Path, private val includeAll: Boolean = false) :
    MediaAlbumSet(MediaObject.nextVersionNumber()) {
    companion object {
        const val ORDERED_SUB_POSITION_ASC = "ordered_sub_position ASC"
        /**
         * Sentinel for cachedCount meaning "not yet queried or invalidated"; a real count is never
         * negative.
         */
        const val INVALID_INDEX = -1
        /**
         * Smallest count getSubMediaSet accepts; the single-item overload requests exactly this
         * many.
         */
        const val SINGLE_COUNT = 1

        /**
         * Shared column list for every album list query here; AlbumEntryListConvert builds
         * AlbumEntry objects from these columns.
         */
        val PROJECTION = arrayOf(
            "_id", "album_id", "album_path", "display_name", "bucket_ids", "bucket_paths",
            "item_sort_type", "total_count", "trashed_count", "flags", "ordered_position", "ordered_sub_position",
            "date_taken", "date_modified", "cover_info"
        )

        /**
         * 获取卡片包开关是否打开，仅支持且打开时候，才显示名为[卡片包]图集实体
         */
        @JvmStatic
        fun supportCardCase(): Boolean {
            // Both the feature check and the user switch must be true; includeAlbumFlags adds bit
            // 2 only when this returns true.
            return FeatureUtils.isSupportCardCase &&
                    BusinessLibHelper.isTurnOnCardCaseSwitch(ContextGetter.getContext())
        }

        // 根据媒体类型构建查询条件
        @JvmStatic
        fun getSceneConditionKey(mediaType: Int): String {
            // Branches are tested in order and the first match wins. For example, 3 lacks 0x40 and
            // gives "7"; 0x43 has 0x40 and both low bits but no 0x800, so it stays "1"; 0x41 falls
            // through to the bit-1 branch and gives "3".
            var sceneConditionKey = "1"
            if ((mediaType and 0x40) != 0x40) {
                sceneConditionKey = "7"
            } else if ((mediaType and 3) == 3) {
                if ((mediaType and 0x800) == 0x800) {
                    sceneConditionKey = "2"
                }
            } else if ((mediaType and 0x100) == 0x100) {
                if (HeifHelper.isHeifScanEnable) {
                    sceneConditionKey = "6"
                } else {
                    sceneConditionKey = "5"
                }
            } else if ((mediaType and 1) == 1) {
                if ((mediaType and 0x800) == 0x800) {
                    sceneConditionKey = "9"
                } else {
                    sceneConditionKey = "3"
                }
            } else if ((mediaType and 0x400) == 0x400) {
                sceneConditionKey = "4"
            } else if ((mediaType and 2) == 2) {
                sceneConditionKey = "8"
            }
            return sceneConditionKey
        }
    }

    /**
     * Null until setInputEntry is called; every getter that reads mediaTypeSupport then uses the
     * fallback.
     */
    private var inputEntry: IMediaInputEntry? = null

    // 缓存all图集子图集的数量
    private var cachedCount = INVALID_INDEX
    /**
     * Separate from the instance monitor used by getAllPath, so count reads and resets do not wait
     * for a path rebuild.
     */
    private val countLock = Any()

    // 未设置输入时默认为 3
    private val mediaTypeSupport: Int
        get() = inputEntry?.mediaTypeSupport ?: 3

    // 动态调整共享图集入口以及卡片包图集入口
    private val includeAlbumFlags: String
        get() {
            val mediaType = mediaTypeSupport
            // Flag values are recomputed on every read, so a change to the shared-album entrance
            // or card case switch takes effect on the next query. For example, 0x1000 with both
            // features on gives 12, then 13, then 13 or 2 = 15.
            var albumFlags = 12
            // 媒体类型不含0x4000标志且共享图集入口开启时，加入共享图集标志
            if ((mediaType and 0x4000) == 0 &&
                ApiDmManager.getCloudSyncDM().isSharedAlbumEntranceShow()
            ) {
                albumFlags = 13
            }
            if ((mediaType and 0x1000) != 0 && supportCardCase()) {
                albumFlags = albumFlags or 2
            }
            return albumFlags.toString()
        }

    init {
        val uris = arrayOf<Uri>(
            CacheStore.Album.getContentUri(),
            DataManager.CARD_CASE_RELOAD_URI,
            ConfigStore.AlbumNameMultiLang.getContentUri(),
            GalleryStore.SharedAlbum.getSwitchUri()
        )
        setPath(path)
        // Changes to album cache, card case reload, multi-language names or the shared album
        // switch are observed through these URIs.
        registerNotifier(uris, true)
    }

    /**
     * Synchronized so only one thread rebuilds mPaths and clears the dirty flag at a time.
     */
    override fun getAllPath(): List<Path> {
        synchronized(this) {
            if (mIsPathsDirty) {
                mIsPathsDirty = false
                val mediaType = mediaTypeSupport
                // Uses subMediaSetCount as the row limit, which may run the count query while this
                // lock is held.
                val albumEntryList = CacheAlbumHelper.getAlbumList(
                    0,
                    subMediaSetCount,
                    getSceneConditionKey(mediaType),
                    "1",
                    includeAlbumFlags
                )
                mPaths = CacheAlbumHelper.getAllPath(
                    albumList = albumEntryList,
                    isInit = includeAll,
                    mediaType = mediaType
                )
            }
            // Returns a copy so callers cannot change mPaths.
            return ArrayList(mPaths)
        }
    }

    override fun getSubMediaSet(mediaSetIndex: Int): MediaSet? {
        return getSubMediaSet(
            mediaSetIndex,
            SINGLE_COUNT
        ).firstOrNull()
    }

    override fun getSubMediaSet(
        index: Int,
        count: Int,
    ): List<MediaSet> {
        // Rejects a negative offset or an empty page before any database work.
        if (index < 0 || count < SINGLE_COUNT) {
            GLog.w(
                tag, "[getSubMediaSet] start < 0 or count < 1"
            )
            return emptyList()
        }
        val filterCount = count
        val mediaType = mediaTypeSupport
        return try {
            // Uses the same scene and flag parameters as the count query, so pages match the rows
            // being counted.
            val albumEntryList = QueryReq.Builder<List<AlbumEntry>>()
                .setDaoType(4)
                .setTableType(3)
                .addUriParameter(
                    "album_set_scene",
                    "1"
                )
                .addUriParameter(
                    "album_set_scene_condition",
                    getSceneConditionKey(mediaType)
                )
                .addUriParameter(
                    "include_album_flags",
                    includeAlbumFlags
                )
                .setProjection(PROJECTION)
                .setConvert(AlbumEntryListConvert())
                .setLimit("$index,$filterCount")
                .build()
                .exec()
            // mIsSubMediaSetPositiveOrder is passed to the helper to decide the order of the
            // returned sets.
            CacheAlbumHelper.getMediaSetsByAlbumEntry(
                albumEntryList,
                includeAll,
                mediaType,
                mIsSubMediaSetPositiveOrder
            )
        } catch (exception: Throwable) {
            // Any failure, including one in conversion, gives an empty list instead of
            // propagating.
            GLog.w(tag, "[getSubMediaSet] error ", exception)
            emptyList()
        }
    }

    override fun getSubMediaSetCount(): Int {
        // Only the read of the cache is locked. The database query runs outside countLock, so a
        // reset from onReload during the query can be overwritten by the stored result.
        var cacheCount = synchronized(countLock) { cachedCount }
        val countTmp = cacheCount
        val shouldQuery = cacheCount == INVALID_INDEX
        val mediaType = mediaTypeSupport
        if (shouldQuery) {
            @Suppress("TooGenericExceptionCaught", "SwallowedException")
            try {
                val count = QueryReq.Builder<Int>()
                    .setDaoType(4)
                    .setTableType(3)
                    .addUriParameter(
                        "album_set_scene",
                        "1"
                    )
                    .addUriParameter(
                        "album_set_scene_condition",
                        getSceneConditionKey(mediaType)
                    )
                    .addUriParameter(
                        "include_album_flags",
                        includeAlbumFlags
                    )
                    .addUriParameter(
                        "queryOperation",
                        "2"
                    )
                    .setConvert(CountAllConvert())
                    .build()
                    .exec()
                // The local copy is updated too, so this call returns the fresh value even if the
                // cache is reset right after.
                cacheCount = count
                synchronized(countLock) {
                    cachedCount = count
                }
            } catch (exception: Throwable) {
                // On failure cachedCount stays INVALID_INDEX, so the next call queries again.
                GLog.w(tag, "[getSubMediaSetCount] Exception=", exception)
            }
        }
        GLog.d(tag) {
            StringBuilder("[getSubMediaSetCount] shouldQuery=").append(shouldQuery)
                .append(" cacheCount=").append(countTmp)
                .append("->").append(cacheCount)
                .append(", cachedCount=").append(cachedCount)
                .toString()
        }
        // Turns the -1 sentinel left by a failed query into 0 for callers.
        cacheCount = cacheCount.coerceAtLeast(0)
        return cacheCount
    }

    /**
     * 将待更新的图集数据的顺序更新至其他图集
     *
     * @param targetAlbumEntryList 待更新的图集数据列表
     */
    fun moveToOtherAlbum(targetAlbumEntryList: List<AlbumEntry>) {
        if (targetAlbumEntryList.isEmpty()) {
            GLog.d(tag) {
                "[moveToOtherAlbum] albumIdList is empty and return"
            }
            return
        }
        // Matches the "other" virtual album, or any album except the "title more" one whose flags
        // have bit 16 set.
        val otherSelection = StringBuilder("album_id  =  ")
            .append(Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID)
            .append("  OR  (album_id  !=  ")
            .append(Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID)
            .append("  AND  flags  &  16  =  16)")
            .toString()
        val otherSetAlbumList = try {
            QueryReq.Builder<List<AlbumEntry>>()
                .setDaoType(4)
                .setTableType(1)
                .setWhere(otherSelection)
                .setOrderBy("ordered_position ASC, ordered_sub_position ASC")
                .setProjection(PROJECTION)
                .setConvert(AlbumEntryListConvert())
                .setLimit("2")
                .build()
                .exec()
        } catch (exception: Throwable) {
            GLog.d(tag, exception) {
                "[moveToOtherAlbum] update fail"
            }
            return
        }
        if (otherSetAlbumList.isEmpty()) {
            GLog.d(tag) {
                "[moveToOtherAlbum] no otherSet and return"
            }
            return
        }
        // With one row, that row is the anchor even if it is the virtual album.
        var targetOtherAlbum = otherSetAlbumList.first()
        // 首个为其他虚拟图集且有第二个结果时，取第二个
        if (otherSetAlbumList.size > 1 &&
            targetOtherAlbum.albumId ==
            Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID
        ) {
            targetOtherAlbum = otherSetAlbumList[1]
        }

        // 清除标志位8，置标志位16
        targetAlbumEntryList.forEach {
            // For example, flags 0x0C become 0x04, then 0x14. The moved entries then match the
            // flag-16 test of the selection above.
            it.flags = it.flags and 8.inv()
            it.flags = it.flags or 0x10
        }

        // insertBefore places the moved entries ahead of the anchor in the position order, and
        // notify is passed as true.
        CacheAlbumHelper.updatePositionOrder(
            anchorAlbumId = targetOtherAlbum.albumId,
            targetAlbumEntryList = targetAlbumEntryList,
            insertBefore = true,
            notify = true
        )
        GLog.d(tag) {
            val builder = StringBuilder("[moveToOtherAlbum] targetAlbumEntryList size=")
            // The toString result is the lambda's value, so the logged message includes the size.
            builder.append(targetAlbumEntryList.size).toString()
        }
    }

    override fun onReload() {
        // clean return value of getSubMediaSetCount() momentarily
        synchronized(countLock) {
            // The next getSubMediaSetCount call sees the sentinel and queries again.
            cachedCount = INVALID_INDEX
        }
    }

    override fun setInputEntry(inputEntry: IMediaInputEntry?) {
        this.inputEntry = inputEntry
    }

    override fun getOrder(): String {
        // Same ordering as the anchor query in moveToOtherAlbum.
        return "ordered_position ASC, ordered_sub_position ASC"
    }

    override fun getTag(): String {
        return "AllCacheAlbumSet"
    }
}
