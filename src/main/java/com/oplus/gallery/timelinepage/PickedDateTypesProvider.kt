/*
 * Returns the three picked type keys in the order day, month, year.
 */
package com.oplus.gallery.timelinepage

/**
 *  时间选择类的展示类型
 */
object PickedDateTypesProvider : () -> Array<String> {
    override fun invoke(): Array<String> {
        return arrayOf("PICKED_DAY", "PICKED_MONTH", "PICKED_YEAR")
    }
}
