/*
 * Carries the intelligence ability default configuration over the INTELLIGENCE_ABILITY broadcast
 * channel in both directions. buildData packs a config into a Bundle under
 * KEY_INTELLIGENCE_ABILITY_CONFIG. process reads the same key back out and hands it to the
 * listener. Because both sides share the key constant, a Bundle made by buildData can be read by
 * process.
 */
package com.oplus.travelengine.databroadcast.business.intelligenceability

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.common.entity.IntelligenceAbilityConfig
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

/**
 * 智能能力默认配置信息处理器
 */
class IntelligenceAbilityProcessor : AbstractBaseProcessor<IntelligenceAbilityConfigDataListener>() {

    override fun metaDataKey(): String {
        return DataBroadcastEnum.INTELLIGENCE_ABILITY.metaDataKey
    }

    override fun processorType(): Int {
        return DataBroadcastEnum.INTELLIGENCE_ABILITY.processorType
    }

    override fun process(
        context: Context,
        data: Bundle,
        listener: IntelligenceAbilityConfigDataListener?) {
        LogWrapper.d(TAG, "process")
        // A null config reaches the listener as null, whether it was passed to buildData or its
        // key is missing.
        val config: IntelligenceAbilityConfig? = data.getParcelable(KEY_INTELLIGENCE_ABILITY_CONFIG)
        listener?.getIntelligenceAbilityConfig(config)
    }

    companion object {
        private const val TAG: String = "ImNotificationConfigProcessor"

        /**
         * 智能通知提示上报的配置数据
         */
        const val KEY_INTELLIGENCE_ABILITY_CONFIG: String = "KEY_INTELLIGENCE_ABILITY_CONFIG"

        fun buildData(config: IntelligenceAbilityConfig?): Bundle {
            return Bundle().apply {
                putParcelable(KEY_INTELLIGENCE_ABILITY_CONFIG, config)
            }
        }
    }

}
