/*
 * Encodes six sort orders as ints, each one a field (date taken, date modified or display name)
 * paired with a direction, and maps them to group indices and to SQL order clauses from
 * DatabaseUtils. getOrderGroupIndex and isAscOrderType split an order into its field and its
 * direction. getOrderClause joins them back into a clause, and getSelectOrderType flips the
 * direction within a group.
 */
package com.oplus.gallery.business_lib.model.data.local.utils

import com.oplus.gallery.foundation.database.album.isUseOldOrderTime
import com.oplus.gallery.foundation.database.util.DatabaseUtils

object AlbumOrder {
    const val DISPLAY_UNKNOWN: Int = 0

    const val DATE_TAKEN_ASC: Int = 1
    const val DATE_TAKEN_DESC: Int = 2
    const val DATE_MODIFY_ASC: Int = 3
    const val DATE_MODIFY_DESC: Int = 4
    const val DISPLAY_NAME_ASC: Int = 5
    const val DISPLAY_NAME_DESC: Int = 6

    const val ORDER_GROUP_DATE_TAKEN_INDEX: Int = 0
    const val ORDER_GROUP_DATE_MODIFY_INDEX: Int = 1
    const val ORDER_GROUP_DISPLAY_NAME_INDEX: Int = 2
    const val ORDER_GROUP_UNKNOWN: Int = -1

    const val ORDER_DRAWABLE_HOLDER: Int = 0
    const val ORDER_DRAWABLE_UP: Int = 1
    const val ORDER_DRAWABLE_DOWN: Int = 2

    @Retention(AnnotationRetention.SOURCE)
    annotation class OrderType

    /**
     * Membership in this list alone decides direction in isAscOrderType; any other value,
     * DISPLAY_UNKNOWN included, counts as descending.
     */
    private val ASC_ORDER_TYPES: List<Int> = listOf(DISPLAY_NAME_ASC, DATE_MODIFY_ASC, DATE_TAKEN_ASC)

    val defaultOrderClause: String
        get() = getOrderClause(useAdapterIndependentModel = false, order = defaultOrder)

    val defaultOrder: Int
        get() = if (isUseOldOrderTime()) DATE_MODIFY_DESC else DATE_TAKEN_DESC

    fun getOrderClause(useAdapterIndependentModel: Boolean, @OrderType order: Int): String {
        val isAsc = isAscOrderType(order)
        // The flag passed on is true when exactly one of useAdapterIndependentModel and isAsc is
        // true: DATE_TAKEN_DESC with false gives getOrderClauseDateTaken(false), and with true
        // gives getOrderClauseDateTaken(true).
        val reverseOrder = (useAdapterIndependentModel != isAsc)
        // An order outside every group falls back to date-taken ordering, with
        // useAdapterIndependentModel passed through unchanged.
        return when (getOrderGroupIndex(order)) {
            ORDER_GROUP_DATE_TAKEN_INDEX -> DatabaseUtils.getOrderClauseDateTaken(reverseOrder)
            ORDER_GROUP_DATE_MODIFY_INDEX -> DatabaseUtils.getOrderClauseDateModified(reverseOrder)
            ORDER_GROUP_DISPLAY_NAME_INDEX -> DatabaseUtils.getOrderDisplayName(reverseOrder)
            else -> DatabaseUtils.getOrderClauseDateTaken(useAdapterIndependentModel)
        }
    }

    fun isAscOrderType(@OrderType type: Int): Boolean {
        return (ASC_ORDER_TYPES.contains(type))
    }

    fun isDisplayNameOrder(@OrderType type: Int): Boolean {
        val displayNameOrderIndex = getOrderGroupIndex(type)
        return displayNameOrderIndex == ORDER_GROUP_DISPLAY_NAME_INDEX
    }

    fun getOrderGroupIndex(@OrderType type: Int): Int {
        return when (type) {
            DATE_TAKEN_ASC, DATE_TAKEN_DESC -> ORDER_GROUP_DATE_TAKEN_INDEX
            DATE_MODIFY_ASC, DATE_MODIFY_DESC -> ORDER_GROUP_DATE_MODIFY_INDEX
            DISPLAY_NAME_ASC, DISPLAY_NAME_DESC -> ORDER_GROUP_DISPLAY_NAME_INDEX
            else -> ORDER_GROUP_UNKNOWN
        }
    }

    /**
     * Toggles the direction within a group. For group 0, a current DATE_TAKEN_DESC (2) yields
     * DATE_TAKEN_ASC (1), and any other value yields 2. The display-name group instead goes to ASC
     * unless the current value is already ASC, and an unknown group gives DISPLAY_NAME_DESC.
     */
    @OrderType
    fun getSelectOrderType(orderGroupIndex: Int, orderDrawable: Int): Int {
        return when (orderGroupIndex) {
            ORDER_GROUP_DATE_TAKEN_INDEX ->
                if (orderDrawable == DATE_TAKEN_DESC) DATE_TAKEN_ASC else DATE_TAKEN_DESC

            ORDER_GROUP_DATE_MODIFY_INDEX ->
                if (orderDrawable == DATE_MODIFY_DESC) DATE_MODIFY_ASC else DATE_MODIFY_DESC

            ORDER_GROUP_DISPLAY_NAME_INDEX ->
                if (orderDrawable != DISPLAY_NAME_ASC) DISPLAY_NAME_ASC else DISPLAY_NAME_DESC

            else -> DISPLAY_NAME_DESC
        }
    }
}
