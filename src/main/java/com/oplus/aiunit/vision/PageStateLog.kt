/*
 * Lazily builds the updatePageState log line. The counts for total, image and video and the
 * per-bundle list are appended in that order. CommonUtils.appendTime then adds timing from
 * startTime after "consume=".
 */
package com.oplus.aiunit.vision

class PageStateLog(
    val totalPickedCount: Int,
    val pickedImageCount: Int,
    val pickedVideoCount: Int,
    val specifiedCount: List<List<Int>>,
    val startTime: Long
) : () -> String? {
    override fun invoke(): String? {
        return CommonUtils.appendTime(
            startTime,
            LogTextBuilderUtils.newLogBuilder("updatePageState. total:")
                .append(totalPickedCount)
                .append(", image:")
                .append(pickedImageCount)
                .append(", video:")
                .append(pickedVideoCount)
                .append(", bundle:")
                .append(specifiedCount)
                .append(", consume=")
        )
    }
}
