/*
 * Holds portrait-blur settings that Gson fills from JSON, with each SerializedName key naming the
 * JSON field and each initializer giving the value kept when that key is absent. Depth, segment,
 * hair-mask and negative-exposure buffers are nested CameraImageData objects, and equality here
 * delegates to their content-based equals. The equals and hashCode pair compares arrays element by
 * element rather than by reference, so two configs parsed from identical JSON compare equal and
 * hash alike, as long as originLocalHdrContent also matches.
 */
package com.oplus.gallery.portraitblur.file

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import java.util.ArrayList

class CameraFrontConfig {
    /**
     * Gson still maps this by its field name, but it is left out of equals and hashCode, so
     * configs differing only in version are equal.
     */
    var version: Float = 0.0f
    @SerializedName("format")
    var format: Int? = 0
    @SerializedName("width")
    var width: Int? = 0
    @SerializedName("height")
    var height: Int? = 0
    @SerializedName("widthPadding")
    var widthPadding: Int? = 0
    @SerializedName("heightPadding")
    var heightPadding: Int? = 0
    @SerializedName("rotation")
    var rotation: Int? = 0
    @SerializedName("faceCount")
    var faceCount: Int? = 0
    @SerializedName("faceRect")
    var faceRect: ArrayList<IntArray>? = null
    @SerializedName("blurStrength")
    var blurStrength: Float? = 0.0f
    @SerializedName("lightStrength")
    var lightStrength: Float? = 0.0f
    @SerializedName("iso")
    var iso: Int? = 0
    @SerializedName("lux")
    var lux: Int? = 0
    @SerializedName("refocusModeAps")
    var refocusModeAps: Int? = 0
    @SerializedName("isNegEVImgEnable")
    var isNegEVImgEnable: Boolean? = false
    @SerializedName("negevimgWidth")
    var negevimgWidth: Int? = 0
    @SerializedName("negevimgHeight")
    var negevimgHeight: Int? = 0
    @SerializedName("mRenderMode")
    var mRenderMode: Int? = 0

    @SerializedName("matteinfo")
    var matteinfo: CameraFrontMatteInfo? = null

    @SerializedName("depth")
    var depth: CameraImageData? = null


    // Not from json
    var originLocalHdrContent: HdrImageDrawable? = null

    @SerializedName("segment")
    var segment: CameraImageData? = null
    @SerializedName("hairMask")
    var hairMask: CameraImageData? = null

    // 负曝光位图
    @SerializedName("negevimg")
    var negevimg: CameraImageData? = null

    @SerializedName("blurApertures")
    var blurApertures: FloatArray? = null

    @SerializedName("blurValue")
    var blurValue: FloatArray? = null

    @SerializedName("mirrorEnable")
    var mirrorEnable: Int? = 0

    /**
     * Starts as null rather than 0, so a JSON document without this key stays distinguishable from
     * one that sends 0.
     */
    @SerializedName("cameraRoll")
    var cameraRoll: Int? = null

    @SerializedName("fNumber")
    var fNumber: Float? = 0.0f

    /**
     * Boxed nullable fields are compared with ==, so null only matches null, and every
     * array-valued field is compared by its elements.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as CameraFrontConfig

        if (format != other.format) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (widthPadding != other.widthPadding) return false
        if (heightPadding != other.heightPadding) return false
        if (rotation != other.rotation) return false
        if (faceCount != other.faceCount) return false
        // The list is turned into an array so contentDeepEquals can compare each inner IntArray by
        // value; two null lists count as equal, while null against an empty list does not.
        if (!(faceRect?.toTypedArray() contentDeepEquals other.faceRect?.toTypedArray())) return false
        if (blurStrength != other.blurStrength) return false
        if (lightStrength != other.lightStrength) return false
        if (iso != other.iso) return false
        if (lux != other.lux) return false
        if (refocusModeAps != other.refocusModeAps) return false
        if (isNegEVImgEnable != other.isNegEVImgEnable) return false
        if (negevimgWidth != other.negevimgWidth) return false
        if (negevimgHeight != other.negevimgHeight) return false
        if (mRenderMode != other.mRenderMode) return false
        if (matteinfo != other.matteinfo) return false
        if (depth != other.depth) return false
        // Set by code after parsing, yet still part of equality, so the same JSON with different
        // attached content compares unequal.
        if (originLocalHdrContent != other.originLocalHdrContent) return false
        if (segment != other.segment) return false
        if (hairMask != other.hairMask) return false
        if (negevimg != other.negevimg) return false
        // This null handling gives the same result as the nullable contentEquals alone: both null
        // is equal, and only one null is unequal.
        if (blurApertures != null) {
            if (other.blurApertures == null) return false
            if (!blurApertures.contentEquals(other.blurApertures)) return false
        } else if (other.blurApertures != null) return false
        if (blurValue != null) {
            if (other.blurValue == null) return false
            if (!blurValue.contentEquals(other.blurValue)) return false
        } else if (other.blurValue != null) return false
        if (mirrorEnable != other.mirrorEnable) return false
        if (cameraRoll != other.cameraRoll) return false
        if (fNumber != other.fNumber) return false
        return true
    }

    /**
     * Folds the fields that equals compares in the same order with multiplier 31, using 0 for each
     * null; for example format 1 then width 2 gives 31 * 1 + 2 = 33 before height is added.
     */
    override fun hashCode(): Int {
        var result = format ?: 0
        result = 31 * result + (width ?: 0)
        result = 31 * result + (height ?: 0)
        result = 31 * result + (widthPadding ?: 0)
        result = 31 * result + (heightPadding ?: 0)
        result = 31 * result + (rotation ?: 0)
        result = 31 * result + (faceCount ?: 0)
        // Deep content hashing matches the contentDeepEquals check, so equal face lists give equal
        // hashes.
        result = 31 * result + (faceRect?.toTypedArray()?.contentDeepHashCode() ?: 0)
        result = 31 * result + (blurStrength?.hashCode() ?: 0)
        result = 31 * result + (lightStrength?.hashCode() ?: 0)
        result = 31 * result + (iso ?: 0)
        result = 31 * result + (lux ?: 0)
        result = 31 * result + (refocusModeAps ?: 0)
        result = 31 * result + (isNegEVImgEnable?.hashCode() ?: 0)
        result = 31 * result + (negevimgWidth ?: 0)
        result = 31 * result + (negevimgHeight ?: 0)
        result = 31 * result + (mRenderMode ?: 0)
        result = 31 * result + (matteinfo?.hashCode() ?: 0)
        result = 31 * result + (depth?.hashCode() ?: 0)
        result = 31 * result + (originLocalHdrContent?.hashCode() ?: 0)
        result = 31 * result + (segment?.hashCode() ?: 0)
        result = 31 * result + (hairMask?.hashCode() ?: 0)
        result = 31 * result + (negevimg?.hashCode() ?: 0)
        // Content hashes keep the result consistent with the element-wise array checks in equals.
        result = 31 * result + (blurApertures?.contentHashCode() ?: 0)
        result = 31 * result + (blurValue?.contentHashCode() ?: 0)
        result = 31 * result + (mirrorEnable ?: 0)
        result = 31 * result + (cameraRoll ?: 0)
        result = 31 * result + (fNumber?.hashCode() ?: 0)
        return result
    }


}
