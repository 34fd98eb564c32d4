package com.oplus.aiunit.vision.detector.picture

import android.content.Context
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.picture.GameHotZoneOutputSlot

/**
 * GameHotZoneDetector
 *
 * A detector class that extends the FrameDetector for detecting hot zones in game images.
 * It defines the input slot and output slot for the game environment.
 */
class GameHotZoneDetector(val context: Context) :
    FrameDetector<BitmapInputSlot, GameHotZoneOutputSlot>(context, "game_hot_zone") {

    /**
     * Creates the output slot for the detector.
     * @return GameHotZoneOutputSlot A slot used for output results.
     */
    override fun createOutputSlot(): GameHotZoneOutputSlot {
        // Each call returns a new slot bound to this detector.
        return GameHotZoneOutputSlot(this)
    }

    /**
     * Creates the input slot for the detector.
     * @return BitmapInputSlot A slot used for input bitmaps.
     */
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    /**
     * Unlike most detectors in this package, getConfigMemoryPool is not overridden, so the
     * inherited FrameDetector configuration applies.
     */
    companion object;
}
