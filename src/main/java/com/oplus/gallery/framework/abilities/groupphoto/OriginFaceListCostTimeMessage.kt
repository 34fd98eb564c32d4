/*
 * Logs how long getOriginFaceList took. The elapsed time is read at invoke, so a start of 1000 and
 * a clock of 1250 give 250.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class OriginFaceListCostTimeMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        val costTime = System.currentTimeMillis() - startTime
        return "[getOriginFaceList] cost time = $costTime"
    }
}
