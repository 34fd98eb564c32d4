/*
 * Bundles optional face byte blobs with a list of generated faces. Equality compares the arrays by
 * content and the list through FaceData's content-based equals.
 */
package com.oplus.gallery.framework.abilities.groupphoto

data class FaceDataPack(
    var faceUltraData: ByteArray? = null,
    var genFaceData: List<FaceData>? = null,
    var genFaceUltraData: ByteArray? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceDataPack

        // contentEquals on nullable arrays treats two nulls as equal and a null versus a non-null
        // as different.
        if (!faceUltraData.contentEquals(other.faceUltraData)) return false
        if (genFaceData != other.genFaceData) return false
        if (!genFaceUltraData.contentEquals(other.genFaceUltraData)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so an all-null pack hashes to 0.
        var result = faceUltraData?.contentHashCode() ?: 0
        result = 31 * result + (genFaceData?.hashCode() ?: 0)
        result = 31 * result + (genFaceUltraData?.contentHashCode() ?: 0)
        return result
    }
}
