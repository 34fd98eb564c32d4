/*
 * Holds one parsed shooting-date query: a keyword, its optional format and condition text, a
 * resolved date range, and the media matched to it. Two instances are equal when the first has a
 * non-empty keyword that matches the other's keyword, ignoring case. hashCode folds case the same
 * way, so equal objects hash alike in sets and maps. isEmpty and isWrappedDateRange both read
 * dateRange, which stays null until a caller sets it.
 */
package com.oplus.gallery.framework.abilities.search.entry

import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector

/**
 * Equality and hashCode use only shootKeyword, ignoring case.
 */
class ShootDateTime {
    @JvmField
    var format: String? = null
    @JvmField
    var conditions: String? = null
    @JvmField
    var shootKeyword: String? = null
    @JvmField
    var dateRange: DateTimeSelector.DateRange? = null
    @JvmField
    var mediaIdEntries: MutableList<MediaIdEntry> = mutableListOf()

    override fun equals(other: Any?): Boolean {
        // A null or empty keyword on this side makes equals return false against any object,
        // including itself.
        if (other is ShootDateTime && !TextUtils.isEmpty(shootKeyword)) {
            return shootKeyword.equals(other.shootKeyword, ignoreCase = true)
        }
        return false
    }

    /**
     * Hashes only what equals compares: a non-empty shootKeyword, each code point case-folded the
     * way equals ignores case. An empty or null keyword gives 1.
     */
    override fun hashCode(): Int {
        var hashcode = 1
        if (!TextUtils.isEmpty(shootKeyword)) {
            shootKeyword!!.codePoints().forEach {
                hashcode = 31 * hashcode + Character.toLowerCase(Character.toUpperCase(it))
            }
        }
        return hashcode
    }

    /**
     * True only while dateRange is unset; keyword and conditions are not consulted.
     */
    val isEmpty: Boolean
        get() = dateRange == null

    fun isWrappedCondition(condition: String?): Boolean {
        // This is a plain substring test on conditions. Null or empty conditions give false, and
        // condition must be non-null whenever conditions has text.
        return !TextUtils.isEmpty(conditions) && conditions!!.contains(condition!!)
    }

    fun isWrappedDateRange(millisTime: Long): Boolean {
        return dateRange?.run {
            // Both ends are inclusive: with start 1000 and end 2000, the times 1000 and 2000 both
            // match. A null dateRange gives false.
            millisTime in start..end
        } ?: false
    }

    override fun toString(): String = "ShootDateTime(format=$format, conditions=$conditions, " +
            "shootKeyword=$shootKeyword, dateRange=$dateRange, mediaIdEntries=$mediaIdEntries)"
}
