/*
 * Fixed log message for skipping view setup when the activity can't be translucent.
 */
package com.oplus.aiunit.vision

/**
 * activity不支持透明时的log
 */
object TranslucentActivityLog: ()-> String? {
    override fun invoke(): String {
        return "[initView] ignore, activity translucent not supported"
    }
}
