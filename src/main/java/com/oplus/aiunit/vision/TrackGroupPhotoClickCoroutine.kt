/*
 * Tracks a group photo click, passing GLog.getTime of a chosen start time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

internal fun PhotoMenuEditActionRule.trackGroupPhotoClickCoroutine() {
    val showTime = viewModel.pageManagement.startShowTime.value
    // A show time of 0 or null resolves to startTime; any other value, such as 500, is read again
    // from startShowTime and used as it is.
    val t: Long =
        if (showTime == null || showTime != 0L) viewModel.pageManagement.startShowTime.value
                ?: startTime else startTime
    viewModel.track.trackGroupPhotoClick(GLog.getTime(t))
}
