/*
 * Holds one item of a search result grid. equals and hashCode cover every property except
 * localFileStatus, so two entries that differ only in that status compare equal and hash alike.
 */
package com.oplus.gallery.searchpage.bean

internal data class SearchResultGridItemEntry(
    /*
     * MULTI_MODAL或AI_ALBUM类型为Face Key，为AI标记的id
     * CLIPPER类型为index
     */
    val id: Int,

    val mediaId: Int,

    val idType: Int,

    val dateTaken: Long,

    /* 目前为视频时长  */
    val durationText: String,

    /* mediaId为-1时为占位图，为0时正常显示封面 */
    val iconType: Int,

    val rotation: Int,

    val isFavorite: Boolean,

    val isDRM: Boolean,

    /**
     * 本地文件是否存在
     * 1: 本地存在
     * -1: 本地不存在
     * 0: 在-1和1之间切换,存在变化 此时这里无用
     * 其它: 初始值
     */
    val localFileStatus: Int
) {
    // localFileStatus 不参与比较
    override fun equals(other: Any?): Boolean {
        // All nine listed properties must match; a new property has to be added here and in
        // hashCode together.
        return other is SearchResultGridItemEntry &&
            id == other.id &&
            mediaId == other.mediaId &&
            idType == other.idType &&
            dateTaken == other.dateTaken &&
            durationText == other.durationText &&
            iconType == other.iconType &&
            rotation == other.rotation &&
            isFavorite == other.isFavorite &&
            isDRM == other.isDRM
    }

    // 与equals保持一致，localFileStatus 不参与计算
    override fun hashCode(): Int {
        // Combines the same fields as equals with multiplier 31, with Booleans as 1 or 0; e.g. id
        // 2 first gives 31*1+2 = 33.
        var result = 1
        result = 31 * result + id
        result = 31 * result + mediaId
        result = 31 * result + idType
        result = 31 * result + dateTaken.hashCode()
        result = 31 * result + durationText.hashCode()
        result = 31 * result + iconType
        result = 31 * result + rotation
        result = 31 * result + (if (isFavorite) 1 else 0)
        result = 31 * result + (if (isDRM) 1 else 0)
        return result
    }

    companion object
}
