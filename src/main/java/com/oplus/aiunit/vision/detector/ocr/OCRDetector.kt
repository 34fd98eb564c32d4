/*
 * Sets up OCR on frames. The caller's ocrType is sent to the service through getExtras, and
 * preProcess flags RGB frames with an error when the installed AIUnit fails the 400003 support
 * check. OcrParameters holds three performance levels that applyParam writes under fixed package
 * keys, and a Kotlin builder block creates it with defaults 1, 0, 0. Set ocrType before the extras
 * are read, or the old value is sent.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.data.Parameters
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.protocol.common.ImageFormat
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.ocr.OCROutputSlot

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class OCRDetector @JvmOverloads constructor(
    context: Context,
    detectName: String? = "ocr_detection"
) : FrameDetector<FrameInputSlot, OCROutputSlot>(context, detectName) {

    /**
     * Defaults to 0, which matches neither OCR_TYPE_STATIC nor OCR_TYPE_DYNAMIC; getExtras sends
     * whatever value is set without checking it.
     */
    var ocrType = 0

    companion object {
        const val PARAM_KEY_OCR_TYPE = "ai::key::ocr::ocr_type"

        const val OCR_TYPE_STATIC = 1
        const val OCR_TYPE_DYNAMIC = 2
    }

    override fun getExtras(): Bundle {
        val data = super.getExtras()
        // Adds to the base bundle, so the base keys stay and only this key is replaced if it
        // already exists.
        data.putInt(PARAM_KEY_OCR_TYPE, ocrType)
        return data
    }

    override fun preProcess(
        input: FrameInputSlot,
        output: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        // A null frame skips the format check, and processing goes on to the base class as usual.
        val frame = AiUnitUtils.getFrameUnitFromSlot(input, "iSlot", output, "oSlot", framePackage, "framePackage", 0)
        frame?.run {
            if(imageFormat == ImageFormat.RGB.value() && !isCamera2Supported()) {
                AILog.w("OcrDetector", "ocr for format rgb not support on current AIUnit!")
                // Only marks the package with the error and does not return, so super.preProcess
                // still runs with the error code set.
                framePackage.errorCode = ErrorCode.kErrorAIUnitVersionNotSupported
            }
        }
        super.preProcess(input, output, framePackage)
    }

    override fun createOutputSlot(): OCROutputSlot {
        return OCROutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072)
    }

    fun isCamera2Supported(): Boolean{
        // Same version threshold that OCRTextPreClassifyDetector uses to gate its super
        // classifier.
        return AIUnit.isAIUnitSupported(mContext,400003)
    }

    data class OcrParameters private constructor(
        var performanceDetection: Int,
        var performanceRecognition: Int,
        var performanceAR: Int
    ): Parameters() {

        /**
         * Each field goes under its own key; the default builder gives detection 1, recognition 0,
         * AR 0.
         */
        override fun applyParam(): ParamPackage {
            val pp = ParamPackage()
            pp.setParam(
                "package::parameters_performance::ocr_detection",
                performanceDetection
            )
            pp.setParam(
                "package::parameters_performance::ocr_recognition",
                performanceRecognition
            )
            pp.setParam(
                "package::parameters_performance::ocr_ar",
                performanceAR
            )
            return pp
        }

        override fun clone(): Parameters {
            return OcrParameters(
                performanceDetection,
                performanceRecognition,
                performanceAR
            )
        }

        override fun toString(): String {
            return "OcrParameters[performanceDetection: ${performanceDetection}, performanceRecognition: ${performanceRecognition}, performanceAR: $performanceAR, ]"
        }

        class Builder {
            var performanceDetection: Int = 1
            var performanceRecognition: Int = 0
            var performanceAR: Int = 0

            fun build(): OcrParameters {
                return OcrParameters(
                    performanceDetection,
                    performanceRecognition,
                    performanceAR
                )
            }
        }

        companion object {
            @JvmStatic
            fun build(block: Builder.()-> Unit): OcrParameters {
                // Runs the caller's block on a new Builder, so any field left unset keeps its
                // default; build { performanceAR = 2 } gives 1, 0, 2.
                return Builder().apply { this.block() }.build()
            }
        }
    }
}
