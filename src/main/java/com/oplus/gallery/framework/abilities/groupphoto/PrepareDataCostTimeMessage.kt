/*
 * Logs the data preparation time. Because the clock is read inside invoke, invoking the message
 * later reports a larger value.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class PrepareDataCostTimeMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        val costTime = System.currentTimeMillis() - startTime
        return "<startResolutionOptimized> prepare data cost time =$costTime"
    }
}
