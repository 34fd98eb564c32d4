/*
 * Builds a log line with the size of the given cShot media id list, appended by
 * CollectionSizeAppender.
 */
package com.oplus.aiunit.vision

class QuickListCheckLog(private val cShotMediaIdList: ArrayList<Int>) : () -> String {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("[checkQuickList] check cShotList size = ")
        return CollectionSizeAppender.appendListSize(cShotMediaIdList, builder)
    }
}
