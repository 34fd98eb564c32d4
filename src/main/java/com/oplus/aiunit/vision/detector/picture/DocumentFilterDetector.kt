package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.picture.DocumentFilterOutputSlot

/**
 * DocumentFilterDetector
 *
 * A detector class that extends the FrameDetector for filtering document images.
 * It defines the input slot, output slot, and memory pool configuration.
 */
class DocumentFilterDetector(context: Context) :
    FrameDetector<FrameInputSlot, DocumentFilterOutputSlot>(context, "image_document_filter") {

    /**
     * Creates the input slot for the detector.
     * @return FrameInputSlot A slot used for input frames.
     */
    override fun createInputSlot(): FrameInputSlot {
        // This keeps the base input slot; only the output slot type is specialised.
        return super.createInputSlot()
    }

    /**
     * Creates the output slot for the detector.
     * @return DocumentFilterOutputSlot A slot used for output results.
     */
    override fun createOutputSlot(): DocumentFilterOutputSlot {
        return DocumentFilterOutputSlot(this)
    }

    /**
     * Returns the memory pool configuration.
     * @return IntArray Memory pool configuration.
     */
    override fun getConfigMemoryPool(): IntArray {
        // Four pool entries: 2048, 2048, 4096 and 4096.
        return intArrayOf(2 * 1024, 2 * 1024, 4 * 1024, 4 * 1024)
    }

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
        // Index 0 selects the first frame unit. A null result skips the allocation below.
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(
            inputSlot,
            "iSlot",
            outputSlot,
            "oSlot",
            framePackage,
            "framePackage",
            0
        )
        // A new output unit is added only when a first input unit exists and is auto-clean.
        // Otherwise the output slot is left unchanged and only the base step runs.
        if (uFrame != null && uFrame.isAutoClean) {
            // Apply the frame unit for processing in the output slot
            val frameUnit = applyFrameUnit(uFrame.frameSize)
            frameUnit.flag = 1
            // Code that reads this output must match this exact tag string. Other detectors here
            // use "result" and "matting_list".
            frameUnit.tag = "filter_result"
            outputSlot.addFrameUnit(frameUnit)
        }
        // The base preProcess runs after the unit is added, so it sees the extra output unit. It
        // also runs when nothing was added.
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
}
