package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Base of the filters applied to a field.
 *
 */
@Keep
sealed class Filter {
    companion object {
        const val UNUSED_FIELD = "__unused_field__"
    }

    /**
     * Holds the runtime subclass name, e.g. "CommonBriefFilter", never "Filter" itself.
     */
    val name: String = this::class.java.simpleName
    /**
     * The params to indicate an implementation of [Filter]
     */
    var params = ""

    var fieldName = UNUSED_FIELD
}
