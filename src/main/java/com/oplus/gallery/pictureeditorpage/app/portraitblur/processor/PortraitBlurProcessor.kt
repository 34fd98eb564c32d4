/*
 * Wraps a front or rear portrait blur engine and turns a blur strength and an aperture into
 * preview or saved images. initialize must run before any other call, because imagePack is
 * lateinit and is read by processImage, processImageForSaving and release. initialize picks the
 * engine from imagePack.isFront and clears the other one, so at most one engine is set.
 * processImage serves previews, possibly at half size, and processImageForSaving produces the
 * result for saving. release frees the image pack, the cached half-size bitmap and both engines.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurResult
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack

class PortraitBlurProcessor(
    private val context: Context
) {

    private var frontEngine: IPortraitBlurAbility.IFrontBlurEngine? = null

    private var rearEngine: IPortraitBlurAbility.IRearBlurEngine? = null

    private lateinit var imagePack: PortraitBlurImagePack

    /**
     * Half-size copy of the original, built on the first zero-strength preview and reused until
     * release.
     */
    private var scaledBitmap: Bitmap? = null

    /**
     * When true, previews are requested at half the original width and height.
     */
    private var halfResolution = true

    fun initialize(imagePack: PortraitBlurImagePack, halfResolution: Boolean) {
        this.halfResolution = halfResolution
        this.imagePack = imagePack
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPortraitBlurAbility::class.java)
            ?.use { ability ->
                if (imagePack.isFront) {
                    // Because use is inline, a missing front config or origin bitmap returns from
                    // initialize; the ability is still closed, but the engine fields keep their
                    // earlier values.
                    ability.newFrontBlurEngine(
                        imagePack.cameraFrontConfig ?: return,
                        imagePack.originBitmap ?: return,
                        halfResolution
                    ).also { frontEngine = it }
                    rearEngine = null
                } else {
                    ability.newRearBlurEngine(imagePack.cameraRearConfig).also { rearEngine = it }
                    frontEngine = null
                }
            } ?: run { GLog.w(TAG, "initialize, ability is null!") }
    }

    fun processImage(
        blurStrength: Float,
        focusRegionAperture: Float
    ): Bitmap? {
        // A zero or negative strength skips the engine and returns the unblurred original, at half
        // or full size.
        if (blurStrength <= 0f) {
            return if (halfResolution) {
                // The half-size bitmap is cached, so later calls return the same instance; e.g. a
                // 4000x3000 original yields one 2000x1500 bitmap.
                scaledBitmap ?: imagePack.originBitmap?.let {
                    Bitmap.createScaledBitmap(it, it.width / 2, it.height / 2, true)
                }.also { scaledBitmap = it }
            } else {
                // At full size a fresh copy is made on each call, so the original itself is not
                // handed out.
                imagePack.originBitmap?.let {
                    it.copy(it.config, it.isMutable)
                }
            }
        } else {
            // The front engine takes precedence; if neither engine exists, the method ends with
            // null.
            frontEngine?.let {
                val bitmap = imagePack.originBitmap
                // 前置预览图传入分辨率为输入图分辨率除2
                var outputWidth = bitmap?.width ?: 0
                var outputHeight = bitmap?.height ?: 0
                if (halfResolution) {
                    outputWidth /= 2
                    outputHeight /= 2
                }
                // Integer halving turns a 1-pixel side into 0, and a missing bitmap gives 0, so
                // both cases return null before the engine is called.
                if (outputWidth <= 0 || outputHeight <= 0) {
                    GLog.w(TAG) { "[processImage] blurFrontPhoto failed, " +
                            "output size illegal." }
                    return null
                }
                val blurTime = System.currentTimeMillis()
                // The full-size original is passed in together with the requested output size.
                val result = it.blurFrontPhoto(
                    cameraFrontConfig = imagePack.cameraFrontConfig ?: return null,
                    strength = blurStrength,
                    inBitmap = imagePack.originBitmap ?: return null,
                    inWidth = outputWidth,
                    inHeight = outputHeight
                )
                GLog.d(TAG) { "[processImage] blurFrontPhoto , blurStrength = $blurStrength" +
                        " , bitmap is null = ${result == null}, cost = ${System.currentTimeMillis() - blurTime}" }
                return result?.effectImage
            }
            rearEngine?.let {
                val blurTime = System.currentTimeMillis()
                // The rear config's process settings are copied with the new strength and
                // aperture; a missing config passes null on to the engine.
                val result = it.blurRearPhoto(
                    imagePack.cameraRearConfig?.getProcessConfig()?.copy(
                        blurStrength = blurStrength,
                        aperture = focusRegionAperture
                    ), halfResolution)
                GLog.d(TAG) { "[processImage] blurRearPhoto , blurStrength = $blurStrength " +
                        ", result = ${result != null}, " +
                        "cost = ${System.currentTimeMillis() - blurTime}" }
                return result?.effectImage
            }
        }
        return null
    }

    fun processImageForSaving(blurBehindStrength: Float, focusRegionAperture: Float): PortraitBlurResult? {
        // Unlike processImage, there is no strength check and no half-resolution flag here; the
        // front engine is again preferred.
        frontEngine?.let {
            return it.blurFrontPhotoForSaving(
                imagePack.cameraFrontConfig ?: return null,
                blurBehindStrength,
                imagePack.originBitmap ?: return null
            )
        }
        rearEngine?.let {
            return it.blurRearPhotoForSaving(
                imagePack.cameraRearConfig?.getProcessConfig()?.copy(
                    blurStrength = blurBehindStrength,
                    aperture = focusRegionAperture
                )
            )
        }
        return null
    }

    /**
     * Also recycles the cached half-size bitmap and nulls both engines, so using the processor
     * again requires another initialize.
     */
    fun release() {
        imagePack.release()
        scaledBitmap?.recycle()
        scaledBitmap = null
        frontEngine?.close()
        frontEngine = null
        rearEngine?.close()
        rearEngine = null
    }

    companion object {
        private const val TAG = "PortraitBlurProcessor"
    }
}
