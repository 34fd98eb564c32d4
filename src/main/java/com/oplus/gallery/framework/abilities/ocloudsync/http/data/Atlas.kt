/*
 * Gson model pairing an atlas id with its name.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

data class Atlas(
    @SerializedName("atlasId")
    val atlasId: String,
    @SerializedName("atlasName")
    val atlasName: String
)
