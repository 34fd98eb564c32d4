/*
 * Holds the rear camera's blur metadata as one mutable record: depth and spotlight data, focus
 * point and rect, blur values, face data and many integer tuning flags. equals and hashCode
 * compare every field, and they compare arrays by content, so two records read from the same data
 * are equal. getProcessConfig copies only the focus point and rect into a CameraProcessConfig.
 * Every field is a var that feeds hashCode, so changing a field after using the object as a hash
 * key leaves it under a stale hash.
 */
package com.oplus.gallery.framework.abilities.portraitblur.file

import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

/**
 * 后置相机虚化配置信息
 */
class CameraRearConfig  {
    var version = 0f

    var depthWidth = 0

    var depthHeight = 0

    /**
     * 焦点X
     */
    var focusX = 0

    /**
     * 焦点Y
     */
    var focusY = 0

    /**
     * origin, depth and spotlight are compared and hashed through CameraRearData's own equals and
     * hashCode, so this record's equality depends on that type.
     */
    var origin: CameraRearData? = null

    var depth: CameraRearData? = null

    var originLocalHdrContent: HdrImageDrawable? = null

    /**
     * Nullable arrays go through contentEquals. Two nulls are equal, but a null and an empty array
     * are not.
     */
    var blurApertures: FloatArray? = null

    var blurValue: FloatArray? = null

    /**
     * 虚化强度
     */
    var blurStrength: Float? = 0f

    /**
     * hashCode folds cameraRoll in as its value, or 0 when it is null. So null and 0 hash the
     * same, while equals still tells them apart.
     */
    var cameraRoll: Int? = 0

    var spotlight: CameraRearData? = null

    var spotlightWidth = 0

    var spotlightHeight = 0

    var fNumber = 0f

    var distance = 0

    var isTeleMaster = false

    var refIndexEv = 0

    var minEV = 0

    var sceneMode = 0

    var faceNum = 0

    var faceBeautyMeshCoord: FloatArray? = null

    /**
     * 焦框大小[left, top, right, bottom]
     */
    var focusRect: IntArray? = null

    /**
     * 焦框大小是否有效
     */
    var focusRectValid = false

    var mirrorEnable = 0

    var refocusMode = 0

    var lightSpotStrength = 0

    var triggerLightSpotBright = 0

    var curveVal = 0f

    var shineThres = 0

    var shineLevel = 0

    var spotSharpenAmount = 0

    var spotSharpenRadius = 0

    var foregroundBlurScale = 0

    var masterType = 0

    var isBigfaceEnable = 0

    var isPetsEnable = 0

    var isMultisemsegEnable = 0


