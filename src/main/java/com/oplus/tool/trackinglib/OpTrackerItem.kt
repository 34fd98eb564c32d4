/*
 * Holds one output record's fields and tallies files into per-media-type counts.
 */
package com.oplus.tool.trackinglib

data class OpTrackerItem(
    var op: OpType = OpType.OTHERS,
    var opTime: String = "",
    var opPath: String = "",
    var dirPath: String = "",
    var tgtDirPath: String = "",
    var allCount: Int = 0,
    var imageCount: Int = 0,
    var audioCount: Int = 0,
    var videoCount: Int = 0
) {
    /**
     * allCount always grows, but NONE or other types add to no typed count, so increase(IMAGE, 2)
     * then increase(NONE, 1) gives allCount 3 and imageCount 2.
     */
    fun increase(mediaType: MediaType, inc: Int) {
        allCount += inc
        when (mediaType) {
            MediaType.MEDIA_TYPE_IMAGE -> imageCount += inc
            MediaType.MEDIA_TYPE_AUDIO -> audioCount += inc
            MediaType.MEDIA_TYPE_VIDEO -> videoCount += inc
            MediaType.MEDIA_TYPE_NONE -> GLog.d("OpTrackerItem", "increase, invalid media type")
            else -> {}
        }
    }
}
