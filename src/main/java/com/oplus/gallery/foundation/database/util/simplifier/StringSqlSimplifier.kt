package com.oplus.gallery.foundation.database.util.simplifier

/**
 * a String SQL syntax simplicity tool.
 * target: collects the content of a quoted SQL string up to its closing quote.
 */
class StringSqlSimplifier(originalSql: String?, private val singleQuoted: Boolean) : BaseSqlSimplifier(originalSql) {
    companion object {
        /**
         * Takes Char? so a nullable char read from the SQL can be tested directly.
         */
        fun matchesQuotes(peekChar: Char?): Boolean {
            return matchesDoubleQuotes(peekChar) || matchesSingleQuotes(peekChar)
        }

        fun matchesDoubleQuotes(peekChar: Char?): Boolean {
            return peekChar != null && peekChar == '"'
        }

        fun matchesSingleQuotes(peekChar: Char?): Boolean {
            return peekChar != null && peekChar == '\''
        }
    }

    /**
     * Only the quote kind that opened the literal ends it, so a double quote inside single quotes
     * stays content.
     */
    override fun onInterceptMakeSimple(peekChar: Char): Boolean {
        return if (singleQuoted) {
            !matchesSingleQuotes(peekChar)
        } else {
            !matchesDoubleQuotes(peekChar)
        }
    }

    /**
     * Copies each content char unchanged, one char per step.
     */
    override fun onMakeSimple(iterIndex: Int, peekChar: Char): Int {
        simpleSqlBuilder.append(peekChar)
        return iterIndex
    }
}
