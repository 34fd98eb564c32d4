/*
 * Reports whether the ability's cache is almost full, giving null when the ability has no cache
 * ability.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.supertext.SuperTextAbility

class CacheAlmostFullProvider(
    private val ability: SuperTextAbility
) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return ability.cacheAbility?.isCacheAlmostFull()
    }
}
