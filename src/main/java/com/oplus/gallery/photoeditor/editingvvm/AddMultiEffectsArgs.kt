/*
 * Copies an operating record's algorithm arguments onto an effect usage scope, logging each key
 * and value at debug level before setting it.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * 初始化算法参数
 * @param record 算法记录
 */
private class AddMultiEffectsArgs(
    private val record: OperatingRecord,
    private val proxy: SessionProxy,
) : (IAvEffectUsageScope) -> Unit {

    override fun invoke(effectUsageScope: IAvEffectUsageScope) {
        // The proxy's arguments for the record's effect name go through the record, which yields
        // the pairs to set.
        record.argumentsForAlgo(proxy.getEffectArguments(record.effectName)).forEach { (key, value) ->
            GLog.d("SessionProxy", 5, AddMultiEffectsArgLog(key, value))
            effectUsageScope.setArg(key, value)
        }
    }
}
