/*
 * Holds immutable focus and blur values for the camera processing step.
 * CameraRearConfig.getProcessConfig builds it from its focus fields. Because focusRect is an
 * array, equals and hashCode are overridden so that two configs with the same rectangle contents
 * count as equal.
 */
package com.oplus.gallery.framework.abilities.portraitblur.file

/**
 * 相机算法处理需要的配置信息
 */
data class CameraProcessConfig(
    /**
     * 焦点X
     */
    val refocusX: Int = 0,
    /**
     * 焦点Y
     */
    val refocusY: Int = 0,
    /**
     * 焦框大小[left, top, right, bottom]
     */
    val focusRect: IntArray = IntArray(FOCUS_RECT_LENGTH),
    /**
     * 焦框大小是否有效
     */
    val focusRectValid: Boolean = false,
    /**
     * “模糊度”效果
     */
    val blurStrength: Float = 0f,
    /**
     * f_number
     */
    val aperture: Float = 0f,
) {
    /**
     * The default data-class equals would compare focusRect by reference, so this version checks
     * each field in turn and compares the array by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as CameraProcessConfig
        if (refocusX != other.refocusX) {
            return false
        }
        if (refocusY != other.refocusY) {
            return false
        }
        // 焦框按内容比较
        if (!focusRect.contentEquals(other.focusRect)) {
            return false
        }
        if (focusRectValid != other.focusRectValid) {
            return false
        }
        if (blurStrength != other.blurStrength) {
            return false
        }
        return aperture == other.aperture
    }

    /**
     * Mixes the fields with factor 31 and hashes the array by its contents, matching equals; for
     * example, the default zeroed rect contributes 31^4 = 923521.
     */
    override fun hashCode(): Int {
        var result = refocusX
        result = 31 * result + refocusY
        result = 31 * result + focusRect.contentHashCode()
        result = 31 * result + focusRectValid.hashCode()
        result = 31 * result + blurStrength.hashCode()
        result = 31 * result + aperture.hashCode()
        return result
    }

    companion object {
        /**
         * The rect holds left, top, right and bottom. CameraRearConfig also uses this length for
         * its zeroed fallback rect.
         */
        const val FOCUS_RECT_LENGTH = 4
    }
}
