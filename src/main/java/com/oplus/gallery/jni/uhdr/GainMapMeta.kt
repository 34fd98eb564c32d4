/*
 * Holds gain map parameters; the converter passes a default instance to native mask2map and reads
 * its fields back afterwards.
 */
package com.oplus.gallery.jni.uhdr

data class GainMapMeta(
    val ratioMin: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val ratioMax: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val gamma: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val epsilonSdr: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val epsilonHdr: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val displayRatioSdr: Float = 0.0f,
    val displayRatioHdr: Float = 0.0f,
    val scale: Float = 0.0f
)
