/*
 * Gson model of the cloud reply; CloudNetApi reads code, expecting 200, and schr.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

data class CloudKitResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("errmsg")
    val errmsg: String,
    @SerializedName("schr")
    val schr: String
)
