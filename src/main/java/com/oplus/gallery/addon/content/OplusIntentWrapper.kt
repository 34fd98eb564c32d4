/*
 * Exposes the OplusIntent scan-all media scanner action as a Java static field.
 */
package com.oplus.gallery.addon.content

import com.heytap.addon.content.OplusIntent

object OplusIntentWrapper {
    @JvmField
    val ACTION_MEDIA_SCANNER_SCAN_ALL: String = OplusIntent.ACTION_MEDIA_SCANNER_SCAN_ALL
}
