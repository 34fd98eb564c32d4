/*
 * Reports whether a StorageType includes the disk tier or the memory tier; MEMORY_AND_DISK counts
 * for both.
 */
package com.oplus.gallery.framework.abilities.caching.ext

import com.oplus.gallery.framework.abilities.caching.StorageType

fun StorageType.diskCache(): Boolean {
    return (this == StorageType.MEMORY_AND_DISK || this == StorageType.DISK_ONLY)
}

fun StorageType.memoryCache(): Boolean {
    return (this == StorageType.MEMORY_AND_DISK || this == StorageType.MEMORY_ONLY)
}
