package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * recordList holds the records merged into this one, in order, starting with itself; split hands
 * it out.
 */
open class MosaicRecord(
    modifiable: Boolean,
) : NonParametricRecord(AvEffect.MosaicEffect.name, ArrayMap()) {

    private var modifiable = modifiable

    override fun isModifiable(): Boolean = modifiable

    /**
     * Arguments are passed as stored; argumentList is ignored.
     */
    override fun argumentsForAlgo(argumentList: List<AvEffect.Argument>?): MutableMap<String, Any?> {
        return arguments
    }

    val recordList: MutableList<MosaicRecord> = arrayListOf()

    /**
     * This block must stay below recordList, since initializers run in declaration order.
     */
    init {
        recordList += this
    }

    override fun plusAssign(operatingRecord: OperatingRecord) {
        if (operatingRecord is MosaicRecord) {
            // A record that has absorbed another can no longer be modified.
            modifiable = false
            // For a manual record, the other's records are put before its own.
            when (this) {
                is ManualMosaicRecord -> recordList.addAll(0, operatingRecord.recordList)
                is AutoMosaicRecord -> if (operatingRecord is AutoMosaicRecord) {
                    // Auto onto auto: every auto entry in the other's list becomes this record,
                    // then that list is adopted.
                    for (i in operatingRecord.recordList.indices) {
                        if (operatingRecord.recordList[i] is AutoMosaicRecord) {
                            operatingRecord.recordList[i] = this@MosaicRecord
                        }
                    }
                    recordList.clear()
                    recordList += operatingRecord.recordList
                } else if (operatingRecord is ManualMosaicRecord) {
                    // Auto onto manual: the first auto entry becomes this record and the list is
                    // adopted. If there is none, the other's list is prepended.
                    for (i in operatingRecord.recordList.indices) {
                        if (operatingRecord.recordList[i] is AutoMosaicRecord) {
                            operatingRecord.recordList[i] = this@MosaicRecord
                            recordList.clear()
                            recordList += operatingRecord.recordList
                            return
                        }
                    }
                    recordList.addAll(0, operatingRecord.recordList)
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    @Suppress("UNCHECKED_CAST")
    override fun split(): MutableList<OperatingRecord> {
        return recordList as MutableList<OperatingRecord>
    }
}
