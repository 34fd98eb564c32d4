/*
 * Runs portrait blur on rear-camera photos through a RearPortraitBlurEngine. init turns the
 * config's origin, depth and optional spotlight data into native buffers, adds camera parameters,
 * and passes them to the engine; the engine is kept only when init returns 0. blurRearPhoto fills
 * an ArcParam from a CameraProcessConfig, runs process into an output buffer, and converts that
 * buffer into an ARGB_8888 bitmap through NativeMemory. The engine field is the shared state: init
 * and close both replace or clear it, and blurRearPhoto returns null whenever it is null.
 * blurRearPhoto and close share the instance lock.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.graphics.Bitmap
import com.mivavik.app.focusshot.ArcBuff
import com.mivavik.app.focusshot.ArcCameraParam
import com.mivavik.app.focusshot.ArcParam
import com.lanbetec.nativememoryjni.NativeMemory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraProcessConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.portraitblur.processor.RearPortraitBlurEngine
import com.oplus.gallery.portraitblur.processor.asArcBuff

class RearBlurEngine : IPortraitBlurAbility.IRearBlurEngine {

    /**
     * Set by init, cleared on failed init or close; blurRearPhoto refuses to run while it is null.
     */
    private var rearPortraitBlurEngine: RearPortraitBlurEngine? = null

    /**
     * Created on the first free or YUV conversion, then reused for the object's life.
     */
    private val nativeMemoryLazy = lazy { NativeMemory() }

    override fun init(config: CameraRearConfig?) {
        // The engine is assigned before the input checks. A null config, or a missing origin or
        // depth, returns with this engine set but its init never called.
        rearPortraitBlurEngine = RearPortraitBlurEngine()
        if (config == null) {
            return
        }
        val originData = config.origin ?: return
        val depthData = config.depth ?: return
        val spotlightData = config.spotlight
        val rearPhotoVersion = config.version
        val cameraParam = ArcCameraParam().apply {
            // isTeleMaster true selects camera id 1; false selects 0.
            camera_id = if (config.isTeleMaster) MASTER_CAMERA_ID else SLAVE_CAMERA_ID
            ev_min = config.minEV
            ev_ref = config.refIndexEv
            f_aperture = config.fNumber
            object_distance = config.distance
            scene_mode = config.sceneMode
        }
        GLog.d(TAG, "init: rear photo version = $rearPhotoVersion")
        val originBuffer = originData.asArcBuff().apply { format = 1 }
        val spotlightBuffer = spotlightData?.asArcBuff(2)
            ?.apply { format = 3 }
        val depthBuffer = depthData.asArcBuff(1)
            .apply { format = 3 }
        // A buffer whose native memory was not obtained carries -1. Origin memory is freed only if
        // its own allocation succeeded.
        if (originBuffer.nativeBuff == INVALID_NATIVE_BUFF || depthBuffer.nativeBuff == INVALID_NATIVE_BUFF) {
            GLog.w(TAG) { "[init] nativeBuff is invalid, init fail" }
            if (originBuffer.nativeBuff != INVALID_NATIVE_BUFF) {
                nativeMemoryLazy.value.free(originBuffer.nativeBuff)
            }
            rearPortraitBlurEngine = null
            return
        }
        if (spotlightBuffer != null && spotlightBuffer.nativeBuff == INVALID_NATIVE_BUFF) {
            GLog.w(TAG) { "[init] spotlight nativeBuff is invalid, init fail" }
            nativeMemoryLazy.value.free(originBuffer.nativeBuff)
            rearPortraitBlurEngine = null
            return
        }
        val initResult = rearPortraitBlurEngine
            ?.init(originBuffer, depthBuffer, spotlightBuffer, cameraParam)
        // Origin native memory is freed once init returns, whatever the result.
        nativeMemoryLazy.value.free(originBuffer.nativeBuff)
        // Any result other than 0, including null, discards the engine so later blur calls return
        // null.
        if (initResult != 0) {
            rearPortraitBlurEngine = null
        }
        GLog.d(TAG) {
            "[initRearPhoto] init rear engine result = $initResult"
        }
    }

    /**
     * Saving always processes the full-size input, never the preview scale.
     */
    override fun blurRearPhotoForSaving(config: CameraProcessConfig?): PortraitBlurResult? =
        blurRearPhoto(config, false)

    /**
     * 后摄虚化接口
     *
     * @param config 虚化参数配置
     * @param isPreview 是否使用预览图进行计算
     */
    @Synchronized
    override fun blurRearPhoto(config: CameraProcessConfig?, isPreview: Boolean): PortraitBlurResult? {
        if (rearPortraitBlurEngine == null) {
            GLog.w(TAG, "blurRearPhoto, rearPortraitBlurEngine is null, return")
            return null
        }
        if (config == null) {
            GLog.w(TAG, "blurRearPhoto, cameraProcessConfig is null, return")
            return null
        }
        val blurStrength = config.blurStrength
        val aperture = config.aperture
        // A rejected strength returns before any engine or native work.
        if (!blurStrength.isLegalStrength()) {
            GLog.w(TAG) { "[blurRearPhoto] blurStrength is illegal(blurStrength = $blurStrength)." }
            return null
        }
        val outputBuff = ArcBuff()
        val param = ArcParam().apply {
            // Preview runs halve the focus point, so 1000 becomes 500, and input_size_mode below
            // is set to 1 to match.
            refocus_x = if (isPreview) config.refocusX / 2 else config.refocusX
            refocus_y = if (isPreview) config.refocusY / 2 else config.refocusY
            focus_rect = if (isPreview) {
                // 预览尺寸下对焦区域坐标减半，结果固定为 4 个元素
                val sourceRect = config.focusRect
                // The halved rect always has four slots, and any slot the source does not fill
                // stays 0.
                IntArray(FOCUS_RECT_SIZE).also { halfRect ->
                    for (index in sourceRect.indices) {
                        halfRect[index] = sourceRect[index] / 2
                    }
                }
            } else {
                config.focusRect
            }
            focus_rect_valid = if (config.focusRectValid) 1 else 0
            blur_strength = blurStrength.toInt()
            f_aperture = aperture
            input_size_mode = if (isPreview) 1 else 0
        }
        val imageStartTime = System.currentTimeMillis()
        val processImageResult = rearPortraitBlurEngine?.process(param, outputBuff)
        GLog.d(TAG) {
            "[blurRearPhoto] process image result = $processImageResult , blurStrength = $blurStrength" +
                " , isPreview = $isPreview , cost time = ${System.currentTimeMillis() - imageStartTime}"
        }
        // Any result other than 0, including a null result, ends the call with null.
        if (processImageResult != 0) {
            GLog.w(TAG) {
                "[blurRearPhoto] process image failed."
            }
            return null
        }
        val rgbaStartTime = System.currentTimeMillis()
        val previewBitmap: Bitmap
        with(outputBuff) {
            // Even after a successful process, an empty output size counts as failure.
            if (width <= 0 || height <= 0) {
                GLog.w(TAG) {
                    "[blurRearPhoto] process image failed, outputBuff size illegal, return null."
                }
                return null
            }
            previewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Writes the native YUV output into previewBitmap as RGBA; false means the bitmap
            // contents cannot be used.
            val yuv2Rgba = nativeMemoryLazy.value.yuv2Rgba(nativeBuff, previewBitmap)
            GLog.d(TAG) {
                "[blurRearPhoto] convert rgba cost time = ${System.currentTimeMillis() - rgbaStartTime}"
            }
            if (!yuv2Rgba) {
                GLog.w(TAG) {
                    "[blurRearPhoto] convert rgba failed, return null."
                }
                return null
            }
        }
        // Only the bitmap is returned; the second field is always null here.
        return PortraitBlurResult(previewBitmap, null)
    }

    /**
     * 释放虚化引擎
     */
    @Synchronized
    override fun close() {
        // Releasing and then clearing the field makes later blur calls return null. A second close
        // does nothing because of the safe call.
        rearPortraitBlurEngine?.release()
        rearPortraitBlurEngine = null
    }

    companion object {
        private const val TAG = "RearPortraitBlurEngine"
        private const val MASTER_CAMERA_ID = 1
        private const val SLAVE_CAMERA_ID = 0
        private const val INVALID_NATIVE_BUFF = -1L
        private const val FOCUS_RECT_SIZE = 4
    }
}
