package com.oplus.gallery.framework.abilities.search.entry

import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector

/**
 * Equality uses only shootKeyword, but hashCode mixes in every field, so equal objects can hash
 * apart.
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

    /**
     * Only a non-empty shootKeyword, compared ignoring case, makes two objects equal; an empty or
     * null keyword is never equal to anything.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ShootDateTime && !TextUtils.isEmpty(shootKeyword)) {
            return shootKeyword.equals(other.shootKeyword, ignoreCase = true)
        }
        return false
    }

    /**
     * Empty strings count as 0, the same as null. With everything unset the result is 1 → 31 → 961
     * → 29791 → 923521 → 28629151.
     */
    override fun hashCode(): Int {
        var hashcode = 1
        hashcode = 31 * hashcode + (format?.hashCode().takeIf { !TextUtils.isEmpty(format) } ?: 0)
        hashcode = 31 * hashcode + (conditions?.hashCode().takeIf { !TextUtils.isEmpty(conditions) } ?: 0)
        hashcode = 31 * hashcode + (shootKeyword?.hashCode().takeIf { !TextUtils.isEmpty(shootKeyword) } ?: 0)
        hashcode = 31 * hashcode + (dateRange?.hashCode() ?: 0)
        if (mediaIdEntries.isNotEmpty()) {
            mediaIdEntries.forEach { mediaIdEntry ->
                hashcode = 31 * hashcode + mediaIdEntry.hashCode()
            }
        } else {
            hashcode *= 31
        }
        return hashcode
    }

    /**
     * Only a missing dateRange counts as empty; the other fields are ignored.
     */
    val isEmpty: Boolean
        get() = dateRange == null

    fun isWrappedCondition(condition: String?): Boolean {
        // This is a substring check. A null condition throws only when conditions is non-empty.
        return !TextUtils.isEmpty(conditions) && conditions!!.contains(condition!!)
    }

    fun isWrappedDateRange(millisTime: Long): Boolean {
        return dateRange?.run {
            // Both ends are inclusive.
            millisTime in start..end
        } ?: false
    }

    override fun toString(): String = "ShootDateTime(format=$format, conditions=$conditions, " +
            "shootKeyword=$shootKeyword, dateRange=$dateRange, mediaIdEntries=$mediaIdEntries)"
}
