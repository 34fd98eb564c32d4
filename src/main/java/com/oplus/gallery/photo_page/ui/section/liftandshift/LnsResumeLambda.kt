/*
 * Suspend function object that detaches the section's slot overlay when run; the scope argument is
 * ignored.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import kotlinx.coroutines.CoroutineScope

class LnsResumeLambda(private val section: PhotoLnSSection) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        section.detachSlotOverlay()
    }
}
