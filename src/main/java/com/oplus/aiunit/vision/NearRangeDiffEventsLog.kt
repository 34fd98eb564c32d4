/*
 * Builds a log line on demand from the diff stage's summary of the diff events and from the old
 * and new data sets.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.stage.DiffStage
import kotlin.jvm.internal.Lambda

internal class NearRangeDiffEventsLog(private val stage: DiffStage<*, *>, private val diffList: List<DiffEvent>, private val oldDataSet: DataSet<*>, private val newDataSet: DataSet<*>) : Lambda<String>(0), Function0<String> {
    public override fun invoke(): String {
        // The events are summarised through stage.simpleMsg, while each data set is written out
        // through its own toString.
        return "[calcDiffEvents1] diffList : " + stage.simpleMsg(diffList) + " , oldDataSet : " + oldDataSet + " , newDataSet : " + newDataSet
    }
}
