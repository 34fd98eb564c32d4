/*
 * Holds one search label with an id, its text and a display name that defaults to that text;
 * equality compares only the id.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.bean

data class LabelBean(
    val labelId: Int,
    val label: String,
    var displayName: String = label
) {
    var labelOriginValue: Int = 0

    override fun equals(other: Any?): Boolean {
        return other?.let {
            other is LabelBean && this.labelId == other.labelId
        } ?: false
    }

    override fun hashCode(): Int {
        return labelId.hashCode() * 31 + label.hashCode()
    }
}
