// Stand-in for the AI vision SDK's FaceOutputSlot: the output of its unit, the JSON and frames it handed back.
package com.oplus.aiunit.vision.slot.face

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot

class FaceOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext)
