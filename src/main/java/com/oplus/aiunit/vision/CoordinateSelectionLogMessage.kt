/*
 * Builds a log line tagged onCoordinateSelectionLayoutInfo that carries the selection index given
 * at construction.
 */
package com.oplus.aiunit.vision

/**
 * 坐标选择日志消息。
 * 记录坐标选择布局信息中选择索引的日志消息。
 *
 * @param selection 选定的选择索引
 */
class CoordinateSelectionLogMessage(
    private val selection: Int
) : () -> String? {
    override fun invoke(): String? = "[onCoordinateSelectionLayoutInfo] selection=$selection"
}
