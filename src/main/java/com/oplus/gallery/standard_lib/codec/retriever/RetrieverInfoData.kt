/*
 * Holds a video's width, height and rotation, with rotation defaulting to 0.
 */
package com.oplus.gallery.standard_lib.codec.retriever

data class RetrieverInfoData(
    var width: Int,
    var height: Int,
    var rotation: Int = 0,
)
