/*
 * Describes one audio/video effect by looking up its algorithm record in the AvAlgoManager
 * registry on each call. supportedArguments turns that record's parameters into typed arguments,
 * and queryArgumentValueRange reads one parameter's allowed values. batchQueryArgumentValueRange
 * repeats the single query for each argument. Each lookup throws IllegalArgumentException if the
 * effect is not in the registry, so the effect must be registered before any query.
 */
package com.oplus.gallery.framework.editingability.effect

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.gallery.framework.abilities.editing.algo.IContinuousParameterInfo
import com.oplus.gallery.framework.abilities.editing.algo.IDiscreteParameterInfo
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager
import com.oplus.gallery.framework.editingability.util.debug

internal class AvEffectInfo(
    private val avEffect: AvEffect,
    private val algoManager: AvAlgoManager
) : IAvEffectInfo {

    override fun getEffect(): AvEffect {
        return avEffect
    }

    /**
     * Results follow the order of argumentList, one inner list per argument; the first failing
     * lookup throws and nothing is returned.
     */
    override fun <T> batchQueryArgumentValueRange(argumentList: List<AvEffect.Argument>): ArrayList<ArrayList<T>> {
        val valueRanges = ArrayList<ArrayList<T>>()
        argumentList.forEach { valueRanges.add(queryArgumentValueRange(it)) }
        return valueRanges
    }

    override fun queryArgumentType(argument: AvEffect.Argument): AvEffect.ArgumentType {
        TODO("Not yet implemented")
    }

    override fun supportedArguments(): List<AvEffect.Argument> {
        // The registry is read again on every call, so changes to it show up without rebuilding
        // this object.
        val info = algoManager.algoRegistry.get(getEffect()) as IAvAlgoInfo?
            ?: throw IllegalArgumentException("Effect requires new registration and installation")

        // The type is chosen by exact match on the parameter's value type descriptor; any other
        // descriptor maps to UNKNOWN rather than failing.
        return info.parameters.map { iParameterInfo ->
            val argumentType = when (iParameterInfo.valueType) {
                "I" -> AvEffect.ArgumentType.INT
                "Z" -> AvEffect.ArgumentType.BOOL
                "F" -> AvEffect.ArgumentType.FLOAT
                "L/java/lang/String" -> AvEffect.ArgumentType.STRING
                else -> AvEffect.ArgumentType.UNKNOWN
            }
            GLog.debug(TAG) {
                "[supportedArguments] identifier = ${iParameterInfo.identifier}, " +
                    "valueType = ${iParameterInfo.valueType}, argumentType = $argumentType"
            }
            // The parameter identifier is passed for both of the first two fields, and extras are
            // passed through unchanged.
            AvEffect.Argument(
                iParameterInfo.identifier,
                iParameterInfo.identifier,
                argumentType,
                iParameterInfo.extras
            )
        }
    }

    override fun <T> queryArgumentValueRange(argument: AvEffect.Argument): ArrayList<T> {
        val info = algoManager.algoRegistry.get(getEffect()) as IAvAlgoInfo?
            ?: throw IllegalArgumentException("Effect requires new registration and installation")

        // The argument's handle must equal a parameter identifier; the first match wins.
        val parameterInfo = info.parameters
            .find { it.identifier == argument.handle }
            ?: throw IllegalArgumentException("There is no option for identifier == argument handle in parameters")

        // The cast returns the parameter's own discreteValues list rather than a new list.
        return if (parameterInfo.isDiscrete) {
            // 离散参数，直接返回离散取值
            (parameterInfo as IDiscreteParameterInfo).discreteValues as ArrayList<T>
        } else {
            // 连续取值，最小值、最大值、默认值
            val continuousParameterInfo = parameterInfo as IContinuousParameterInfo
            // The order is fixed as min, max, default: a parameter with min 0, max 100 and default
            // 50 gives [0, 100, 50].
            arrayListOf<Any?>().apply {
                add(continuousParameterInfo.min)
                add(continuousParameterInfo.max)
                add(parameterInfo.defaultValue)
            } as ArrayList<T>
        }
    }

    companion object {
        private const val TAG = "AvEffectInfo"
    }
}
