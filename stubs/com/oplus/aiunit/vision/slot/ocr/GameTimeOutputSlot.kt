// Stand-in for the AI vision SDK's GameTimeOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.ocr

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class GameTimeOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
