package com.oplus.gallery.framework.abilities.data

import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
data class LoadOptions(
    val sortRules: List<SortRule>,
    val hint: Int = DEFAULT_HINT,
) {

    /**
     * Only the first DateTaken rule and the hint are compared. Options that differ only in other
     * sort rules count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadOptions) return false

        val thisDateRule = this.sortRules.firstOrNull { it.dimension == Dimension.DateTaken }
        val otherDateRule = other.sortRules.firstOrNull { it.dimension == Dimension.DateTaken }

        if (thisDateRule != otherDateRule) return false

        return hint == other.hint
    }

    override fun hashCode(): Int {
        // Uses the same two parts as equals, so equal options hash alike. When there is no date
        // rule, that part is 0.
        var result = sortRules.firstOrNull { it.dimension == Dimension.DateTaken }?.hashCode() ?: 0
        result = 31 * result + hint

        return result
    }

    override fun toString(): String =
        "LoadOptions(sortRules=$sortRules, hint=$hint)"

    companion object {
        val DEFAULT = LoadOptions(sortRules = emptyList())
        const val DEFAULT_HINT = -1
    }
}
