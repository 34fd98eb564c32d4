/*
 * Wraps a string in single quotes, so abc becomes 'abc'.
 */
package com.oplus.aiunit.vision

object QuoteStringFormatter : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        return "'$it'"
    }
}
