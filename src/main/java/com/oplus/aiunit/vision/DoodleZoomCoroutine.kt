package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean
import com.oplus.gallery.photoeditor.editingvvm.get

/**
 * Applies a zoom step to the doodle canvas while the paint view is zooming,
 * relative to the previously applied scale and position.
 */
suspend fun DoodleSection.zoomDoodle(
    x: Float,
    y: Float,
    bgScale: Float,
) {
    val uiBean: DoodleUIBean? = vBus.get("DoodleVM/UiState")
    val scaleStage = uiBean?.paintViewScale
    val isZooming = if (scaleStage != null) scaleStage.isOnZooming else false
    // If the view is not zooming, the stored scale and position stay unchanged, so the next step
    // is still measured from the last applied one.
    if (!isZooming) {
        return
    }
    var translationDx = x - imageTx
    var translationDy = y - imageTy
    // Example: stored scale 2 and bgScale 3 give 1.5. When the stored scale is 0 or less, bgScale
    // is used as it is.
    val relativeScale = if (imageScale <= 0.0f) {
        bgScale
    } else {
        bgScale / imageScale
    }
    val animator = gestureAnimator
    if (animator != null) {
        animator.translate(-translationDx, -translationDy)
    }
    val gestureAni = gestureAnimator
    if (gestureAni != null) {
        gestureAni.scale(relativeScale, x, y)
    }
    val gestureAni1 = gestureAnimator
    if (gestureAni1 != null) {
        // The animator is stopped after translate and scale are applied.
        gestureAni1.forceStop()
    }
    // Recording the new absolute values makes the next call relative to this step.
    imageScale = bgScale
    imageTx = x
    imageTy = y
    val view = paintView
    if (view != null) {
        view.zooming()
    }
}

/** The coroutine block that callers launch (block = DoodleZoomCoroutine(...)); completion is the decompiled continuation argument, null. */
class DoodleZoomCoroutine(private val section: DoodleSection, private val scale: Float, private val cx: Float, private val cy: Float, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = section.zoomDoodle(cx, cy, scale)
}
