package com.oplus.gallery.foundation.gallerypaging.bean

/**
 * The snapshot of a dataset.
 */
data class DataSnapshot<DATA>(
    /**
     * The version of the data.
     *
     * While [-1] indicates an invalid version, the data is considered to be invalid.
     */
    var version: Long,

    /**
     * The total count of the data.
     *
     * While [-1] indicates an invalid count, the data is considered to be invalid.
     */
    var totalCount: Int,

    /**
     * The data index range of this set compared to the entire data.
     */
    var dataRange: IntRange,

    /**
     * The loaded data.
     */
    var data: List<DATA>
) {
    /**
     * Gets the data at the index.
     */
    operator fun get(index: Int): DATA? {
        // Absolute index minus the range start; with dataRange 10..19, index 12 maps to data[2],
        // and anything outside returns null.
        val localIndex: Int = index - dataRange.first
        if (localIndex >= 0 && localIndex < data.size) {
            return data.getOrNull(localIndex)
        }
        return null
    }

    /**
     * Invalid when either marker is present, not only when both are.
     */
    val isInvalid: Boolean
        get() = version == -1L || totalCount == INVALID_COUNT

    companion object {
        /**
         * Shared with isInvalid and INVALID_SNAPSHOT so both use the same marker.
         */
        const val INVALID_COUNT: Int = -1

        /**
         * A snapshot instance represents the invalid data.
         *
         * Similar meaning as [null].
         */
        val INVALID_SNAPSHOT: DataSnapshot<Any> = DataSnapshot<Any>(-1L, INVALID_COUNT, IntRange.EMPTY, emptyList())
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("DataSnapshot(version=")
            append(version)
            append(", totalCount=")
            append(totalCount)
            append(", dataRange=")
            append(dataRange)
            append(')')
        }.toString()
    }
}
