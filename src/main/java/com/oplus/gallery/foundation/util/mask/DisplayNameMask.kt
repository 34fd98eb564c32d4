package com.oplus.gallery.foundation.util.mask

/**
 * Object responsible for masking display names in text data.
 * It extends the RegularDataMask class to provide a specific implementation for display name masking.
 */
object DisplayNameMask : RegularDataMask() {
    const val NAME = "DisplayNameMask"

    override fun replace(value: String): List<Pair<Int, Int>> {
        val last = value.lastIndexOf(".")
        // A name whose only dot is its first character is masked after that dot, as if it had no
        // extension.
        val start = if (last == 0) 1 else 0
        val end = if (last > 0) {
            last
        } else {
            if (last == 0) value.length - 1 else value.length
        }
        val max = end / 2
        // For "photo.jpg": end 5, max 2, middle 2, masking [1, 3) as "p**to.jpg"; never more than
        // 6 characters.
        val middle = max.coerceIn(1..6)
        val pos1 = middle / 2
        return listOf(Pair(
            (max - pos1).coerceAtLeast(0) + start,
            (max + middle - pos1).coerceAtMost(if (last < (max - pos1).coerceAtLeast(0) + start) value.length else last) + start
        ))
    }
}
