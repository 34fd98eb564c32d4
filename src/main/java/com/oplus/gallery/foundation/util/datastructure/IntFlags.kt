/*
 * Wraps a mutable 32-bit mask. addFlags and removeFlags change it in place and return the same
 * instance for chaining, while plus and minus edit a copy. iterator() captures the mask as it is
 * at that call, so later edits do not affect an iteration already under way.
 */
package com.oplus.gallery.foundation.util.datastructure

class IntFlags(flags: Int = 0) : Iterable<Int> {
    var flags: Int = flags
        private set

    fun addFlags(vararg flags: Int): IntFlags = this.also {
        flags.forEach { this.flags = this.flags or it }
    }

    fun removeFlags(vararg flags: Int): IntFlags = this.also {
        flags.forEach { this.flags = this.flags and it.inv() }
    }

    /**
     * Copies first, so neither operand changes; for example, 0b110 minus 0b010 gives 0b100.
     */
    operator fun minus(other: IntFlags): IntFlags = IntFlags(flags).removeFlags(other.flags)

    operator fun plus(other: IntFlags): IntFlags = IntFlags(flags).addFlags(other.flags)

    fun removeAllFlags(): IntFlags = this.also { flags = 0 }

    override fun iterator(): Iterator<Int> = IntBitIterator(flags)

    // Yields every bit position masked against the flags, 0 where that bit is unset.
    class IntBitIterator(private val bits: Int) : Iterator<Int> {
        private var position = 0

        override fun hasNext(): Boolean = position < 32

        override fun next(): Int {
            if (!hasNext()) throw NoSuchElementException()
            return (1 shl position++) and bits
        }
    }

    fun getCount() = Integer.bitCount(flags)
}
