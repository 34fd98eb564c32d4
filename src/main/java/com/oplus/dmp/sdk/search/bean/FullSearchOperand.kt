/*
 * Singleton operand whose one search term is "full_query" on the unused field.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object FullSearchOperand : Operand {
    val searchTerm = SearchTerm("full_query", Filter.UNUSED_FIELD)
}
