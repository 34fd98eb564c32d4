// Stand-in for the AI vision SDK's ObjectOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class ObjectOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
