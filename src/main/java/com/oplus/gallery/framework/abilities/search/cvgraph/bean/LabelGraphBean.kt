/*
 * Pairs two words with an integer relation type; two beans count as equal when their first word
 * matches, whatever the rest holds.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.bean

data class LabelGraphBean(val wordA: String, val wordB: String, val relationType: Int) {
    override fun equals(other: Any?): Boolean {
        return other?.let {
            other is LabelGraphBean && this.wordA == other.wordA
        } ?: false
    }

    override fun hashCode(): Int {
        return wordA.hashCode()
    }
}
