/*
 * Logs how long parsing the original file's face info took. It subtracts startTime from the
 * current time only when the message is invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class ParseFaceInfoCostTimeMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        val costTime = System.currentTimeMillis() - startTime
        return "<startResolutionOptimized> parseOriginalFileFaceInfo cost time =$costTime ms."
    }
}
