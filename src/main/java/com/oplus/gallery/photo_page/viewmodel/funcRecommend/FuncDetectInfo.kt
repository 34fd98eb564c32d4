/*
 * Binds a detection status and a list of function items to a media item, with equality and hashing
 * based only on status, media id and item types.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

// 功能检测结果, 将MediaItem和状态进行绑定
data class FuncDetectInfo(
    val status: Status,
    val mediaItem: MediaItem,
    val funcItems: List<FuncItem>,
) {
    /**
     * Two infos are equal when status and mediaId match and both lists hold the same item classes
     * in the same order. Item states and other media fields are ignored, so an info whose TextOcr
     * item moved from UNDETECTED to SUPPORTED still equals the old one.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FuncDetectInfo) {
            return false
        }
        if (status != other.status || mediaItem.mediaId != other.mediaItem.mediaId || funcItems.size != other.funcItems.size) {
            return false
        }
        val size = funcItems.size

        // 只比较各功能项的类型, 不比较其状态
        for (it in 0 until size) {
            if (funcItems[it].javaClass != other.funcItems[it].javaClass) {
                return false
            }
        }
        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal infos get equal hashes; reordering the
     * items changes the hash.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + mediaItem.mediaId.hashCode()
        for (item in funcItems) {
            result = 31 * result + item.javaClass.hashCode()
        }
        return result
    }

    override fun toString(): String {
        return StringBuilder("[FuncDetectInfo, status:")
            .append(status)
            .append(", id:")
            .append(mediaItem.id)
            .append(", mediaId:")
            .append(mediaItem.mediaId)
            .append(", funcItems:")
            .append(funcItems)
            .append(']')
            .toString()
    }
}
