// Stand-in for the AI service SDK's graffiti result: the generated image (set only on success) and
// the service's JSON reply, as AIGraffitiClient fills them.
package com.oplus.aiunit.meowai.result

import android.graphics.Bitmap

class AIGraffitiResult {
    var img: Bitmap? = null
    var jsonStr: String? = null

    override fun toString(): String =
        "AIGraffitiResult(img=${img?.let { "${it.width}x${it.height}" }}, json=$jsonStr)"
}