    /**
     * Compares every field and stops at the first difference. Arrays are checked element by
     * element, and nullable objects through their own equals. Any new field must be added both
     * here and in hashCode, or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A null other has a null javaClass, so it falls through to false here.
        if (other?.javaClass != javaClass) {
            return false
        }
        other as CameraRearConfig
        if (version != other.version) {
            return false
        }
        if (depthWidth != other.depthWidth) {
            return false
        }
        if (depthHeight != other.depthHeight) {
            return false
        }
        if (focusX != other.focusX) {
            return false
        }
        if (focusY != other.focusY) {
            return false
        }
        if (origin != other.origin) {
            return false
        }
        if (depth != other.depth) {
            return false
        }
        if (originLocalHdrContent != other.originLocalHdrContent) {
            return false
        }
        // contentEquals on nullable arrays treats a missing array as equal only to another missing
        // one.
        if (!blurApertures.contentEquals(other.blurApertures)) {
            return false
        }
        if (!blurValue.contentEquals(other.blurValue)) {
            return false
        }
        if (blurStrength != other.blurStrength) {
            return false
        }
        if (cameraRoll != other.cameraRoll) {
            return false
        }
        if (spotlight != other.spotlight) {
            return false
        }
        if (spotlightWidth != other.spotlightWidth) {
            return false
        }
        if (spotlightHeight != other.spotlightHeight) {
            return false
        }
        if (fNumber != other.fNumber) {
            return false
        }
        if (distance != other.distance) {
            return false
        }
        if (isTeleMaster != other.isTeleMaster) {
            return false
        }
        if (refIndexEv != other.refIndexEv) {
            return false
        }
        if (minEV != other.minEV) {
            return false
        }
        if (sceneMode != other.sceneMode) {
            return false
        }
        if (faceNum != other.faceNum) {
            return false
        }
        if (!faceBeautyMeshCoord.contentEquals(other.faceBeautyMeshCoord)) {
            return false
        }
        if (!focusRect.contentEquals(other.focusRect)) {
            return false
        }
        if (focusRectValid != other.focusRectValid) {
            return false
        }
        if (mirrorEnable != other.mirrorEnable) {
            return false
        }
        if (refocusMode != other.refocusMode) {
            return false
        }
        if (lightSpotStrength != other.lightSpotStrength) {
            return false
        }
        if (triggerLightSpotBright != other.triggerLightSpotBright) {
            return false
        }
        if (curveVal != other.curveVal) {
            return false
        }
        if (shineThres != other.shineThres) {
            return false
        }
        if (shineLevel != other.shineLevel) {
            return false
        }
        if (spotSharpenAmount != other.spotSharpenAmount) {
            return false
        }
        if (spotSharpenRadius != other.spotSharpenRadius) {
            return false
        }
        if (foregroundBlurScale != other.foregroundBlurScale) {
            return false
        }
        if (masterType != other.masterType) {
            return false
        }
        if (isBigfaceEnable != other.isBigfaceEnable) {
            return false
        }
        if (isPetsEnable != other.isPetsEnable) {
            return false
        }
        if (isMultisemsegEnable != other.isMultisemsegEnable) {
            return false
        }
        return true
    }

    /**
     * Starts from version's hash and, for each field in the same order as equals, multiplies by 31
     * and adds the field's hash. Nullable objects add 0 when absent, and arrays add their content
     * hash. For example, with focusX 2 the running value r becomes 31*r + 2 at that step.
     */
    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + depthWidth
        result = 31 * result + depthHeight
        result = 31 * result + focusX
        result = 31 * result + focusY
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (depth?.hashCode() ?: 0)
        result = 31 * result + (originLocalHdrContent?.hashCode() ?: 0)
        result = 31 * result + blurApertures.contentHashCode()
        result = 31 * result + blurValue.contentHashCode()
        result = 31 * result + (blurStrength?.hashCode() ?: 0)
        result = 31 * result + (cameraRoll ?: 0)
        result = 31 * result + (spotlight?.hashCode() ?: 0)
        result = 31 * result + spotlightWidth
        result = 31 * result + spotlightHeight
        result = 31 * result + fNumber.hashCode()
        result = 31 * result + distance
        result = 31 * result + isTeleMaster.hashCode()
        result = 31 * result + refIndexEv
        result = 31 * result + minEV
        result = 31 * result + sceneMode
        result = 31 * result + faceNum
        result = 31 * result + faceBeautyMeshCoord.contentHashCode()
        result = 31 * result + focusRect.contentHashCode()
        result = 31 * result + focusRectValid.hashCode()
        result = 31 * result + mirrorEnable
        result = 31 * result + refocusMode
        result = 31 * result + lightSpotStrength
        result = 31 * result + triggerLightSpotBright
        result = 31 * result + curveVal.hashCode()
        result = 31 * result + shineThres
        result = 31 * result + shineLevel
        result = 31 * result + spotSharpenAmount
        result = 31 * result + spotSharpenRadius
        result = 31 * result + foregroundBlurScale
        result = 31 * result + masterType
        result = 31 * result + isBigfaceEnable
        result = 31 * result + isPetsEnable
        result = 31 * result + isMultisemsegEnable
        return result
    }

    /**
     * Copies the focus point, rect and validity flag into a new CameraProcessConfig. A null
     * focusRect is replaced with a zeroed array of FOCUS_RECT_LENGTH entries, so the result always
     * has a four-element rect. blurStrength and aperture are not passed, so they keep their
     * defaults of 0f. The focusRect array is passed as it stands, so the new config shares it with
     * this record.
     */
    fun getProcessConfig(): CameraProcessConfig {
        return CameraProcessConfig(
            refocusX = focusX,
            refocusY = focusY,
            focusRect = focusRect ?: IntArray(CameraProcessConfig.FOCUS_RECT_LENGTH),
            focusRectValid = focusRectValid
        )
    }
}
