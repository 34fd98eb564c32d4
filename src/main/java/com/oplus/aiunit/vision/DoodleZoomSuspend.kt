/*
 * Starts a zoom on the doodle paint view. It first notifies the UI channel with a scale bean
 * marked zooming and not zooming back, then calls zoomStart. DoodleZoomSuspend wraps this as a
 * suspend block taking a CoroutineScope, so it can be handed to a coroutine launcher.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleBeanId
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean
import com.oplus.gallery.photoeditor.editingvvm.doodle.PaintViewScale

suspend fun DoodleSection.zoomDoodlePaintView() {
    uiChannel?.notify(
        DoodleUIBean(
            id = DoodleBeanId.REFRESH_PAINT_VIEW_SCALE_DATA,
            paintViewScale = PaintViewScale(isOnZooming = true, isOnZoomBack = false)
        )
    )
    paintView?.zoomStart()
}

/** The coroutine block that callers launch (block = DoodleZoomSuspend(...)); completion is the decompiled continuation argument, null. */
class DoodleZoomSuspend(private val section: DoodleSection, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the section's own channel and view carry out the work.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = section.zoomDoodlePaintView()
}
