// Stand-in for the AI vision SDK's score output: the "score" of the JSON its unit handed back.
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import org.json.JSONException
import org.json.JSONObject

class ScoreOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {
    /** The score of the last call, 0 when no result came back. */
    val score: Float
        get() {
            val json = jsonResult ?: return 0f
            return try {
                JSONObject(json).optDouble("score", 0.0).toFloat()
            } catch (e: JSONException) {
                0f
            }
        }
}
