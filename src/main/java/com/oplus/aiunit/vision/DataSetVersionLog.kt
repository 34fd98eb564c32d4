/*
 * Builds a log message with the data set version, read when the message is built, for the
 * unchanged-version case.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

class DataSetVersionLog(val newDataSet: DataSet<*>) : () -> String {
    override fun invoke(): String = "[calcDiffEvents] version not change , calcDiffEventsNotDirty , version : ${newDataSet.version}"
}
