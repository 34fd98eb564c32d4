/*
 * Resolution result wrapping face info bytes, with equality and hashing overridden to use the
 * array contents.
 */
package com.oplus.gallery.framework.abilities.groupphoto

data class ResolutionFaceResult(
    val faceInfo: ByteArray
) : GPOptimizedFaceResult {

    // 按字节内容比较人脸信息
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ResolutionFaceResult
        if (!faceInfo.contentEquals(other.faceInfo)) return false
        return true
    }

    /**
     * Hashing by content keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return faceInfo.contentHashCode()
    }
}
