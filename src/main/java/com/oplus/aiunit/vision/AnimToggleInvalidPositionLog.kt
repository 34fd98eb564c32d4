/*
 * Log message for a toggle item that is ignored because its position is invalid.
 */
package com.oplus.aiunit.vision

/**
 * 动画切换项无效位置
 *
 */
object AnimToggleInvalidPositionLog : Function0<String> {
    override fun invoke() = "[animToggleItemPresentation] ignore, invalid position"
}
