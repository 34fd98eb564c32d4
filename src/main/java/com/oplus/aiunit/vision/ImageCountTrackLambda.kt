/*
 * Fills a track event with the image info entries joined by hyphens, so ["a", null] gives
 * "a-null", and stores the count under image_count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class ImageCountTrackLambda(
    private val imageInfoList: MutableList<String?>,
    private val count: Int,
) : (SingleTrack) -> Unit {
    override fun invoke(it: SingleTrack) {
        it.putProperty("image_info", imageInfoList.joinToString(separator = "-"))
        saveTrackProperty(count, it, "image_count")
    }
}
