package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

/**
 * HDPortraitDetector
 *
 * A detector class that extends the FrameDetector for processing high-definition portraits.
 * It prepares an output frame unit before processing.
 */
class HDPortraitDetector(context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "hd_portrait") {

    /**
     * Preprocesses the input frame before it is processed by the detector.
     * @param inputSlot The input slot containing the image frame.
     * @param outputSlot The output slot where results will be stored.
     * @param framePackage The frame package containing metadata about the image.
     */
    override fun preProcess(
        inputSlot: FrameInputSlot,
        outputSlot: FrameOutputSlot,
        framePackage: FramePackage
    ) {
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(
            inputSlot,
            "iSlot",
            outputSlot,
            "oSlot",
            framePackage,
            "framePackage",
            0
        )
        // The output unit takes the same frameSize as the input unit. No unit is added when the
        // input unit is null or not auto-clean.
        if (uFrame != null && uFrame.isAutoClean) {
            // Apply the frame unit for processing in the output slot
            val frameUnit = applyFrameUnit(uFrame.frameSize)
            frameUnit.flag = 1
            // No tag is set here, unlike the document filter, matting and watermark units.
            outputSlot.addFrameUnit(frameUnit)
        }
        // The base preProcess runs last, so any unit added above is already in the output slot. It
        // runs even when nothing was added.
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
}
