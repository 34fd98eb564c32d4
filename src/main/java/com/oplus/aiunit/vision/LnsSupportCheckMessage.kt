/*
 * Supplies a fixed log message for when a recycled or shared item cannot run L&S.
 */
package com.oplus.aiunit.vision

/**
 * [checkIsSupportLns]
 */
object LnsSupportCheckMessage : Function0<String?> {
    override fun invoke(): String?  = "[checkIsSupportLns] mediaItem is recycle or share item, unable to execute L&S"
}
