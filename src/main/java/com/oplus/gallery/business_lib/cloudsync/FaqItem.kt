/*
 * Gson-mapped, serializable FAQ entry with a sort order, a title and a target string, where title
 * and target may be null.
 */
package com.oplus.gallery.business_lib.cloudsync

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FaqItem constructor(

    @SerializedName(value = "order") val order: Int,

    @SerializedName(value = "title") val title: String?,

    @SerializedName(value = "target") val target: String?,

    ) : Serializable {
    companion object {

        private const val serialVersionUID = 0x1L

    }
}
