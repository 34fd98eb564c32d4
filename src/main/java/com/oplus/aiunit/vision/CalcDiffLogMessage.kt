/*
 * Formats deferred log text for a diff calculation, giving the old and new data set versions, the
 * key's new index and both data ranges.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

class CalcDiffLogMessage(
    private val oldDataSet: DataSet<*>,
    private val newDataSet: DataSet<*>,
    private val newIndexOfKey: Int,
    private val oldDataRange: IntRange,
    private val newDataRange: IntRange,
) : () -> String {
    /**
     * The versions are read only when this is invoked, so the text shows the data set versions at
     * that moment.
     */
    override fun invoke() = "[calcDiffEvents] version changed & key in intersect " +
            ", calcDiffEvents2 " +
            ", old version : " + oldDataSet.version +
            ", new version : " + newDataSet.version +
            " , newIndexOfKey : " + newIndexOfKey +
            " , oldDataRange : " + oldDataRange +
            " , newDataRange : " + newDataRange
}
