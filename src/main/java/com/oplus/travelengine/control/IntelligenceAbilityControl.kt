/*
 * Forwards intelligence-ability setup and activity enter and exit events to
 * IntelligenceAbilityEngine, catching and logging any Throwable. init asks the engine for the
 * config and also registers the same listener for config broadcasts, so that listener can be
 * called more than once.
 */
package com.oplus.travelengine.control

import android.content.Context
import com.oplus.travelengine.common.entity.EngineAppEnterInfo
import com.oplus.travelengine.common.entity.EngineAppExitInfo
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastReceiver
import com.oplus.travelengine.databroadcast.business.intelligenceability.IntelligenceAbilityConfigDataListener
import com.oplus.travelengine.databroadcast.business.intelligenceability.IntelligenceAbilityProcessor
import com.oplus.travelengine.engine.IntelligenceAbilityEngine

object IntelligenceAbilityControl {
    @JvmStatic
    fun init(
        context: Context,
        intelligenceAbilityConfigDataListener: IntelligenceAbilityConfigDataListener
    ) {
        try {
            LogWrapper.d("IntelligenceAbilityControl", "init")
            IntelligenceAbilityEngine.initIntelligenceAbility(
                context,
                intelligenceAbilityConfigDataListener
            )
            // Registration comes after the engine call, so if initIntelligenceAbility throws, the
            // broadcast processor is never registered.
            DataBroadcastReceiver.registerProcessor(
                context,
                IntelligenceAbilityProcessor(),
                intelligenceAbilityConfigDataListener
            )
        } catch (e: Throwable) {
            LogWrapper.eSdk("IntelligenceAbilityControl", "init", e)
            // On failure the listener still gets a callback, with null. If registerProcessor was
            // the step that threw, the listener may already have heard from the engine as well.
            intelligenceAbilityConfigDataListener.getIntelligenceAbilityConfig(null)
        }
    }

    fun onActivityEnter(context: Context, enterInfo: EngineAppEnterInfo) {
        try {
            LogWrapper.d("IntelligenceAbilityControl", "onActivityEnter")
            IntelligenceAbilityEngine.onActivityEnter(context, enterInfo)
        } catch (e: Throwable) {
            LogWrapper.eSdk("IntelligenceAbilityControl", "onActivityEnter", e)
        }
    }

    /**
     * As in onActivityEnter, an engine exception is logged and not reported back to the caller.
     */
    fun onActivityExit(context: Context, exitInfo: EngineAppExitInfo) {
        try {
            LogWrapper.d("IntelligenceAbilityControl", "onActivityExit")
            IntelligenceAbilityEngine.onActivityExit(context, exitInfo)
        } catch (e: Throwable) {
            LogWrapper.eSdk("IntelligenceAbilityControl", "onActivityExit", e)
        }
    }
}
