/*
 * Lazily builds a log message with the size of cShotMediaIdList, read at each invoke.
 */
package com.oplus.aiunit.vision

class CShotListSizeLogger(
    val cShotMediaIdList: ArrayList<Int>
) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[checkQuickList] check cShotList size = ")
          .append(cShotMediaIdList.size)
          .toString()
    }
}
