// Stand-in for the outside card-engine's animator set: animators run together, written as JSON.
package com.oplus.smartenginehelper.entity

import org.json.JSONArray
import org.json.JSONObject

open class AnimSetEntity {
    private val together = mutableListOf<AnimatorEntity>()

    fun addAnimatorsTogether(vararg animators: AnimatorEntity) {
        together.addAll(animators)
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("together", JSONArray().apply { together.forEach { put(it.toJson()) } })
    }
}
