/*
 * Reads the doodle UI state from the section's vBus and, if that state asks for a paint view
 * refresh, sends a REFRESH_PAINT_VIEW bean on the UI channel. The class wraps this as a block that
 * can be launched in a coroutine scope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleBeanId
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean

suspend fun DoodleSection.doodleRefreshPaintSuspendLambda() {
    val scaleUpdate = vBus.get<DoodleUIBean>("DoodleVM/UiState")
    // No bean is sent when the state is absent or the flag is false, and a null uiChannel also
    // skips the send.
    if (scaleUpdate?.shouldRefreshPaintView == true) {
        uiChannel?.notify(DoodleUIBean(DoodleBeanId.REFRESH_PAINT_VIEW))
    }
}

/** The coroutine block that callers launch (block = DoodleRefreshPaintSuspendLambda(...)); completion is the decompiled continuation argument, null. */
class DoodleRefreshPaintSuspendLambda(private val section: DoodleSection, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is not consulted; all work runs against the section.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = section.doodleRefreshPaintSuspendLambda()
}
