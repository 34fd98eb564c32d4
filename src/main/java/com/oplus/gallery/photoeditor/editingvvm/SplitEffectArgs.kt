/*
 * Splits an operating record into sub-records and sets each one's algorithm arguments on a single
 * shared effect usage scope, logging each pair at debug level first.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * 初始化算法参数
 * @param record 算法记录
 */
private class SplitEffectArgs(
    private val record: OperatingRecord,
    private val proxy: SessionProxy,
) : (IAvEffectUsageScope) -> Unit {

    override fun invoke(effectUsageScope: IAvEffectUsageScope) {
        // Every sub-record gets the arguments looked up for the parent record's effect name, not
        // its own, and pairs are set in split order.
        record.split().forEach { splitRecord: OperatingRecord ->
            splitRecord.argumentsForAlgo(proxy.getEffectArguments(record.effectName)).forEach { (key, value) ->
                GLog.d("SessionProxy", 3, SingleEffectSetArgLog(key, value))
                effectUsageScope.setArg(key, value)
            }
        }
    }
}
