/*
 * Pairs a nullable list with an expired flag, both mutable.
 */
package com.heytap.common.bean

import java.util.Locale

class ListWithExpired<T> {
    var list: List<T>? = null
    var expired = false

    override fun toString(): String {
        // Locale.US fixes the digits, and a null list counts as size 0, giving "size:0,
        // expired:false".
        return String.format(
            Locale.US,
            "size:%d, expired:%b",
            *arrayOf(if (list != null) list!!.size else 0, expired)
        )
    }
}
