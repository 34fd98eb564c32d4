// Stand-in for the tracking SDK's 32-bit hash value (the result type of its Murmur3 hash).
package com.oplus.nearx.track.internal.utils

class HashCode private constructor(private val value: Int) {
    fun asInt(): Int = value

    override fun equals(other: Any?): Boolean = other is HashCode && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "%08x".format(value)

    companion object {
        @JvmStatic
        fun fromInt(value: Int): HashCode = HashCode(value)
    }
}
