package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 *
 * By default, DESC order; the field is left unused.
 *
 */
@Keep
class BasicScoreSorter: Sorter() {
    companion object {
        const val SCORE_FIELD_NAME = "score"
    }

    override val order = SortOrder.DESC
    /**
     * The field stays the unused marker; the score name is kept in SCORE_FIELD_NAME.
     */
    override val field = Filter.UNUSED_FIELD
}
