// Stand-in for the outside card-engine's animator description: one property animated from one value
// to another, written as JSON.
package com.oplus.smartenginehelper.entity

import org.json.JSONArray
import org.json.JSONObject

open class AnimatorEntity(val property: String, val from: Float, val to: Float) {
    private var startDelay = 0L
    private var duration = 0L
    private var interpolator: FloatArray? = null

    fun setStartDelay(delayMs: Long) {
        startDelay = delayMs
    }

    fun setDuration(durationMs: Long) {
        duration = durationMs
    }

    /** A cubic-bezier curve through (x1, y1) and (x2, y2). */
    fun setInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) {
        interpolator = floatArrayOf(x1, y1, x2, y2)
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("property", property)
        put("from", from.toDouble())
        put("to", to.toDouble())
        put("startDelay", startDelay)
        put("duration", duration)
        interpolator?.let { curve -> put("interpolator", JSONArray().apply { curve.forEach { put(it.toDouble()) } }) }
    }
}
