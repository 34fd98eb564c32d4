/*
 * Holds what the XQIP cache needs to react to local media changes: a diff responder built on first
 * use, and pending pairs of content values keyed by operation type.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import android.content.ContentValues
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import java.util.concurrent.ConcurrentHashMap

class XqipLocalMediaChange(
    internal val xqipCacheManager: XqipCacheManager
) {
    internal val diffResponserLazy = lazy {
         XqipDataDiffResponser(
            xqipCacheManager.abilityBus
        )
    }

    internal var pendingChanges: ConcurrentHashMap<OperationType?, List<Pair<ContentValues?, ContentValues?>>?> =
        ConcurrentHashMap()

}
