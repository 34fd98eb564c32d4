/*
 * Buckets a string into 0 to 99999 by running its hashCode through the shared seed-0 32-bit
 * Murmur3 function.
 */
package com.oplus.nearx.track.internal.utils

import kotlin.math.absoluteValue

internal object CdoMurmur3Hash {

    /**
     * 选用murmur3hash算法，结果对100000取模后取绝对值
     */
    fun murmur3Hash(duid: String): Int {
        return try {
            // Kotlin % keeps the dividend's sign, so -123456 gives -23456, which absoluteValue
            // turns into 23456; an exception yields 0.
            Hashing.murmur3_32()
                .hashInt(duid.hashCode()).asInt() % 100000
        } catch (e: Exception) {
            0
        }.absoluteValue
    }

}
