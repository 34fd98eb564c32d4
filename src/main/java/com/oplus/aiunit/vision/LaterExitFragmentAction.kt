/*
 * Runs the deferred exit chosen by the section's laterExitMode, then clears that mode and the
 * pending exit task, all inside a trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class LaterExitFragmentAction(
    private val section: PhotoPagerSection,
) {
    @Suppress("CIT_DEPENDENCY")
    fun invoke() {
        GTrace.traceBegin("PhotoPagerSection.laterExitFragment")
        // Mode 2 uses the fragment's exit executor and mode 1 exits the current fragment; any
        // other value exits nothing.
        when (section.laterExitMode) {
            2 ->
                (section.sectionPage.pageInstance as PhotoFragment).exitExecutor.exit()

            1 ->
                (section.sectionPage.pageInstance as PhotoFragment).exitCurrentFragment()
        }
        // Reset in every case, so a repeated call performs no exit.
        section.laterExitMode = 0
        section.exitTask = null
        GTrace.traceEnd()
    }
}
