// Stand-in for the AI vision SDK's LabelOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class LabelOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
