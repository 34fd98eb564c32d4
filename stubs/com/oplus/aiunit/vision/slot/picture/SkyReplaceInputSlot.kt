// Stand-in for the AI vision SDK's sky replacement input: the photo and sky bitmaps of a call.
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.BitmapInputSlot

class SkyReplaceInputSlot(aiContext: AIContext) : BitmapInputSlot(aiContext)
