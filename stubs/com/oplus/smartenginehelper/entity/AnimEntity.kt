// Stand-in for the outside card-engine's animation: a tag and the animator set it runs.
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

open class AnimEntity(val tag: String) {
    var animSet: AnimSetEntity? = null

    fun toJson(): JSONObject = JSONObject().apply {
        put("tag", tag)
        animSet?.let { put("animSet", it.toJson()) }
    }
}
