/*
 * Builds a log line for the diff-event calculation path only when invoked. It reports both data
 * set versions, the range distance, the key's new index and the old and new ranges.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

class DiffEventsCalcLogMessage(
    private val oldDataSet: DataSet<*>,
    private val rangeDistance: Int,
    private val newDataSet: DataSet<*>,
    private val newIndexOfKey: Int,
    private val oldDataRange: IntRange,
    private val newDataRange: IntRange,
) : () -> String {

    /**
     * Versions are read from the data sets when the message is built, not at construction.
     */
    override fun invoke(): String = "[calcDiffEvents] version changed & key not in intersect & " +
        "distance not too large , calcDiffEvents1 , " +
        "old version : ${oldDataSet.version}, rangeDistance : $rangeDistance" +
        "new version : ${newDataSet.version} , " +
        "newIndexOfKey : $newIndexOfKey , oldDataRange : $oldDataRange , newDataRange : $newDataRange"

}
