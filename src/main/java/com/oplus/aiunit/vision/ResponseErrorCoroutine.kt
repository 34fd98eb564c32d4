/*
 * A suspendable block that ignores its coroutine scope and reports a response error to the L&S
 * section's error handler.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

import kotlinx.coroutines.CoroutineScope

class ResponseErrorCoroutine(
    private val section: PhotoLnSSection
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        section.onLnSError("show response error")
    }
}
