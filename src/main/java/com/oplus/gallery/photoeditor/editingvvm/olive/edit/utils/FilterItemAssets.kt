/*
 * Holds one filter entry as Gson reads it from JSON, mapping the serialized names mFxKey,
 * mFxIndex, mFxPath, mFxSuffix and mIsBuiltIn onto properties; every field, isBuiltIn included, is
 * a String that defaults to empty.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils

import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogMessageBuilder

data class FilterItemAssets(
    @SerializedName("mFxKey") val fxKey: String = "",
    @SerializedName("mFxIndex") val fxIndex: String = "",
    @SerializedName("mFxPath") val fxPath: String = "",
    @SerializedName("mFxSuffix") val fxSuffix: String = "",
    @SerializedName("mIsBuiltIn") val isBuiltIn: String = ""
) {
    /**
     * Builds a one-line log description of all five fields through LogMessageBuilder.
     */
    override fun toString(): String {
        return LogMessageBuilder.newLogBuilder("fxKey= ").append(fxKey)
            .append(", fxIndex = ").append(fxIndex)
            .append(", fxPath = ").append(fxPath)
            .append(", fxSuffix = ").append(fxSuffix)
            .append(", isBuiltIn = ").append(isBuiltIn).toString()
    }
}
