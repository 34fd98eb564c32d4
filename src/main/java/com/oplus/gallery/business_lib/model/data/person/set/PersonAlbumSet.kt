/*
 * Lists face groups as person albums. onReload replaces the whole group list with what
 * loadGroupEntries returns, and subclasses override it to pick other groups. Paging maps each
 * entry's group id to a child of the person album path and asks DataManager for that set.
 */
package com.oplus.gallery.business_lib.model.data.person.set

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 人物相册集：每个人脸分组是一个人物相册（[PersonAlbum]，路径是分组 id）。分组在重新加载时从人脸表读出。
 */
open class PersonAlbumSet(path: Path) : MediaAlbumSet(MediaObject.nextVersionNumber()) {
    @Volatile
    private var groupEntries: List<GroupHelper.GroupEntry> = emptyList()

    init {
        setPath(path)
        registerNotifier(GalleryStore.ScanFace.getContentUri())
    }

    /**
     * 本相册集的分组
     */
    open fun loadGroupEntries(): ArrayList<GroupHelper.GroupEntry> = GroupHelper.loadNormalPersonGroupEntries()

    override fun onReload() {
        groupEntries = loadGroupEntries()
        GLog.d(tag, "onReload, group count = ${groupEntries.size}")
    }

    override fun getSubMediaSetCount(): Int = groupEntries.size

    override fun getSubMediaSet(startIndex: Int, count: Int): List<MediaSet> {
        // The list is read once into entries, so one call pages a single snapshot. When the order
        // is not positive, paging runs over a reversed view, so index 0 is the last group.
        val entries = groupEntries.let { if (mIsSubMediaSetPositiveOrder) it else it.asReversed() }
        if ((startIndex < 0) || (startIndex >= entries.size) || (count <= 0)) {
            return emptyList()
        }
        // The end is clipped to the list size, and entries that DataManager has no set for are
        // dropped. With 5 entries, start 3 and count 4, at most 2 sets come back.
        return entries.subList(startIndex, minOf(startIndex + count, entries.size)).mapNotNull { entry ->
            DataManager.getMediaSet(SourceConstants.Person.PATH_ALBUM_PERSON_ANY.getChild(entry.mGroupId))
        }
    }

    /**
     * 一次查询读出一批人物相册的封面
     */
    fun prepareCoverItemsBatch(start: Int, count: Int) {
        if (count <= 0) {
            return
        }
        // Only sets still lacking cover items are queried, all in one call; a page with none of
        // them skips the query.
        val sets = getSubMediaSet(start, count).filter { it.isCoverItemsEmpty }
        if (sets.isNotEmpty()) {
            GroupHelper.loadCoverItemsFromDb(sets, FaceItem.getDetailsProjection(), SourceConstants.Person.PATH_ITEM_IMAGE)
        }
    }

    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "PersonAlbumSet"
    }
}
