/*
 * Builds, only when invoked, a cache-clear log message reporting the stored cacheVersion followed
 * by the current currVersion.
 */
package com.oplus.aiunit.vision

class CacheVersionLogLambda(
    val cacheVersion: Long,
    val currVersion: Long,
) : Function0<String> {
    override fun invoke(): String {
        return newLogBuilder("[clearCacheIfNeed] version upgrade , clear cache mgr , cacheVersion : ").append(cacheVersion).append(" , currVersion : ").append(currVersion).toString()
    }
}
