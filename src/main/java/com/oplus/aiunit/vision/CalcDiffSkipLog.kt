/*
 * Lazily builds the message logged when diff calculation is skipped, joining both data sets, the
 * skip flag and the new key index into one string.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

class CalcDiffSkipLog(
    private val newDataSet: DataSet<*>,
    private val oldDataSet: DataSet<*>,
    private val shouldSkipDiff: Boolean,
    private val newIndexOfKey: Int
) : () -> String {

    override fun invoke(): String {
        return "[calcDiffEvents] skip calc diff , invalid case , newDataSet : " + newDataSet + " , oldDataSet : " + oldDataSet + " , shouldSkipDiff : " + shouldSkipDiff + " , newIndexOfKey : " + newIndexOfKey
    }
}
