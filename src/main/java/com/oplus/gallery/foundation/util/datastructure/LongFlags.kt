/*
 * Same mutable-mask design over 64 bits: addFlags and removeFlags edit this instance and return
 * it, plus and minus work on a copy, and iterator() keeps the value current at that call.
 */
package com.oplus.gallery.foundation.util.datastructure

class LongFlags(flags: Long = 0) : Iterable<Long> {
    var flags: Long = flags
        private set

    fun addFlags(vararg flags: Long): LongFlags = this.also {
        flags.forEach { this.flags = this.flags or it }
    }

    fun removeFlags(vararg flags: Long): LongFlags = this.also {
        flags.forEach { this.flags = this.flags and it.inv() }
    }

    operator fun minus(other: LongFlags): LongFlags = LongFlags(flags).removeFlags(other.flags)

    operator fun plus(other: LongFlags): LongFlags = LongFlags(flags).addFlags(other.flags)

    fun removeAllFlags(): LongFlags = this.also { flags = 0 }

    override fun iterator(): Iterator<Long> = LongBitIterator(flags)

    // Yields every bit position masked against the flags, 0 where that bit is unset.
    class LongBitIterator(private val bits: Long) : Iterator<Long> {
        private var position = 0

        override fun hasNext(): Boolean = position < 64

        override fun next(): Long {
            if (!hasNext()) throw NoSuchElementException()
            // The Long literal keeps the shift 64-bit; for example, bits 0b101 yield 1, 0, 4, then
            // 0 for the remaining 61 positions.
            return bits and (1L shl position++)
        }
    }

    fun getCount() = java.lang.Long.bitCount(flags)
}
