/*
 * Status code, message and data string of an ID-photo reply, mapped to their JSON names for Gson.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net

import com.google.gson.annotations.SerializedName

data class IdPhotoResponseResult(
    @SerializedName("code") var code: Int = -1,
    @SerializedName("message") var message: String = "",
    @SerializedName("data") var data: String = "",
)
