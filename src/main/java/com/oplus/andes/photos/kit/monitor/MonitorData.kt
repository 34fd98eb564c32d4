/*
 * Mutable settings for search monitoring: feature switches, a recall threshold of 0.36 by default,
 * a slice size of Int.MAX_VALUE by default, and optional search helper, database, toast and log
 * hooks.
 */
package com.oplus.andes.photos.kit.monitor

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility

data class MonitorData(
    var useSmartSearch: Boolean = true,
    var isDataAppendScore: Boolean = false,
    var filterSwitch: Boolean = true,
    var mmRecallThreshold: Float = 0.36f,
    var sliceSize: Int = Int.MAX_VALUE,
    var searchHelper: ISearchHelper? = null,
    var sqliteAbility: ISqliteAbility? = null,
    var toast: IToast? = null,
    var log: ILog? = null,
)
