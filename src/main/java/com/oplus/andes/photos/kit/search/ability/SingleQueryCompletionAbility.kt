/*
 * Supplies a completion ability that returns the query itself as its single completion entry,
 * under completion type 0.
 */
package com.oplus.andes.photos.kit.search.ability

import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry

class SingleQueryCompletionAbility : ICompletionAbility {
    override fun getCompletionType(): Int = 0

    override fun queryComplete(query: String): List<QueryCompletionEntry> = listOf(QueryCompletionEntry(query, 983040, query, query))
}
