/*
 * Gson maps the JSON keys name and supportKey onto effectName and supportKey.
 */
package com.oplus.gallery.framework.abilities.editing.effect

import com.google.gson.annotations.SerializedName

data class SupportEffectInfo(
    @SerializedName("name")
    val effectName: String,
    @SerializedName("supportKey")
    val supportKey: List<String>
)
