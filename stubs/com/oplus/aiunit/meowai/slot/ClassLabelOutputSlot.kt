// Stand-in for the on-device AI service SDK's class-label output slot: the slot that the image
// class-label unit writes its labels into (as the JSON result of FrameOutputSlot).
package com.oplus.aiunit.meowai.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class ClassLabelOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
