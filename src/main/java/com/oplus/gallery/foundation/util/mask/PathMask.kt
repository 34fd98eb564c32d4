package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher

/**
 * Object to handle the masking of file paths in text data.
 * It extends the RegexDataMask class to specifically target path patterns.
 */
object PathMask : RegexDataMask("([^/.,]+)") {
    const val NAME = "PathMask"

    /**
     * This path masked for a log line (called as `with(PathMask) { path.logMask() }`).
     */
    fun String?.logMask(): String? = mask(this)

    /**
     * Each run without '/', '.' or ',' is masked around its middle, e.g. "abcdefgh" becomes
     * "ab****gh"; at most 6 characters.
     */
    override fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>> {
        val res = value.substring(matcher.start(1), matcher.end(1))
        val max = res.length / 2;
        val middle = max.coerceIn(1..6)
        val pos1 = middle / 2
        return listOf(Pair((max - pos1).coerceAtLeast(0) + matcher.start(1), (max + middle - pos1).coerceAtMost(res.length) + matcher.start(1)));
    }
}
