/*
 * Message supplier recording the page width and pager height used when setting up the photo pager;
 * both values are captured at construction.
 */
package com.oplus.aiunit.vision

class PagerSizeLogger(private val curItemPageWidth: Int, private val pagerHeight: Int) : () -> String? {
    override fun invoke(): String? {
        return AiUnitUtils.appendIntAndChar(LogMessageBuilder.newLogBuilder("[setUpPhotoPagerSize] set up page width = ").append(curItemPageWidth).append(" , height = "), pagerHeight, ' ')
    }
}
