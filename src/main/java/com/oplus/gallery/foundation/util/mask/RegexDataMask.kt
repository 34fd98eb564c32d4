package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * An abstract class for applying masking to data based on regular expressions.
 */
abstract class RegexDataMask(regex: String): IDataMask {
    val pattern: Pattern = Pattern.compile(regex)

    override fun mask(s: String?): String? {
        // A null input yields an empty string, not null.
        if(s == null){
            return ""
        }
        val result= StringBuilder(s)
        // Matching runs over the unmodified s, so earlier masks never change later matches.
        val p = pattern.matcher(s)
        var retract = 0
        while (p.find()) {
            val replacements = replace(s, p);
            replacements.forEach {
                val start = it.first - retract
                val end = it.second - retract
                val maskValue = StringBuilder();
                for (i in start until end) {
                    maskValue.append('*')
                }
                // Each mask is as long as the range it replaces, so retract stays zero and matcher
                // offsets on s remain valid in result.
                retract += end - start - maskValue.length
                result.replace(start, end, maskValue.toString())
            }
        }
        if(result.isEmpty()) {
            result.append(s);
        }
        return result.toString()
    }

    /**
     * replace uses Pair. Notice to the left closing and right opening interval [start, end) for finding data start and end positions.
     */
    abstract fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>>
}
