package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.AiUnitUtils

/**
 * HumanInstanceSegmentDetector
 *
 * A detector class that extends the FrameDetector for segmenting human instances in images.
 * It prepares an output frame unit before processing.
 */
class HumanInstanceSegmentDetector (context: Context) :
    FrameDetector<FrameInputSlot, FrameOutputSlot>(context, "human_instance_segment") {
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
        // Index 0 selects the first frame unit. A null result means no output unit is added and
        // only the base step runs.
        val uFrame = AiUnitUtils.getFrameUnitFromSlot(inputSlot, "iSlot", outputSlot, "oSlot",
            framePackage, "framePackage", 0)
        if (uFrame != null) {
            // Only an auto-clean input unit gets a matching output unit. That unit has the same
            // frameSize, flag 1 and no tag.
            if (uFrame.isAutoClean) {
                val frameUnit = applyFrameUnit(uFrame.frameSize)
                frameUnit.flag = 1
                outputSlot.addFrameUnit(frameUnit)
            }
        }
        // This is called last so the base step sees the added unit.
        super.preProcess(inputSlot, outputSlot, framePackage)
    }

    companion object;
    }
