/*
 * Reads the in-game time from frames. Every input slot it creates carries a "gametype" custom
 * parameter set to a GameType alias. The no-argument factory uses GameType.WZ, and the overload
 * lets callers choose another type.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.common.GameType
import com.oplus.aiunit.vision.slot.ocr.GameTimeOutputSlot

/**
 * context is also kept as a public property of its own, apart from the base class's mContext.
 */
class OcrGameTimeDetector(val context: Context) : FrameDetector<FrameInputSlot, GameTimeOutputSlot>(context, "ocr_game_time") {
    /**
     * 创建携带指定游戏类型的输入槽
     */
    fun createInputSlot(gameType: GameType): FrameInputSlot {
        val slot = FrameInputSlot(this)
        slot.setCustomParam("gametype", gameType.alias)
        return slot
    }

    override fun createInputSlot(): FrameInputSlot {
        val slot = FrameInputSlot(this)
        slot.setCustomParam("gametype", GameType.WZ.alias)
        return slot
    }

    override fun createOutputSlot(): GameTimeOutputSlot {
        return GameTimeOutputSlot(this)
    }

    companion object;
}
