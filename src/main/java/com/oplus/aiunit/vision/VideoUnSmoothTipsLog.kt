/*
 * Log message supplier that reports the captured show flag for the subscription log.
 */
package com.oplus.aiunit.vision

/** subscribeLiveDataFromViewModel 中 shouldShowVideoUnSmoothlyTips 的日志闭包 */
class VideoUnSmoothTipsLog(private val shouldShow: Boolean) : () -> String? {
    override fun invoke() = "[subscribeLiveDataFromViewModel] shouldShowVideoUnSmoothlyTips=$shouldShow"
}
