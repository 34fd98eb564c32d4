package com.oplus.andes.photos.kit.search.ability

import com.oplus.dmp.sdk.SearchManager

/**
 * Defaults to the shared SearchManager instance and a data sync threshold of 0.85.
 */
class SearchManagerAbility(
    override val searchManager: SearchManager = SearchManager.getInstance(),
    val syncThreshold: Float = 0.85F
) : IDmpAbility {
    override fun dataSyncThreshold(): Float = syncThreshold
}
