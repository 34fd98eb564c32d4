/*
 * Fixed log text for performUpdateSlot when the data source differs and the page starts.
 */
package com.oplus.aiunit.vision

/**
 * Photo编辑执行更新插槽消息
 *
 */
object PerformUpdateSlotLog : Function0<String> {
    override fun invoke() = "[performUpdateSlot] isDifferenceDataSource, startPage"
}
