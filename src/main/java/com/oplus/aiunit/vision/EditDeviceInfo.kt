/*
 * Holds device readings as strings for Gson. @SerializedName fixes each JSON key, so renaming a
 * property keeps its serialized key.
 */
package com.oplus.aiunit.vision

import com.google.gson.annotations.SerializedName

data class EditDeviceInfo(
    @SerializedName("temp")
    var temp: String = "",
    @SerializedName("bettary")
    var bettary: String = "",
    @SerializedName("gmem")
    var gmem: String = "",
    @SerializedName("availablemem")
    var availablemem: String = "",
    @SerializedName("powermode")
    var powermode: String = ""
)
