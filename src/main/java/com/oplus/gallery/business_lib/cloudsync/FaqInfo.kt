/*
 * Gson-mapped, serializable FAQ group holding a type code, a title and its entries, with module
 * and scene codes in the companion.
 */
package com.oplus.gallery.business_lib.cloudsync

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FaqInfo constructor(
    @SerializedName(value = "type") val type: Int,
    @SerializedName(value = "title") val title: String?,
    @SerializedName(value = "list") val list: List<FaqItem>?,
) : Serializable {
    companion object {
        private const val serialVersionUID = 0x1L

        /**
         * Module codes, with zero meaning none; the scene codes below reuse the same numeric
         * values.
         */
        const val FAQ_MODULE_NONE = 0x0
        const val FAQ_MODULE_ALBUM_SYNC = 0x1
        const val FAQ_MODULE_SHARED_ALBUM = 0x2

        const val FAQ_SCENCE_NONE = 0x0
        const val FAQ_SCENCE_SETTINGS = 0x1
    }
}
