/*
 * Models the "other" album group on top of the cache album table: it counts and pages its member
 * albums with queries that carry a scene condition and include flags derived from the input
 * entry's media type, then turns the returned rows into media sets. The member count is kept in
 * cachedCount until onReload clears it. getAllPath reuses that count as the query length whenever
 * the inherited path list is marked dirty. The init block registers three content URIs with the
 * inherited notifier. removeFromOtherAlbumSet moves given albums into the group by rewriting their
 * flags and asking CacheAlbumHelper to reorder them behind an anchor album.
 */
package com.oplus.gallery.business_lib.model.data.cachealbum.set

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.set.OtherAlbumSet
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.store.CacheStore
import com.oplus.gallery.foundation.database.store.ConfigStore
import com.oplus.gallery.foundation.database.util.SQLSelectBuilder
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket

/**
 * includeCardCase is passed unchanged to CacheAlbumHelper, both when building paths and when
 * converting album rows into media sets.
 */
class OtherCacheAlbumSet(
    context: Context,
    path: Path,
    private val includeCardCase: Boolean = false
) : OtherAlbumSet(context, path) {

    //媒体库相册id;
    var albumId: Int = 0

    /**
     * A value of -1 means not yet queried. A failed query leaves it at -1, so the next call tries
     * again, while callers still see 0.
     */
    private var cachedCount = -1

    /**
     * Stays null until setInputEntry is called, and getInputMediaType then falls back to 3.
     */
    private var inputEntry: IMediaInputEntry? = null
    override fun getTag(): String = "OtherCacheAlbumSet"

    init {
        registerNotifier(
            arrayOf<Uri>(
                CacheStore.Album.getContentUri(),
                DataManager.ALBUMS_SET_RELOAD_URI,
                ConfigStore.AlbumNameMultiLang.getContentUri(),
            )
        )
    }

    /**
     * Sent as include_album_flags in both the count query and the page query. For example, media
     * type 0x1003 with card case support gives "2", while the default 3 gives "0".
     */
    fun getIncludeAlbumFlags(): String {
        //是否包含持卡包相关相册
        return (if (getInputMediaType() and 0x1000 != 0 && AllCacheAlbumSet.supportCardCase()) 2 else 0).toString()
    }

    fun getInputMediaType(): Int {
        return inputEntry?.getMediaTypeSupport() ?: 3
    }

    @Synchronized
    override fun getAllPath(): List<Path> {
        // The flag is cleared before querying, so a failed or empty query is not retried until
        // something marks the paths dirty again. @Synchronized keeps two threads from rebuilding
        // at once.
        if (mIsPathsDirty) {
            mIsPathsDirty = false
            val mediaType = getInputMediaType()
            mPaths = CacheAlbumHelper.getAllPath(
                CacheAlbumHelper.getAlbumList(
                    0,
                    getSubMediaSetCount(),
                    AllCacheAlbumSet.getSceneConditionKey(mediaType),
                    "2",
                    ""
                ), includeCardCase, mediaType
            )
        }
        // A copy is returned, so callers cannot change mPaths.
        return ArrayList(mPaths)
    }

    override fun getCoverItems(): List<MediaItem> {
        return mutableListOf<MediaItem>().apply {
            // Looks at no more than the first four member albums and takes the first cover of
            // each, skipping nested OtherCacheAlbumSet entries, so the result holds at most four
            // items.
            getSubMediaSet(0, 4).forEach { album ->
                val coverItems = album.coverItems
                //过滤更多相册，无需加入到其他相册中去
                if (album is OtherCacheAlbumSet) return@forEach
                coverItems.firstOrNull()?.let {
                    add(it)
                }
            }
        }
    }

    override fun getSubMediaSet(index: Int): MediaSet? {
        // A one-row page query. It returns null when the index is out of range or the query fails.
        return getSubMediaSet(index, 1).firstOrNull()
    }

    //不建议使用，因为该方法读取可能比较耗时
    override fun getSubMediaSetCount(): Int {
        // The count query uses the same scene parameters as getSubMediaSet, but adds
        // queryOperation "2" and reads the result with CountAllConvert.
        val shouldQuery = cachedCount == -1
        if (shouldQuery) {
            try {
                val mediaType = getInputMediaType()

                cachedCount = QueryReq.Builder<Int>()
                    .setDaoType(4)
                    .setTableType(3)
                    .addUriParameter(
                        "album_set_scene", "2"
                    )
                    .addUriParameter(
                        "album_set_scene_condition",
                        AllCacheAlbumSet.getSceneConditionKey(mediaType)
                    )
                    .addUriParameter(
                        "include_album_flags",
                        getIncludeAlbumFlags()
                    )
                    .addUriParameter(
                        "queryOperation",
                        "2"
                    )
                    .setConvert(CountAllConvert())
                    .build()
                    .exec()
            } catch (e: Throwable) {
                GLog.w(tag, "[getSubMediaSetCount] Exception=", e)
            }
        }
        GLog.d(tag) {
            StringBuilder().append("[getSubMediaSetCount] shouldQuery=")
                .append(shouldQuery).append(" cachedCount=").append(cachedCount)
                .toString()
        }
        // Hides the -1 sentinel, so a failed first query reports 0.
        return cachedCount.coerceAtLeast(0)
    }

    override fun onReload() {
        // Only resets the cached count, so the next getSubMediaSetCount queries again.
        cachedCount = -1
    }

    fun removeFromOtherAlbumSet(targetAlbumEntryList: List<AlbumEntry>) {
        // An empty list returns early without querying or reordering anything.
        if (targetAlbumEntryList.isEmpty()) {
            GLog.d(tag) {
                "[removeFromOtherAlbumSet] albumIdList is empty and return"
            }
            return
        }

        //持卡包id或者其他相册id之一
        val cardCaseAlbumId = if (AllCacheAlbumSet.supportCardCase()) {
            val cardCaseAlbumId = Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
            // The subquery reads the ordered position and sub-position of the more-bucket album
            // row.
            val subQuery = SQLSelectBuilder.build()
                .select(mutableListOf("ordered_position", "ordered_sub_position"))
                .from("album")
                .where("album_id  =  ${Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID}")
                .toString()

            val a = "a"
            val b = "b"
            // Finds the first album, ordered by position and then sub-position, that sorts after
            // the more-bucket row, has flag bit 8 set, and either has a positive total_count or is
            // the card case album.
            val sql = SQLSelectBuilder.build()
                .select(mutableListOf("$a.album_id"))
                .from("album $a, ${bracket(subQuery)} $b")
                .where(
                    "($a.total_count > 0  OR  $a.album_id = ${Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID})" +
                        " AND  $a.flags  &  8 = 8" +
                        " AND  ($a.ordered_position > $b.ordered_position" +
                        " OR  ($a.ordered_position == $b.ordered_position  AND  $a.ordered_sub_position > $b.ordered_sub_position))"
                )
                .orderBy("$a.ordered_position,$a.ordered_sub_position")
                .limit("1")
                .toString()

            //判断持卡包是否排在其他相册中的第一个
            val isInFirstOfMoreAlbum = runCatching {
                RawQueryReq.Builder<List<AlbumEntry>>()
                    .setDaoType(4)
                    .setTableType(4)
                    .setQuerySql(sql)
                    .setSqlArgs(null)
                    .setConvert(AlbumEntryListConvert())
                    .build()
                    .exec()
            }.onFailure {
                GLog.w(tag, "isInFirstOfMoreAlbum error ", it)
            }.getOrNull()?.firstOrNull()?.run {
                // Inside run, albumId refers to the returned entry's own albumId, not this set's
                // property.
                albumId == cardCaseAlbumId
            } ?: false
            // The anchor is the card case album only if it already heads the group. A failed query
            // or an empty result falls back to the more-bucket id.
            if (isInFirstOfMoreAlbum) {
                Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
            } else {
                Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID
            }
        } else {
            Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID
        }

        //将持卡包放在其他相册的第一位置
        var cardCaseAlbumEntry: AlbumEntry? = null
        //添加其他相册标志位并且获取持卡包专辑
        targetAlbumEntryList.forEach { albumEntry ->
            albumEntry.flags = (albumEntry.flags and 0x10.inv()) or 8
            // The loop rewrites each entry in the caller's list in place, clearing bit 0x10 and
            // setting bit 8, so flags 0x11 become 0x09. It remembers the last entry whose id is
            // the card case id.
            if (albumEntry.albumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID) {
                cardCaseAlbumEntry = albumEntry
            }
        }
        // Works on a copy, so the caller's list order is unchanged. Without a card case entry the
        // order stays as given.
        val oldTargetAlbumEntryList = targetAlbumEntryList.toMutableList().apply {
            //如果包含持卡包专辑，则放在其他相册的第一位置
            cardCaseAlbumEntry?.let { cardCaseAlbum ->
                remove(cardCaseAlbum)
                add(0, cardCaseAlbum)
            }
        }

        // The anchor id chosen above and the reordered list go to CacheAlbumHelper, which performs
        // the actual position update.
        CacheAlbumHelper.updatePositionOrder(
            cardCaseAlbumId,
            oldTargetAlbumEntryList,
            false,
            true
        )
        GLog.d(tag) {
            "[removeFromOtherAlbumSet] targetAlbumEntryList size=${oldTargetAlbumEntryList.size}"
        }
    }

    override fun setInputEntry(inputEntry: IMediaInputEntry?) {
        // Later queries pick up the new media type. cachedCount is not reset here, so an earlier
        // count stays in place until onReload.
        this.inputEntry = inputEntry
    }

    override fun getSubMediaSet(startIndex: Int, count: Int): List<MediaSet> {
        GLog.d(tag, "[getSubMediaSet] start=$startIndex, count=$count")
        // A negative start or a count below 1 returns an empty list without querying.
        if (startIndex < 0 || count < 1) {
            GLog.w(tag, "[getSubMediaSet] start < 0 or count < 1")
            return emptyList()
        }
        val mediaType = getInputMediaType()
        val entryList = try {
            // The limit is "start,count": start 4 and count 2 give "4,2", which skips four rows
            // and returns at most two.
            QueryReq.Builder<List<AlbumEntry>>()
                .setDaoType(4)
                .setTableType(3)
                .addUriParameter(
                    "album_set_scene", "2"
                )
                .addUriParameter(
                    "album_set_scene_condition",
                    AllCacheAlbumSet.getSceneConditionKey(mediaType)
                )
                .addUriParameter(
                    "include_album_flags",
                    getIncludeAlbumFlags()
                )
                .setProjection(AllCacheAlbumSet.PROJECTION)
                .setConvert(AlbumEntryListConvert())
                .setLimit("$startIndex,$count")
                .build()
                .exec()
        } catch (e: Throwable) {
            GLog.w(tag, "[getSubMediaSet] error ", e)
            return emptyList()
        }
        // The conversion also receives the inherited mIsSubMediaSetPositiveOrder flag, along with
        // includeCardCase and the media type used for the query.
        return CacheAlbumHelper.getMediaSetsByAlbumEntry(
            entryList, includeCardCase, mediaType, mIsSubMediaSetPositiveOrder
        )
    }

    companion object
}
