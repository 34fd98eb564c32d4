// Stand-in for the AI vision SDK's GameHotZoneOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class GameHotZoneOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
