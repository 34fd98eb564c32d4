/*
 * Builds, only when invoked, the log message for a diff calculation that is skipped. It records
 * both data set versions, the range distance, the new index of the key and both data ranges. The
 * versions are read from the data sets when the message is built, not when this object is
 * constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

internal class CalcDiffEventsLog(
    private val oldDataSet: DataSet<*>,
    private val rangeDistance: Int,
    private val newDataSet: DataSet<*>,
    private val newIndexOfKey: Int,
    private val oldDataRange: IntRange,
    private val newDataRange: IntRange
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[calcDiffEvents] version changed & key not in intersect & distance too large , skip calc diff , old version : ")
            append(oldDataSet.version)
            append(", rangeDistance : ")
            append(rangeDistance)
            append("new version : ")
            append(newDataSet.version)
            append(" , newIndexOfKey : ")
            append(newIndexOfKey)
            append(" , oldDataRange : ")
            append(oldDataRange)
            append(" , newDataRange : ")
            append(newDataRange)
        }
    }
}
