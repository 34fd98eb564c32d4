package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher

/**
 * Masks 11-digit mobile numbers in text: the first 3 and last 4 digits stay, the 4 between are masked
 * ("13812345678" -> "138****5678"). Digits that are part of a longer number are left alone.
 */
object PhoneNumberMask : RegexDataMask(
    "(?<!\\d)1\\d{10}(?!\\d)",
) {
    override fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>> {
        return listOf(Pair(matcher.start() + 3, matcher.end() - 4))
    }
}
