/*
 * Predicate that is true when a group's syncAlbumDirEntryList holds zero or one entries, so empty
 * groups also match.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album

/**
 *  判断组内是否至多只有一条数据
 */
object SingleEntryGroupPredicate : (SyncAlbumDirDataCorrector.SyncAlbumDirEntryGroup) -> Boolean {
    override fun invoke(group: SyncAlbumDirDataCorrector.SyncAlbumDirEntryGroup) =
            group.syncAlbumDirEntryList.size <= 1
}
