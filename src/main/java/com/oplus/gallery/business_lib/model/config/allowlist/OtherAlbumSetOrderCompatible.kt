/*
 * Carries per-bucket show or hide choices saved in a JSON file into AlbumAllowListConfig once
 * those buckets exist. addOtherAlbumSetItems merges records into the in-memory list and writes it
 * out. updateOtherAlbumSet takes each record whose bucket id is in the given set, sends it to the
 * show or hide set, and rewrites the file with only the records still waiting. Both methods fill
 * the shared items cache from the file when it is empty, and both are synchronized on the object,
 * so they never interleave.
 */
package com.oplus.gallery.business_lib.model.config.allowlist

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

/**
 * 向前兼容排序
 */
object OtherAlbumSetOrderCompatible {
    data class OtherAlbumSetItem(
        @SerializedName("bucket_id")
        val bucketId: Int,
        @SerializedName("attribute")
        val attribute: Int,
    ) : JsonFileAccessor.Item() {
        override fun hashCode(): Int {
            var result = bucketId.hashCode()
            result = 31 * result + attribute.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OtherAlbumSetItem) return false
            if (bucketId != other.bucketId) return false
            return attribute == other.attribute
        }
    }

    /**
     * Resolved once, when the object is first accessed, so the application context must be
     * available by then.
     */
    private val filePath = ContextGetter.context.filesDir.absoluteFile.toString() + "/other_album_set_list"

    private var items: MutableList<OtherAlbumSetItem> = mutableListOf()

    /**
     * 更新目录列表
     *
     * @param allBucketIds 目录列表
     */
    @JvmStatic
    @Synchronized
    fun updateOtherAlbumSet(allBucketIds: Set<Int>) {
        if (items.isEmpty()) {
            items = JsonFileAccessor.loadItems(filePath, Array<OtherAlbumSetItem>::class.java).toMutableList()
        }
        if (items.isEmpty()) return

        val userShowSet = hashSetOf<Int>()
        val userHideSet = hashSetOf<Int>()
        val newItems = mutableListOf<OtherAlbumSetItem>()

        items.forEach { item ->
            if (allBucketIds.contains(item.bucketId)) {
                // attribute 为 1 表示用户设置为显示，其余为隐藏
                if (item.attribute == 1) userShowSet.add(item.bucketId)
                else userHideSet.add(item.bucketId)
            } else {
                newItems.add(item)
            }
        }

        if (userShowSet.isNotEmpty()) {
            AlbumAllowListConfig.getInstance().addUserSetToShow(userShowSet)
        }

        if (userHideSet.isNotEmpty()) {
            AlbumAllowListConfig.getInstance().addUserSetToHide(userHideSet)
        }

        // Records are only ever dropped here, so a size change means some were applied. For
        // example, records (5,1), (7,0), (9,1) with bucket ids {5,7} give show {5}, hide {7}, and
        // a file holding only (9,1).
        if (items.size != newItems.size) {
            JsonFileAccessor.saveItems(filePath, newItems)
            items = newItems
        }
    }

    @Synchronized
    fun addOtherAlbumSetItems(albumSetItems: List<OtherAlbumSetItem>) {
        if (items.isEmpty()) {
            items = JsonFileAccessor.loadItems(filePath, Array<OtherAlbumSetItem>::class.java).toMutableList()
        }

        albumSetItems.forEach {
            if (!items.contains(it)) items.add(it)
        }

        JsonFileAccessor.saveItems(filePath, items)
    }
}
