/*
 * Tells whether a non-empty query holds only ASCII letters, digits and punctuation; a space fails
 * it.
 */
package com.oplus.andes.photos.kit.search.common

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object QueryCharsetUtil {
    @JvmStatic
    fun isAsciiQuery(query: String): Boolean {
        return query
            .matches(Regex("^[a-zA-Z0-9\\p{Punct}]+$"))
    }
}
