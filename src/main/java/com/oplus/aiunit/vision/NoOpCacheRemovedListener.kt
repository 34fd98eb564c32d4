package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.caching.memcache.MemCacheManager

/**
 * Every removal is ignored; removed values get no cleanup here.
 */
internal object NoOpCacheRemovedListener : MemCacheManager.OnCacheRemovedListener {
    override fun onCacheRemoved(key: String, value: Any?) {
        // no-op
    }
}
