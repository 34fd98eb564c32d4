/*
 * Wraps the platform activity manager so callers get the top app infos as OplusAppInfoWrapper
 * objects, or an empty list if the call fails.
 */
package com.oplus.gallery.addon.app

import com.heytap.addon.app.OplusActivityManager
import com.oplus.gallery.addon.utils.SLog

class OplusActivityManagerWrapper {
    /**
     * The platform manager is created on the first getAllTopAppInfos call, not when the wrapper is
     * built.
     */
    private val activityManagerLazy = lazy { OplusActivityManager() }

    fun getAllTopAppInfos(): List<OplusAppInfoWrapper> {
        // Any exception, including one from creating the manager, is logged and becomes an empty
        // list.
        return runCatching {
            mutableListOf<OplusAppInfoWrapper>().apply {
                activityManagerLazy.value.allTopAppInfos.forEach {
                    add(OplusAppInfoWrapper(it))
                }
            }
        }.onFailure {
            SLog.e(TAG, "getAllTopAppInfos onFailure, e:", it)
        }.getOrNull() ?: emptyList()
    }

    companion object {
        private const val TAG = "OplusActivityManagerWrapper"
    }
}
