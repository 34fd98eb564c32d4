/*
 * Diagnostic message for a diff computation. It is assembled only when invoked. The message holds
 * the stage's condensed summary of the diff events and the string forms of the old and new data
 * sets.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.stage.DiffStage

/**
 * Diff计算
 *
 */
internal class DiffCalcLog(
    private val stage: DiffStage<*, *>,
    private val diffList: List<DiffEvent>,
    private val oldDataSet: DataSet<*>,
    private val newDataSet: DataSet<*>,
) : Function0<String> {
    /**
     * The diff list goes through stage.simpleMsg rather than its own toString. The two data sets
     * are appended through their own string forms.
     */
    override fun invoke(): String {
        return LogBuilderUtils.newLogBuilder("[calcDiffEvents2] diffList : ")
            .append(stage.simpleMsg(diffList))
            .append(" , oldDataSet : ").append(oldDataSet)
            .append(" , newDataSet : ").append(newDataSet)
            .toString()
    }
}
