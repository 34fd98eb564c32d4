/*
 * Renders a watermark onto a bitmap in a temporary editing session. The input bitmap becomes the
 * only clip on a new video track. The record's effect is attached to that clip, with arguments
 * gathered from each split sub-record. The display rect and the rendered bitmap are then awaited
 * in turn, the session is closed, and both results go to the callback.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark.OliveVideoEditWatermarkConverter
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Renders the watermark of [watermarkRecord] onto [inputBitmap] in a temporary editing session
 * and hands the resulting bitmap and its display rect to [resultBlock].
 */
internal suspend fun OliveVideoEditWatermarkConverter.addWatermarkToBitmapCoroutine(
    scope: CoroutineScope, inputBitmap: Bitmap, watermarkRecord: WatermarkRecord,
    resultBlock: (Bitmap?, RectF?) -> Unit
) {
    GLog.d("OliveVideoEditWatermarkConverter", 3, "[addWatermarkToBitmap]")
    val session = initAddWatermarkSession()
    // usage is null when there is no session, when no AvEffect matches the effect name, or when
    // addEffect returns null. In that case no display rect is computed, but the bitmap is still
    // requested from the session.
    val usage = session?.let {
        val track = session.editor.addTrack("HollowWatermarkBitmap", IAvTrack.AvTrackType.VIDEO)
        val asset = session.editor.addAsset(inputBitmap)
        val clip = session.editor.addClip(track, asset)
        AvEffect.getEffect(watermarkRecord.effectName)?.let { effect ->
            session.editor.addEffect(clip, effect, "", true) {
                for (record in watermarkRecord.split()) {
                    // args is null when effectManager is null or when no supported effect has this
                    // record's name; argumentsForAlgo receives that null.
                    val args = session.effectManager?.supportedVideoEffects()?.firstOrNull { info ->
                        info.effect.name == record.effectName
                    }?.supportedArguments()
                    val argumentsMap = record.argumentsForAlgo(args)
                    for ((argument, value) in argumentsMap) {
                        this.setArg(argument, value)
                    }
                }
            }
        }
    }
    val imageDisplayRectF: RectF?
    val result: Bitmap?
    try {
        imageDisplayRectF = usage?.let {
            // Each async is awaited at once, so the rect is computed first and the bitmap second,
            // not concurrently.
            scope.async {
                getImageDisplayRectF(it)
            }.await()
        }
        result = session?.let {
            scope.async {
                getWatermarkBitmap(it)
            }.await()
        }
    } finally {
        // The session is closed even if an await throws, and in that case resultBlock is skipped.
        closeAddWatermarkSession(session)
    }
    resultBlock(result, imageDisplayRectF)
}
