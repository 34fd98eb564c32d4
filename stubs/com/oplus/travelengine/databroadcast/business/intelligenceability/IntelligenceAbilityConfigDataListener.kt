// Stand-in for the travel engine SDK's intelligence ability config listener.
package com.oplus.travelengine.databroadcast.business.intelligenceability

import com.oplus.travelengine.common.entity.IntelligenceAbilityConfig

interface IntelligenceAbilityConfigDataListener {
    fun getIntelligenceAbilityConfig(config: IntelligenceAbilityConfig?)
}
