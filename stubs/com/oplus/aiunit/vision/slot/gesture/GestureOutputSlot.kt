// Stand-in for the AI vision SDK's GestureOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.gesture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class GestureOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
