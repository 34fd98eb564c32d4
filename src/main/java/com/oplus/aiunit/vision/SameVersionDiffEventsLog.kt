/*
 * Builds the log line for calcDiffEventsNotDirty, which summarizes the diff list through the
 * stage's simpleMsg and prints both data sets with toString. That work, including simpleMsg, runs
 * only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.stage.DiffStage

internal class SameVersionDiffEventsLog(private val stage: DiffStage<*, *>,
        private val diffList: List<DiffEvent>,
        private val oldDataSet: DataSet<*>,
        private val newDataSet: DataSet<*>
) : Function0<String> {

    override fun invoke(): String {
        return "[calcDiffEventsNotDirty] diffList : ${
            stage.simpleMsg(diffList)
        } , oldDataSet : $oldDataSet , newDataSet : $newDataSet"
    }
}
