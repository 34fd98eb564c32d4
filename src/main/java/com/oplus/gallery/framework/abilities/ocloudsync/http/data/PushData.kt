/*
 * Gson model of a push message pairing an atlas with its operator.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

data class PushData(
    @SerializedName("atlas")
    val atlas: Atlas,
    @SerializedName("operator")
    val operator: Operator
)
