/*
 * Computes hit ratios from the access counters of a RAM cache and a disk cache, per cache and for
 * both combined, counting normal hits and broken ("corrupted") hits separately, each divided by
 * total accesses. The six fields stay 0 until calculatedHittingRate runs, and they are a snapshot
 * of the counters at that call, so call it again before reading the fields or toString.
 */
package com.oplus.gallery.framework.editingability.cache.control

/**
 * Hit rates of the RAM cache, the disk cache and both together.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class CacheHittingRate(
    private val ramCache: IContentCache,
    private val diskCache: IContentCache
) {
    //cache hit rate
    var normalCacheHittingRate = 0f
    /**
     * Broken hits of both caches divided by their combined accesses.
     */
    var corruptedCacheHittingRate = 0f
    //memory cache hit rate
    var ramNormalCacheHittingRate = 0f
    /**
     * Broken RAM hits divided by RAM accesses.
     */
    var ramCorruptedCacheHittingRate = 0f
    //disk cache hit rate
    var diskNormalCacheHittingRate = 0f
    /**
     * Broken disk hits divided by disk accesses.
     */
    var diskCorruptedCacheHittingRate = 0f

    /**
     * Calculated hit rate data.
     * */
    fun calculatedHittingRate() {
        val ramHitCount = ramCache.hitCount
        val ramDamagedCount = ramCache.hitBreakCacheCount
        val ramHitTotalCount = ramCache.totalAccessCount
        val diskHitCount = diskCache.hitCount
        val diskDamagedCount = diskCache.hitBreakCacheCount
        val diskHitTotalCount = diskCache.totalAccessCount
        // With no accesses the rate is set to 0, because 0 / 0f would give NaN.
        ramNormalCacheHittingRate = if (ramHitTotalCount == 0) {
            0f
        } else {
            // The division is done in float so it does not truncate: 3 hits of 4 accesses gives
            // 0.75, not 0.
            ramHitCount / ramHitTotalCount.toFloat()
        }
        ramCorruptedCacheHittingRate = if (ramHitTotalCount == 0) {
            0f
        } else {
            ramDamagedCount / ramHitTotalCount.toFloat()
        }
        diskNormalCacheHittingRate = if (diskHitTotalCount == 0) {
            0f
        } else {
            diskHitCount / diskHitTotalCount.toFloat()
        }
        diskCorruptedCacheHittingRate = if (diskHitTotalCount == 0) {
            0f
        } else {
            diskDamagedCount / diskHitTotalCount.toFloat()
        }
        // Combined rates pool the counts instead of averaging the two rates: RAM 1 of 1 and disk 1
        // of 9 gives 2/10 = 0.2, not about 0.56.
        val totalHitTotalCount = ramHitTotalCount + diskHitTotalCount
        normalCacheHittingRate = if (totalHitTotalCount == 0) {
            0f
        } else {
            (ramHitCount + diskHitCount) / totalHitTotalCount.toFloat()
        }
        corruptedCacheHittingRate = if (totalHitTotalCount == 0) {
            0f
        } else {
            (ramDamagedCount + diskDamagedCount) / totalHitTotalCount.toFloat()
        }
    }

    override fun toString(): String {
        // Prints the values from the last calculatedHittingRate call, not live ones.
        return "CacheHittingRate(normalCacheHittingRate=$normalCacheHittingRate," +
                " corruptedCacheHittingRate=$corruptedCacheHittingRate," +
                " ramNormalCacheHittingRate=$ramNormalCacheHittingRate," +
                " ramCorruptedCacheHittingRate=$ramCorruptedCacheHittingRate," +
                " diskNormalCacheHittingRate=$diskNormalCacheHittingRate," +
                " diskCorruptedCacheHittingRate=$diskCorruptedCacheHittingRate)"
    }
}
