package com.oplus.andes.photos.kit.search.ability

import com.oplus.dmp.sdk.SearchManager

/**
 * Defaults to the shared SearchManager instance and a data sync threshold of 0.85.
 */
class SearchManagerAbility(
    private val searchManager: SearchManager = SearchManager.getInstance(),
    val syncThreshold: Float = 0.85F
) : IDmpAbility {
    // IDmpAbility is a Java interface: its getter is overridden as a function.
    override fun getSearchManager(): SearchManager = searchManager

    override fun dataSyncThreshold(): Float = syncThreshold
}
