/*
 * Reports the releaseResource duration in milliseconds by subtracting releaseStartTime from the
 * clock read at the moment the message is built.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class ReleaseResourceCostMessage(private val releaseStartTime: Long) : () -> String {
    override fun invoke(): String {
        val releaseResourceCost = System.currentTimeMillis() - releaseStartTime
        return "<releaseResource> cost time=$releaseResourceCost"
    }
}
