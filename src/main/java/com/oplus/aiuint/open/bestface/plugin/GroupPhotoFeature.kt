/*
 * Holds one face as it is passed to and from the plugin in JSON: a feature byte array, bounding
 * box, landmark points, eye-open data, pose angles, a group id and a nested best-face link.
 * Equality and hashing are overridden so the array fields compare by content rather than by
 * reference.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.PointF
import android.graphics.Rect

data class GroupPhotoFeature(
    var imageTag: String = "",
    var faceFeature: ByteArray? = null,
    var faceRect: Rect? = null,
    var facePoints: Array<PointF>? = null,
    var eyeOpenWidth: Float = 0F,
    var isEyeOpen: Int = 0,
    var isBase: Boolean = false,
    var bestFaceFeature: GroupPhotoFeature? = null,
    var groupId: Int = 0,
    var pitch: Float = 0F,
    var yaw: Float = 0F,
    var roll: Float = 0F,
    var facePixelMean: Float = 0F
) {
    // Pose angles and facePixelMean are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GroupPhotoFeature

        if (imageTag != other.imageTag) return false
        // Arrays are compared by content: both null counts as equal, and only one null counts as
        // unequal.
        if (faceFeature != null) {
            if (other.faceFeature == null) return false
            if (!faceFeature.contentEquals(other.faceFeature)) return false
        } else if (other.faceFeature != null) return false
        if (faceRect != other.faceRect) return false
        if (facePoints != null) {
            if (other.facePoints == null) return false
            if (!facePoints.contentEquals(other.facePoints)) return false
        } else if (other.facePoints != null) return false
        if (eyeOpenWidth != other.eyeOpenWidth) return false
        if (isEyeOpen != other.isEyeOpen) return false
        if (isBase != other.isBase) return false
        // The nested best face is compared through this same equals, so the whole linked chain
        // must match.
        if (bestFaceFeature != other.bestFaceFeature) return false
        return groupId == other.groupId
    }

    override fun hashCode(): Int {
        // Uses the same fields in the same order as equals, with content hashes for arrays and 0
        // for null, so faces that compare equal also hash equally.
        var result = imageTag.hashCode()
        result = 31 * result + (faceFeature?.contentHashCode() ?: 0)
        result = 31 * result + (faceRect?.hashCode() ?: 0)
        result = 31 * result + (facePoints?.contentHashCode() ?: 0)
        result = 31 * result + eyeOpenWidth.hashCode()
        result = 31 * result + isEyeOpen
        result = 31 * result + isBase.hashCode()
        result = 31 * result + (bestFaceFeature?.hashCode() ?: 0)
        result = 31 * result + groupId
        return result
    }
}
