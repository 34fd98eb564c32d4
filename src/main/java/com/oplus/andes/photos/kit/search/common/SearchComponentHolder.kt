/*
 * Holds one process-wide instance, created lazily under synchronization, with a search config
 * component that must be assigned before it is read, plus a fixed DefaultSearchConfig default.
 */
package com.oplus.andes.photos.kit.search.common

import com.oplus.andes.photos.kit.search.component.DefaultSearchConfig
import com.oplus.andes.photos.kit.search.component.SearchConfigProvider

class SearchComponentHolder {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SearchComponentHolder() }

        fun getInstance(): SearchComponentHolder = lazyInstance.value
    }
    lateinit var component: SearchConfigProvider
    val defaultComponent: SearchConfigProvider =
        DefaultSearchConfig(false, 0.36F)
}
