/*
 * Holds five integer version numbers and converts between them and JSON text. Reading goes through
 * JsonUtil.fromJson with the SerializedName keys, while writing builds the same keys by hand in
 * toString.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.text.JsonUtil
import org.json.JSONObject

/**
 *  { "iqaVersion":1,"ssaVersion":1,"similarFeatureVersion":1,"labelVersion":1,"imageFilterVersion":1 }
 */
data class SeniorVersionInfo(
    @SerializedName(value = "iqaVersion") val iqaVersion: Int,
    @SerializedName(value = "ssaVersion") val ssaVersion: Int,
    @SerializedName(value = "similarFeatureVersion") val similarFeatureVersion: Int,
    @SerializedName(value = "labelVersion") val labelVersion: Int,
    @SerializedName(value = "imageFilterVersion") val imageFilterVersion: Int
) {

    /**
     * Ignores the values of the instance it is called on and returns a new object built by
     * JsonUtil.fromJson from json.
     */
    fun toObject(json: String): SeniorVersionInfo {
        return JsonUtil.fromJson(json, SeniorVersionInfo::class.java)
    }

    /**
     * The keys here are typed out separately from the SerializedName annotations, so a new field
     * needs both a put here and an annotated key before it can round-trip through toObject.
     */
    override fun toString(): String {
        val data = JSONObject()
        data.put("iqaVersion", this.iqaVersion)
        data.put("ssaVersion", this.ssaVersion)
        data.put("similarFeatureVersion", this.similarFeatureVersion)
        data.put("labelVersion", this.labelVersion)
        data.put("imageFilterVersion", this.imageFilterVersion)
        return data.toString()
    }

    companion object
}
