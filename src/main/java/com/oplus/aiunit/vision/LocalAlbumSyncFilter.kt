/*
 * Matches a cached album against localAlbums and collects hits into outFinalAlbums. An unmatched
 * album is kept only if AlbumSetSyncManager keeps it, and then its counts are reset to zero.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager

class LocalAlbumSyncFilter(
    private val localAlbums: MutableList<AlbumEntry>,
    private val outFinalAlbums: MutableList<AlbumEntry>
) : (AlbumEntry) -> Boolean {
    /**
     * 基于内存的对比
     * 已存在直接移除
     */
    override fun invoke(cacheAlbum: AlbumEntry): Boolean {
        // Each local album with the same albumId is updated from the cache, collected and removed.
        // For example, local ids [1,2] with cache id 2 leave [1] and yield true.
        var isPresent =  localAlbums.removeIf { localAlbum ->
            val match = cacheAlbum.albumId == localAlbum.albumId
            if (match) {
                AlbumSetSyncManager.updateLocalAlbumFields(localAlbum, cacheAlbum)
                outFinalAlbums.add(localAlbum)
                return@removeIf true
            }
            return@removeIf false
        }

        if (!isPresent) {
            if (AlbumSetSyncManager.isKeepAlbum(cacheAlbum)) {
                cacheAlbum.totalCount = 0
                cacheAlbum.trashedCount = 0
                outFinalAlbums.add(cacheAlbum)
                isPresent = true
            }
        }
        return isPresent
    }
}
