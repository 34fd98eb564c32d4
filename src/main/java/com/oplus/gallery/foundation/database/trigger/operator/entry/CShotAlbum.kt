/*
 * Holds one link between a continuous-shot id and a bucket, with the operation type applied and an
 * optional pair of row ContentValues whose second element may be null. It is Gson-annotated and
 * Serializable. The three counters below share one setter rule.
 */
package com.oplus.gallery.foundation.database.trigger.operator.entry

import android.content.ContentValues
import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import java.io.Serializable

/**
 * Describes the Entry with the relationship between [cShotId] and [bucketId].
 */
data class CShotAlbum(
    @SerializedName("cShotId")
    val cShotId: Long,
    @SerializedName("bucketId")
    val bucketId: Int,
    @SerializedName("operationType")
    var operationType: OperationType,
    @SerializedName("rowContent")
    var rowContent: Pair<ContentValues, ContentValues?>? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }

    @SerializedName("localCount")
    var localCount: Int = 0
        set(value) {
            field = ensureCountPositive(value)
        }

    @SerializedName("totalCount")
    var totalCount: Int = 0
        set(value) {
            field = ensureCountPositive(value)
        }

    @SerializedName("updateCount")
    var updateCount: Int = 0
        set(value) {
            field = ensureCountPositive(value)
        }

    /**
     * Clamps instead of rejecting: setting -3 stores 0, while 0 and 5 are kept as given.
     */
    private fun ensureCountPositive(value: Int): Int = if (value < 0) 0 else value
}
