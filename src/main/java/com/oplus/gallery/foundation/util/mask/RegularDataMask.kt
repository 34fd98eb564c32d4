package com.oplus.gallery.foundation.util.mask

/**
 * An abstract class for applying masks to regular data.
 */
abstract class RegularDataMask: IDataMask {
    override fun mask(s: String?): String? {
        if(s == null){
            return ""
        }
        val buffer = s.toCharArray()
        val range = 0..buffer.size.toInt()
        val replacements = replace(s);
        replacements.forEach {
            // Both bounds may equal the length because the end is exclusive; a pair with either
            // bound outside 0..length is skipped whole, not clipped.
            if (it.first in range && it.second in range) {
                for (i in it.first until it.second) {
                    buffer[i] = '*'
                }
            }
        }
        return String(buffer)
    }

    /**
     * replace uses Pair. Notice to the left closing and right opening interval [start, end) for finding data start and end positions.
     */
    abstract fun replace(value: String): List<Pair<Int, Int>>
}
