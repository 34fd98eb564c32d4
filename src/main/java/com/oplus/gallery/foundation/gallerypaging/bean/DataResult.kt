package com.oplus.gallery.foundation.gallerypaging.bean

/**
 * Represents a result of a data load transaction.
 *
 * Wraps [DataSet] together with the load context.
 */
data class DataResult<KEY, DATA>(
    /**
     * The option of the load op.
     */
    val option: LoadOption<KEY>,

    /**
     * The index of the initial key.
     */
    val indexOfKey: Int,

    /**
     * The data that has been loaded.
     */
    val dataSet: DataSet<DATA>,

    /**
     * The diff result between the latest loaded data and the latest existing data.
     */
    val diffResult: DiffResult?
) {
    /**
     * Prints dataSet, diffResult and option but leaves out indexOfKey; the data set itself prints
     * only its version, count and range, never its items.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("DataResult(dataSet=")
            append(dataSet)
            append(", diffResult=")
            append(diffResult)
            append(", option=")
            append(option)
            append(')')
        }.toString()
    }
}
