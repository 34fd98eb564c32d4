/*
 * Sets an operating record's algorithm arguments on an effect usage scope, logging each pair at
 * debug level under the inertMultiEffects prefix before setting it.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

private class InertMultiEffectArgs(
    private val record: OperatingRecord,
    private val proxy: SessionProxy,
) : (IAvEffectUsageScope) -> Unit {

    override fun invoke(effectUsageScope: IAvEffectUsageScope) {
        // Arguments are looked up by the record's effect name, then passed through the record to
        // get the pairs.
        record.argumentsForAlgo(proxy.getEffectArguments(record.effectName)).forEach { (key, value) ->
            GLog.d("SessionProxy", 5, InertMultiEffectArgLog(key, value))
            effectUsageScope.setArg(key, value)
        }
    }
}
