/*
 * Holds the action, the optional permission and the flags passed to registerReceiver.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

data class ActionReceiverProperties(
        val action: String,
        val permission: String?,
        val flags: Int,
)
