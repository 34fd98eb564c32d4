/*
 * Holds one loaded page. data covers the absolute indices in indexRange, out of totalCount items
 * at the given version. -1 marks an invalid snapshot.
 */
package com.oplus.gallery.framework.abilities.data

import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
data class Snapshot<DATA>(
    val version: Long,
    val totalCount: Int,
    val indexRange: IntRange,
    val data: List<DATA>,
) {

    /**
     * Converts an absolute index to an offset into data. For example, indexRange 20..29 and index
     * 23 give offset 3. Any index outside the loaded data returns null.
     */
    operator fun get(index: Int): DATA? {
        val offset = index - indexRange.first

        return if (offset in data.indices) {
            data.getOrNull(offset)
        } else {
            null
        }
    }

    fun isInvalid() = version == -1L || totalCount == -1

    override fun toString(): String =
        "Snapshot(version=$version, totalCount=$totalCount, indexRange=$indexRange)"

    companion object {
        val INVALID_SNAPSHOT: Snapshot<Any?> = Snapshot(
            version = -1,
            totalCount = -1,
            indexRange = IntRange.EMPTY,
            data = emptyList()
        )
    }
}
