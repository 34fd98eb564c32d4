/*
 * Holds a feature rating with its tag id and a video flag, and prints them through an explicit
 * toString.
 */
package com.oplus.gallery.business_lib.model.data.memories.bean

data class FeatureResultEntity(
    val ratingAll: Float,
    val isInVideo: Boolean,
    val tagId: Int,
) {
    override fun toString(): String {
        return "FeatureResultEntity(ratingAll=$ratingAll, isInVideo=$isInVideo, tagId=$tagId)"
    }
}
