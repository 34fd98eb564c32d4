/*
 * Lazily builds the log text for skipping diff calculation on an invalid old data set, appending
 * that set, which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet

class DiffSkipLog(oldDataSet: DataSet<*>?) : () -> String {
    private val oldDataSet : DataSet<*>?
    init {
        this.oldDataSet = oldDataSet
    }
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[calcDiffEvents] skip calc diff , cause oldDataSet not valid , oldDataSet : ").append(oldDataSet).toString()
    }
}
