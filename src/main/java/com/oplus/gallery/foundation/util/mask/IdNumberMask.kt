package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher

/**
 * Object for handling the masking of ID numbers in text data.
 * Specifically designed to mask portions of ID numbers using regular expressions.
 */
object IdNumberMask : RegexDataMask(
    "((\\d{18})|(\\d{17}(\\d|X|x)))|(\\d{15})",
) {
    const val NAME = "IdNumberMask"

    /**
     * Keeps the first 6 and last 3 characters of each 18- or 15-digit match and masks everything
     * between.
     */
    override fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>> {
        // Whole match, so the 15-digit alternative outside group 1 is covered too
        return listOf(Pair(matcher.start()+6, matcher.end()-3))
    }
}
