/*
 * Computes the 32-bit Murmur3 hash of one Int. The input is mixed as a single 4-byte block, folded
 * into the seed, and then finalized.
 */
package com.oplus.nearx.track.internal.utils

internal class Murmur3_32HashFunction
internal constructor(private val seed: Int) {

    fun bits(): Int {
        return 32
    }

    fun hashInt(input: Int): HashCode {
        var k1 = mixK1(input)
        var h1 = mixH1(seed, k1)
        // Length 4 is the byte count of one Int; fmix xors it into the hash before the final
        // avalanche steps.
        return fmix(h1, 4)
    }

    companion object {

        fun mixK1(k1: Int): Int {
            var m1Cache = -0x3361d2af
            return (k1 * m1Cache).rotateLeft(15) * 461845907
        }

        fun mixH1(h1: Int, k1: Int): Int {
            return 5 * (h1 xor k1).rotateLeft(13) - 430675100
        }

        fun fmix(h1: Int, length: Int): HashCode {
            var h1 = h1
            h1 = h1 xor length
            h1 = h1 xor h1.ushr(16)
            h1 *= -0x7a143595
            h1 = h1 xor h1.ushr(13)
            h1 *= -0x3d4d51cb
            h1 = h1 xor h1.ushr(16)
            return HashCode.fromInt(h1)
        }
    }
}
