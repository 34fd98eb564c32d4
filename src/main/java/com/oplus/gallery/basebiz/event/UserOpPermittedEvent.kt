package com.oplus.gallery.basebiz.event

/**
 * User op permitted event.
 *
 */
data class UserOpPermittedEvent(
    val isOpPermitted: Boolean
)
