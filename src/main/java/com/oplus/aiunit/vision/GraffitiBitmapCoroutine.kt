/*
 * Starts graffiti bitmap generation for an AI graffiti section. It packs the paint canvas and the
 * original bitmap into one UI bean, then shows their merge as the effect view. It then schedules a
 * follow-up runnable on the paint view and publishes the same bean to the UI state channel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiBeanId
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiStatus
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiUiBean
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlinx.coroutines.CoroutineScope

class GraffitiBitmapCoroutine(private val section: AIGraffitiSection) : suspend (CoroutineScope) -> Unit {

    companion object {
        fun removeExtraView(section: AIGraffitiSection, extraView: PaintView) {
            section.removeExtraViewFromBaseUIView(extraView)
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a paint view, the canvas bitmap is null and hasModified falls back to false.
        val mBitmap = section.paintView?.canvasBitmap
        val viewBean = AIGraffitiUiBean(
            id = AIGraffitiBeanId.GENERATE_BITMAP,
            originBitmap = section.originBitmap,
            doodleCanvasBitmap = mBitmap,
            hasModified = section.paintView?.undoStatus ?: false,
            status = AIGraffitiStatus.STATUS_START
        )
        section.onEffectViewEnhanceStart(section.mergeBitmaps(viewBean))
        val delayTime = 200L
        // The runnable is posted to the paint view's message queue 200 ms later; with no paint
        // view, nothing is scheduled.
        section.paintView?.let { view -> view.postDelayed(MultiActionRunnable(section, view, 5), delayTime) }
        section.uiStateChannel?.notify(viewBean)
    }
}
