package com.oplus.aiunit.vision

import com.oplus.aiunit.core.service.ServiceManager
import com.oplus.andes.photos.kit.search.strategy.MultiModalFilterStrategy
import java.util.function.Predicate

/**
 * Adapts [filter] to a [Predicate]; [opType] selects which caller's adapter is used.
 */
class SwitchPredicate(val filter: Function1<Any?, Boolean>, val opType: Int) : Predicate<Any?> {
    override fun test(param: Any?): Boolean {
        // Codes 0, 4-7, 14, 15, 27 and 28 hand filter to a caller-specific testFilter or
        // testSecondFilter. Codes 1-3, 8-13 and 16-26 call filter directly. Any other value,
        // negatives included, falls through to the same call (the owners' adapters each just test the filter).
        when (opType) {
            // Remapping a code changes the result for every caller passing that code, so the
            // numbers must stay stable.
            0 -> return filter.invoke(param)
            1 -> return filter.invoke(param)
            2 -> return filter.invoke(param)
            3 -> return filter.invoke(param)
            4 -> return ServiceManager.UnitStatusProxy.testFilter(filter, param)
            5 -> return ServiceManager.UnitStatusProxy.testSecondFilter(filter, param)
            6 -> return MultiModalFilterStrategy.testFilter(filter, param)
            7 -> return MultiModalFilterStrategy.testSecondFilter(filter, param)
            8 -> return filter.invoke(param)
            9 -> return filter.invoke(param)
            10 -> return filter.invoke(param)
            11 -> return filter.invoke(param)
            12 -> return filter.invoke(param)
            13 -> return filter.invoke(param)
            14 -> return filter.invoke(param)
            15 -> return filter.invoke(param)
            16 -> return filter.invoke(param)
            17 -> return filter.invoke(param)
            18 -> return filter.invoke(param)
            19 -> return filter.invoke(param)
            20 -> return filter.invoke(param)
            21 -> return filter.invoke(param)
            22 -> return filter.invoke(param)
            23 -> return filter.invoke(param)
            24 -> return filter.invoke(param)
            25 -> return filter.invoke(param)
            26 -> return filter.invoke(param)
            27 -> return filter.invoke(param)
            28 -> return filter.invoke(param)
            else -> return filter.invoke(param)
        }
    }
}
