package com.oplus.gallery.foundation.gallerypaging.bean

/**
 * Represents a snapshot of data.
 */
data class DataSet<DATA>(
    /**
     * The version of the data.
     *
     * While [-1] indicates an invalid version, the data is considered to be invalid.
     */
    val version: Long,

    /**
     * The total count of the data.
     *
     * While [-1] indicates an invalid count, the data is considered to be invalid.
     */
    val totalCount: Int,

    /**
     * The data index range of this set compared to the entire data.
     */
    val dataRange: IntRange,

    /**
     * The loaded data.
     */
    val data: List<DATA>
) {
    /**
     * When the set was handed to the result listeners (elapsed realtime); 0 before that.
     */
    var deliveryTimestamp: Long = 0L

    /**
     * Gets the data at the index.
     */
    operator fun get(index: Int): DATA? {
        // Turns an absolute index into a position in data; with dataRange 10..19, index 12 reads
        // data[2].
        val localIndex: Int = index - dataRange.first
        // Indices outside the loaded window return null instead of throwing.
        if (localIndex >= 0 && localIndex < data.size) {
            return data.getOrNull(localIndex)
        }
        return null
    }

    /**
     * Either marker alone is enough, so a set with a real version but a count of -1 is still
     * invalid.
     */
    val isInvalid: Boolean
        get() = version == -1L || totalCount == -1

    companion object {
        /**
         * A dataset instance represents the invalid data.
         *
         * Similar meaning as [null].
         */
        val INVALID_DATASET: DataSet<Any> = DataSet<Any>(
            -1L,
            -1,
            IntRange.EMPTY,
            emptyList()
        )

        /**
         * Field values are read once at call time, and the same list object is passed rather than
         * a copy.
         */
        fun <DATA> fromDataSnapshot(dataSnapshot: DataSnapshot<DATA>): DataSet<DATA> {
            return DataSet(
                dataSnapshot.version,
                dataSnapshot.totalCount,
                dataSnapshot.dataRange,
                dataSnapshot.data
            )
        }
    }

    /**
     * Items are left out to keep the output short.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("DataSet(version=")
            append(version)
            append(", totalCount=")
            append(totalCount)
            append(", dataRange=")
            append(dataRange)
            append(')')
        }.toString()
    }
}
