/*
 * Routes each album by operation type: insert albums have their dates updated from files under
 * existRootPaths and are collected with all their buckets, while other albums have their insert
 * and delete buckets moved out to the shared output lists.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType

/**
 * 将album 与bucket 装入不同模式的集合中
 */
internal class SplitAlbumFilter(
    private val existRootPaths: List<String>,
    private val outInsertAlbums: MutableList<AlbumEntry>,
    private val outInsertBuckets: MutableList<BucketEntry>,
    private val outDeleteBuckets: MutableList<BucketEntry>,
) : Function1<AlbumEntry, Boolean> {
    override fun invoke(album: AlbumEntry): Boolean {
        // A plain AlbumEntry and a non-insert operation both take the else branch.
        val isInsert = (album as? OperationAlbumEntry)?.useType == UseType.INSERT
        if (isInsert) {
            AlbumSetSyncManager.updateAlbumDatesFromFiles(album, existRootPaths)
            outInsertAlbums.add(album)
            outInsertBuckets.addAll(album.bucketEntryList)
        } else {
            // 已分拣到插入或删除集合的bucket 从相册中移除
            val bucketFilter = SplitBucketFilter(outInsertBuckets, outDeleteBuckets)
            album.bucketEntryList.removeIf { bucketFilter(it) }
        }
        // True only for insert albums, so a removeIf caller drops them.
        return isInsert
    }
}
