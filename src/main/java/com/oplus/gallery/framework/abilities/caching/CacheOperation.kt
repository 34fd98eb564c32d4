/*
 * Encodes which cache tiers a load may read from or write to as a four-bit mask. Operations
 * combine with plus and minus and are tested with the in operator, and toString prints the bits
 * that are set.
 */
package com.oplus.gallery.framework.abilities.caching

import androidx.annotation.VisibleForTesting

/**
 * Bit 0 reads memory, bit 1 reads disk, bit 2 writes memory and bit 3 writes disk; each named
 * object below is a fixed mix of these bits.
 */
sealed class CacheOperation(@VisibleForTesting internal val flags: Int) {
    object NoneCache : CacheOperation(0)

    object ReadMemCache : CacheOperation(0b01)

    object ReadDiskCache : CacheOperation(0b10)

    object ReadAllCache : CacheOperation(0b11)

    object WriteMemCache : CacheOperation(0b0100)

    object WriteDiskCache : CacheOperation(0b1000)

    object WriteAllCache : CacheOperation(0b1100)

    object ReadWriteMemCache : CacheOperation(0b0101)

    object ReadWriteDiskCache : CacheOperation(0b1010)

    object ReadWriteAllCache : CacheOperation(0b1111)

    /**
     * A [CacheOperation] that only carries the flags combined by [plus] or [minus]
     */
    private class FlagsCacheOperation(flags: Int) : CacheOperation(flags)

    /**
     * Both operators return a new FlagsCacheOperation, so ReadAllCache - ReadDiskCache (0b11 and
     * not 0b10 = 0b01) contains ReadMemCache but is not the ReadMemCache object.
     */
    operator fun plus(other: CacheOperation): CacheOperation = FlagsCacheOperation(flags or other.flags)

    operator fun minus(other: CacheOperation): CacheOperation = FlagsCacheOperation(flags and other.flags.inv())

    /**
     * True when every bit of other is also set here, so NoneCache is in any operation.
     */
    operator fun contains(other: CacheOperation): Boolean =
        flags and other.flags == other.flags

    /**
     * ReadWriteMemCache prints "-rm-wm", and NoneCache prints an empty string.
     */
    override fun toString(): String = buildString {
        if (ReadMemCache in this@CacheOperation) {
            append("-rm")
        }
        if (WriteMemCache in this@CacheOperation) {
            append("-wm")
        }
        if (ReadDiskCache in this@CacheOperation) {
            append("-rd")
        }
        if (WriteDiskCache in this@CacheOperation) {
            append("-wd")
        }
    }
}
