/*
 * A set of folder albums whose list is loaded from BucketHelper on reload and kept in a volatile
 * field. The list is then read in either order and turned into album media sets by path. The
 * parent path depends on the media type bits of the entry, and each child segment is the folder's
 * bucket id. The set registers for change notifications on the local media uri and the albums
 * reload uri.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.store.GalleryStore

/**
 * 本地相册集：本地媒体所在的各个文件夹相册（BucketHelper 给出的显示列表），每个相册的路径是文件夹的 bucket id。
 */
open class LocalAlbumSet(context: Context, path: Path, mediaType: Int = MEDIA_TYPE_ALL) :
    MediaAlbumSet(MediaObject.nextVersionNumber()) {

    private var entry: IMediaInputEntry = LocalAlbumSetEntry(mediaType)

    /**
     * onReload replaces the list as a whole and the other code here only reads it, so volatile
     * lets readers on other threads see the newest list.
     */
    @Volatile
    private var bucketEntries: List<BucketHelper.BucketEntry> = emptyList()

    init {
        mApplication = context
        setPath(path)
        registerNotifier(arrayOf(GalleryStore.GalleryMedia.getLocalContentUri(), DataManager.ALBUMS_SET_RELOAD_URI))
    }

    override fun getTag(): String = TAG

    override fun getInputEntry(): IMediaInputEntry = entry

    override fun setInputEntry(entry: IMediaInputEntry?) {
        entry?.let { this.entry = it }
    }

    /**
     * 本相册集的文件夹
     */
    protected open fun loadBucketEntries(): List<BucketHelper.BucketEntry> =
        BucketHelper.loadBucketEntries(mApplication, entry.mediaTypeSupport).getOrNull(0)?.toList().orEmpty()

    override fun onReload() {
        bucketEntries = loadBucketEntries()
    }

    override fun getSubMediaSetCount(): Int = bucketEntries.size

    /**
     * Delegates to the range form with a count of one, so an out-of-range index gives null.
     */
    override fun getSubMediaSet(index: Int): MediaSet? = getSubMediaSet(index, 1).firstOrNull()

    override fun getSubMediaSet(startIndex: Int, count: Int): List<MediaSet> {
        // asReversed gives a reversed view without copying, so when the order isn't positive,
        // index 0 is the last loaded folder.
        val entries = bucketEntries.let { if (mIsSubMediaSetPositiveOrder) it else it.asReversed() }
        // An out-of-range start or a non-positive count returns an empty list. The end is clamped
        // below, so start 8 with count 5 on 10 entries returns entries 8 and 9.
        if ((startIndex < 0) || (startIndex >= entries.size) || (count <= 0)) {
            return emptyList()
        }
        // Only the two low bits choose the parent path. For example, support 5 (binary 101) masks
        // to 1 and gives the image album path, while 0 or 3 fall to the all-types path.
        val parent = when (entry.mediaTypeSupport and MEDIA_TYPE_ALL) {
            MEDIA_TYPE_IMAGE -> SourceConstants.Local.PATH_ALBUM_ANY_IMAGE
            MEDIA_TYPE_VIDEO -> SourceConstants.Local.PATH_ALBUM_ANY_VIDEO
            else -> SourceConstants.Local.PATH_ALBUM_ANY_ALL
        }
        // Folders whose path resolves to no media set are dropped, so the result can be shorter
        // than count.
        return entries.subList(startIndex, minOf(startIndex + count, entries.size)).mapNotNull {
            DataManager.getMediaSet(parent.getChild(it.mBucketId))
        }
    }

    /**
     * 相册集的查询条件：只有支持的媒体类型（1 图片，2 视频，3 全部，及其它标志位）
     */
    class LocalAlbumSetEntry(private var mediaTypeSupport: Int) : IMediaInputEntry {
        private var order: String? = null

        /**
         * Copies the type support and order into other when it is a LocalAlbumSetEntry, or else
         * into a new entry, and returns that target.
         */
        override fun copy(other: IMediaInputEntry?): IMediaInputEntry =
            (other as? LocalAlbumSetEntry ?: LocalAlbumSetEntry(mediaTypeSupport)).also {
                it.mediaTypeSupport = mediaTypeSupport
                it.order = order
            }

        override fun getMediaTypeSupport(): Int = mediaTypeSupport

        override fun getProjection(): Array<String>? = null

        override fun getOrder(): String? = order

        override fun setOrder(str: String?) {
            order = str
        }

        override fun getWhere(): String? = null
    }

    companion object {
        private const val TAG = "LocalAlbumSet"
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2
        const val MEDIA_TYPE_ALL = 3
    }
}
