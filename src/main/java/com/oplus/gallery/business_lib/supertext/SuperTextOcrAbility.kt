/*
 * Adapts a single SuperTextStatic engine to Gallery's OCR calls for bitmaps and files, each with a
 * callback form and a synchronous form. Every OCR method first writes the requested detection and
 * recognition device types onto the engine, then starts the engine call. The types stay set on the
 * engine until a later call overwrites them. The synchronous forms also wrap the work in a trace
 * section and log the elapsed time, and close releases the engine.
 */
package com.oplus.gallery.business_lib.supertext

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.ostatic.DeviceType
import com.oplus.supertext.ostatic.SuperTextStatic

/**
 * Wraps the SuperTextStatic OCR engine used by Gallery.
 *
 * Failures of the engine are caught and logged; asynchronous calls report them
 * through callback.onError(1002), synchronous calls return null.
 */
class SuperTextOcrAbility(context: Context) {

    /**
     * Gallery-side hardware choice for the detection and recognition stages, translated to the
     * engine's DeviceType in applyDeviceTypes.
     */
    enum class EngineDeviceType {
        CPU, GPU
    }

    companion object {
        private const val TAG = "SuperTextOcrAbility"

        /** Value returned by the engine's preClassify when the image has text. */
        const val HAS_TEXT = 1
    }

    /**
     * Created with the instance and shared by every call; its detectType and recognizeType fields
     * are rewritten by each OCR method.
     */
    private val engine: SuperTextStatic = SuperTextStatic(context)

    /**
     * Pre-classify whether a bitmap may contain text.
     */
    fun preClassify(bitmap: Bitmap): Boolean {
        GLog.d(TAG, "preClassify")
        val result = engine.preClassify(bitmap)
        // Any engine result other than HAS_TEXT counts as no text.
        return result == HAS_TEXT
    }

    /**
     * Results arrive through callback; if the engine call itself throws, the error is logged and
     * callback.onError receives 1002, so the throw surfaces through the same callback instead of
     * reaching the caller.
     */
    fun ocrBitmap(
        bitmap: Bitmap,
        engineDetectType: EngineDeviceType = EngineDeviceType.GPU,
        engineRecognizeType: EngineDeviceType = EngineDeviceType.CPU,
        callback: SuperTextStatic.StaticOcrCallBack
    ) {
        GLog.d(TAG, "ocrBitmap: ")
        // Set before the engine call so that this call runs with the requested types.
        applyDeviceTypes(engineDetectType, engineRecognizeType)
        runCatching {
            engine.ocrBitmap(bitmap, callback)
        }.onFailure {
            GLog.e(TAG, "ocrBitmap, fail:$it")
            callback.onError(1002)
        }
    }

    /**
     * Returns null instead of throwing when the engine throws; timeoutInSecond and needRotate are
     * passed unchanged to the engine.
     */
    fun ocrBitmapSync(
        bitmap: Bitmap,
        timeoutInSecond: Long,
        engineDetectType: EngineDeviceType = EngineDeviceType.GPU,
        engineRecognizeType: EngineDeviceType = EngineDeviceType.CPU,
        needRotate: Boolean = true
    ): OcrResultWrap? {
        GLog.d(TAG, "ocrBitmapSync: ")
        GTrace.traceBegin("$TAG.ocrBitmapSync")
        val costStartTime = System.currentTimeMillis()
        applyDeviceTypes(engineDetectType, engineRecognizeType)
        val result = runCatching {
            engine.ocrBitmapSync(bitmap, needRotate, timeoutInSecond)
        }.onFailure {
            GLog.e(TAG, "ocrBitmapSync, fail:$it")
        }.getOrNull()
        // Reached on both success and failure, because runCatching has already absorbed any throw,
        // so the trace section is always closed.
        GTrace.traceEnd()
        val costTime = System.currentTimeMillis() - costStartTime
        GLog.d(
            TAG,
            "ocrBitmapSync engineDetectType = ${engineDetectType.name}," +
                "  engineRecognizeType = ${engineRecognizeType.name} cost time = $costTime ms"
        )

        return result
    }

    /**
     * File counterpart of ocrBitmap, with the same logging and onError(1002) path when the engine
     * call throws.
     */
    fun ocrPath(
        path: String,
        rotateDegrees: Float,
        callback: SuperTextStatic.StaticOcrCallBack,
        engineDetectType: EngineDeviceType = EngineDeviceType.GPU,
        engineRecognizeType: EngineDeviceType = EngineDeviceType.CPU,
    ) {
        GLog.d(TAG, "ocrPath: ${PathMask.mask(path)}")
        applyDeviceTypes(engineDetectType, engineRecognizeType)
        runCatching {
            engine.ocrBitmapWithPath(path, rotateDegrees, true, callback)
        }.onFailure {
            GLog.e(TAG, "ocrBitmapWithPath, fail:$it")
            callback.onError(1002)
        }
    }

    /**
     * Synchronously OCR the given file; returns null when the engine fails.
     */
    fun ocrPathSync(
        path: String,
        rotateDegrees: Float,
        timeoutInSecond: Long,
        engineDetectType: EngineDeviceType = EngineDeviceType.GPU,
        engineRecognizeType: EngineDeviceType = EngineDeviceType.CPU,
    ): OcrResultWrap? {
        // The path is masked before it is logged.
        GLog.d(TAG, "ocrPathSync: ${PathMask.mask(path)}")
        GTrace.traceBegin("$TAG.ocrPathSync.RotateAngle")
        val costStartTime = System.currentTimeMillis()
        applyDeviceTypes(engineDetectType, engineRecognizeType)
        val result = runCatching {
            engine.ocrBitmapSyncWithPath(path, rotateDegrees, timeoutInSecond, true)
        }.onFailure {
            GLog.e(TAG, "ocrBitmapSyncWithPath, fail:$it")
        }.getOrNull()
        GTrace.traceEnd()
        GLog.d(
            TAG,
            "ocrPathSync rotateAngle cost time = ${System.currentTimeMillis() - costStartTime} ms"
        )

        return result
    }

    /**
     * Unlike the OCR methods, release is not wrapped in runCatching, so a throw from it reaches
     * the caller.
     */
    fun close() {
        GLog.d(TAG, "close: ")
        GTrace.traceBegin("$TAG.engine.release")
        engine.release()
        GTrace.traceEnd()
    }

    /**
     * Every value other than GPU maps to CPU.
     */
    private fun applyDeviceTypes(engineDetectType: EngineDeviceType, engineRecognizeType: EngineDeviceType) {
        engine.detectType = when (engineDetectType) {
            EngineDeviceType.GPU -> DeviceType.GPU
            else -> DeviceType.CPU
        }
        engine.recognizeType = when (engineRecognizeType) {
            EngineDeviceType.GPU -> DeviceType.GPU
            else -> DeviceType.CPU
        }
    }
}
