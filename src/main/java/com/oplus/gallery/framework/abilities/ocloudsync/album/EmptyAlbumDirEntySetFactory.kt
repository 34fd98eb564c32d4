/*
 * Returns a new empty HashSet of SyncAlbumDirEntry on each call; the key argument is ignored.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album

/**
 * 创建空的HashSet<SyncAlbumDirEntry>
 */
object EmptyAlbumDirEntySetFactory : (String) -> HashSet<SyncAlbumDirDataCorrector.SyncAlbumDirEntry> {
    override fun invoke(key: String): HashSet<SyncAlbumDirDataCorrector.SyncAlbumDirEntry> = HashSet()
}
