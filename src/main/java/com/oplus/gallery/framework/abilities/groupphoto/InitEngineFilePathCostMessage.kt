/*
 * Reports the milliseconds elapsed since initPathTime. The clock is read when the message is
 * invoked, not when it is constructed.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class InitEngineFilePathCostMessage(private val initPathTime: Long) : () -> String {
    override fun invoke(): String {
        return "<initEngineFilePathIfNeed> cost time=${System.currentTimeMillis() - initPathTime}"
    }
}
