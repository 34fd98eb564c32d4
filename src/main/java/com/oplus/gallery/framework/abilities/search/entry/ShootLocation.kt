/*
 * Holds a place keyword with an optional list of integer and string pairs. Equality and the hash
 * depend only on the keyword, so the list never affects matching.
 */
package com.oplus.gallery.framework.abilities.search.entry

import android.util.Pair

class ShootLocation {

    @JvmField
    var shootKeyword: String? = null
    @JvmField
    var shootKeywordList: MutableList<Pair<Int, String>>? = mutableListOf()

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is ShootLocation) {
            this.shootKeyword == other.shootKeyword
        } else false
    }

    override fun hashCode(): Int {
        return shootKeyword?.hashCode() ?: 0
    }

    /**
     * shootKeyword must be set before this is called, because a null keyword throws here.
     */
    override fun toString(): String = shootKeyword!!

}
