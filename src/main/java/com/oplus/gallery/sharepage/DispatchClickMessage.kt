/*
 * Builds the click log text lazily from the stored position and selection flag.
 */
package com.oplus.gallery.sharepage

/**
 * 构造 dispatchOnItemClick 的日志信息.
 */
class DispatchClickMessage(
    private val position: Int,
    private val isSelected: Boolean
) : () -> String {
    override fun invoke(): String {
        return "[dispatchOnItemClick] position:$position, isSelected:$isSelected."
    }
}
