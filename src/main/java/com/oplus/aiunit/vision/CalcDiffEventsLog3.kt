package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSet
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.stage.DiffStage

internal class CalcDiffEventsLog3(private val stage: DiffStage<Any, Any>,
        private val diffList: MutableList<DiffEvent>,
        private val oldDataSet: DataSet<Any>,
        private val newDataSet: DataSet<Any>
) : Function0<String> {

    /**
     * Data sets print through their toString and diffList through stage.simpleMsg, evaluated only
     * when the message is built.
     */
    override fun invoke(): String {
        return "[calcDiffEventsNotDirty] diffList : ${
            stage.simpleMsg(diffList)
        } , oldDataSet : $oldDataSet , newDataSet : $newDataSet"
    }
}
