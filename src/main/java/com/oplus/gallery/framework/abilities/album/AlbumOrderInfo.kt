/*
 * Holds one album's ordering entry for JsonFileAccessor; Gson maps each field to its
 * SerializedName key, and the defaults apply when the entry is built in code.
 */
package com.oplus.gallery.framework.abilities.album

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor

data class AlbumOrderInfo(
    @SerializedName("id") var id: Int,
    @SerializedName("name") val name: String? = "",
    @SerializedName("version") val version: Int = 1,
    @SerializedName("revertible") var revertible: Boolean = false,
    @SerializedName("itemSort") var itemSortType: Int = 0,
    @SerializedName("flag") var flag: Int = 4,
) : JsonFileAccessor.Item()
