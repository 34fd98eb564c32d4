/*
 * Hands out a single seed-0 Murmur3_32HashFunction, created on first access of the holder object.
 */
package com.oplus.nearx.track.internal.utils

internal object Hashing {

    fun murmur3_32(): Murmur3_32HashFunction {
        return Murmur3Holder.MURMUR3_32
    }

    internal object Murmur3Holder {
        val MURMUR3_32 =
            Murmur3_32HashFunction(0)
    }

}
