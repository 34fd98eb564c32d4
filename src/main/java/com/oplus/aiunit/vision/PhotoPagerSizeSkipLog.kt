/*
 * Lazily builds the log line saying why photo pager sizing was skipped, quoting both values, such
 * as "width = 0 , height = 0".
 */
package com.oplus.aiunit.vision

class PhotoPagerSizeSkipLog(
    private val pagerWidth: Int,
    private val pagerHeight: Int,
) : () -> String {

    override fun invoke(): String {
        return StringBuilder()
            .append("[setUpPhotoPagerSize] Skip set up photo pager size , ")
            .append("cause width = ").append(pagerWidth)
            .append(" , ")
            .append("height = ").append(pagerHeight)
            .toString()
    }
}
