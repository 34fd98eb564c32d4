/*
 * Mutable holder pairing an optional PendingIntent with an exception flag; defaults are null and
 * false.
 */
package com.oplus.gallery.framework.abilities.scan.googlepassscan

import android.app.PendingIntent

data class GooglePassScanInfo(
    var pendingIntent: PendingIntent? = null,
    var isException: Boolean = false
)
