/*
 * Gson-mapped effect entry with private setters; strength stays -1f when its key is absent, and
 * only type 1 counts as built-in.
 */
package com.oplus.gallery.videoeditorpage.template.data

import com.google.gson.annotations.SerializedName

class FxInfo {

    @SerializedName("file")
    var filePath: String? = null
        private set

    @SerializedName("type")
    var type: Int = 0
        private set

    @SerializedName("strength")
    val strength: Float = -1f

    fun isBuiltIn(): Boolean {
        return type == 1
    }

    fun getInstalledPackageId(): String? = null

    companion object
}
