/*
 * Copies an operating record's algorithm arguments into an effect usage scope. The record builds
 * the map from the session's current arguments for its effect name, and each entry is logged and
 * then set.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class ModifyEffectArgsLambda(
    private val operatingRecord: OperatingRecord,
    private val sessionProxy: SessionProxy,
) : (IAvEffectUsageScope) -> Unit {
    override fun invoke(usageScope: IAvEffectUsageScope) {
        val argumentMap = operatingRecord.argumentsForAlgo(
            sessionProxy.getEffectArguments(operatingRecord.effectName)
        )
        for ((dataKey, dataValue) in argumentMap) {
            // The message is passed as a ModifyEffectLogLambda, so its string is only built if
            // that object is invoked.
            GLog.d("SessionProxy", 3, ModifyEffectLogLambda(dataKey, dataValue))
            usageScope.setArg(dataKey, dataValue)
        }
    }
}
