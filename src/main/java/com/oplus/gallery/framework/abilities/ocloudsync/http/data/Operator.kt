/*
 * Gson model identifying a user by id and display name.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

data class Operator (
    @SerializedName("userId")
    val userId: String,

    @SerializedName("userName")
    val userName: String
)
