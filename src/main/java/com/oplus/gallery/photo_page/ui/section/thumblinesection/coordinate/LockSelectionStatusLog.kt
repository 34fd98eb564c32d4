/*
 * Lazily builds a log line recording whether selection should be locked, using the flag captured
 * at construction.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class LockSelectionStatusLog(val shouldLock: Boolean) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[updateLockSelectionStatus] shouldLock=")
        .append(shouldLock)
        .toString()
}
