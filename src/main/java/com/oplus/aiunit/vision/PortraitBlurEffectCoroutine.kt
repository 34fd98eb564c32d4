/*
 * Applies a portrait blur choice from a coroutine. It picks the blur strength and aperture for an
 * index, writes the new aperture into the watermark's shooting info, refreshes the sheet's UI and
 * passes both values to the sheet's processor. EffectResultHandler takes the processor result,
 * feeds any texture to the filter step, clears effectRunning and reports the index on the main
 * dispatcher. The flag is cleared at once when the sheet has no pack.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EffectProcessResult
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PortraitBlurEffectCoroutine(
    private val sheet: PortraitBlurSheet,
    private val index: Int,
    private val callback: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val portraitBlurPack = sheet.portraitBlurPack
        if (portraitBlurPack != null) {
            // Index -1 picks the pack's default strength, while any other index, such as 2, uses
            // getBlurStrengthByIndex(2). The aperture is looked up by index in both cases, -1
            // included.
            portraitBlurPack.currentBlurStrength = if (index == -1) portraitBlurPack.getBlurStrength() else portraitBlurPack.getBlurStrengthByIndex(index)
            portraitBlurPack.currentAperture = portraitBlurPack.getApertureByIndex(index)
            portraitBlurPack.watermarkContent?.let { content ->
                content.shootingInfo?.let {
                    // Only the aperture text changes, and the other shooting fields are carried
                    // over. Nothing changes when the watermark content or its shooting info is
                    // null.
                    portraitBlurPack.watermarkContent = portraitBlurPack.watermarkContent?.copy(
                        shootingInfo = ShootingInfo(it.focalLength, it.focalLengthIn35MM, portraitBlurPack.currentAperture.toString(), it.exposureTime, it.isoSpeedRatings)
                    )
                }
            }
            sheet.updateOperationUI()
            GLog.d("PortraitBlurSheet", "doEffect dealBlur index=$index currentBlurStrength=${portraitBlurPack.currentBlurStrength} , currentAperture=${portraitBlurPack.currentAperture}")
            val startTime = System.currentTimeMillis()
            // A null strength or aperture is sent as 0.0f.
            sheet.processor.process(portraitBlurPack.currentBlurStrength ?: 0.0f, portraitBlurPack.currentAperture ?: 0.0f,
                EffectResultHandler(startTime, portraitBlurPack, sheet, callback, index))
        } else {
            // No processing starts without a pack, so the running flag is released here.
            sheet.effectRunning.set(false)
        }
    }

    class EffectResultHandler(
        private val startTime: Long,
        private val pack: PortraitBlurImagePack,
        private val sheet: PortraitBlurSheet,
        private val callback: (Int) -> Unit,
        private val index: Int
    ) : (EffectProcessResult?) -> Unit {
        override fun invoke(result: EffectProcessResult?) {
            GLog.d("PortraitBlurSheet", "dealBlur: whole steps cost time = ${System.currentTimeMillis() - startTime}")
            // A bitmap in the result is wrapped in a new Texture and wins over result.texture.
            // With neither, the filter step is skipped.
            val texture = result?.bitmap?.let {
                Texture(it)
            } ?: run {
                result?.texture
            }
            texture?.let {
                sheet.processor.dealFilterProcessor(it)
            }
            sheet.effectRunning.set(false)
            // The callback is posted to the main thread through the activity's lifecycleScope,
            // after effectRunning is already false.
            sheet.mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
                callback(index)
            }
        }
    }
}
