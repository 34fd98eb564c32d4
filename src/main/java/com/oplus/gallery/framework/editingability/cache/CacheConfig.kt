/*
 * Limits for the memory and disk caches, by default 300 MiB and 100 items in memory and 5 GiB and
 * 10000 items on disk, expiring after one hour and one day, plus flags for cache types.
 */
package com.oplus.gallery.framework.editingability.cache

data class CacheConfig constructor(
    val maxMemorySize: Long = 3 * 100 * 1024 * 1024,
    val maxMemoryCount: Int = 100,
    val ramCacheDateExpires: Long = 60 * 60 * 1000,
    val maxDiskSize: Long = 5 * 1024 * 1024 * 1024.toLong(),
    val maxDiskCount: Int = 10000,
    val diskCacheDateExpires: Long = 60 * 60 * 24 * 1000
) {
    companion object {
        const val SUPPORT_RAM = 0x1
        const val SUPPORT_DISK = 0x2
        /**
         * Equals 0x3, so a mask check passes for RAM or disk.
         */
        const val SUPPORT_RAM_OR_DISK = SUPPORT_RAM or SUPPORT_DISK

        const val SUPPORT_GPU = 4
    }
}
