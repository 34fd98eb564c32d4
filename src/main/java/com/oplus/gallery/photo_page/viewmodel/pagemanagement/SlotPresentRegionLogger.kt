/*
 * Builds the log message for a change of the slot present region, which may be null.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.graphics.Rect

private class SlotPresentRegionLogger(
    val region: Rect?,
) : () -> String? {
    override fun invoke(): String? {
        return "[notifySlotPresentRegionChanged] region=$region"
    }
}
