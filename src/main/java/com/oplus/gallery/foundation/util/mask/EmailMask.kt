package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher

/**
 * Masks e-mail addresses in text: the name before "@" keeps its first character, the rest of it is masked
 * ("alice@example.com" -> "a****@example.com"); the domain stays readable.
 */
object EmailMask : RegexDataMask(
    "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}",
) {
    override fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>> {
        val at = value.indexOf('@', matcher.start())
        return listOf(Pair(matcher.start() + 1, at))
    }
}
