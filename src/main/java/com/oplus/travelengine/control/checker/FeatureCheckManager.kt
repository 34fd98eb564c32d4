/*
 * Keeps a registry of feature checkers keyed by feature type and answers availability requests. An
 * unregistered type, or one whose pre-checks fail, gets false at once; otherwise the registered
 * checker's featureAvailable decides. Registering the same type again replaces the earlier
 * checker.
 */
package com.oplus.travelengine.control.checker

import android.content.Context
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.engine.IntelligenceAbilityEngine
import com.oplus.travelengine.engine.NotionEngine
import com.oplus.travelengine.engine.OCarEngine
import com.oplus.travelengine.listener.FeatureCallback

object FeatureCheckManager {
    const val TAG = "FeatureCheckManager"
    private val checkers: MutableMap<String, EngineFeatureChecker> = mutableMapOf()

    fun addChecker(type: String, checker: EngineFeatureChecker) {
        checkers[type] = checker
    }

    fun check(context: Context, featureType: String, callback: FeatureCallback) {
        // 实例化三个引擎对象
        OCarEngine// Ocar场景链
        NotionEngine// Notion场景链
        IntelligenceAbilityEngine// 智能能力

        val checker = checkers[featureType]
        if (checker != null && checker.check(context)) {
            checker.featureAvailable(context, callback)
        } else {
            LogWrapper.d(TAG,"this feature:$featureType config not found or preCheck not passed!")
            callback.featureAvailable(false)
        }
    }
}
