/*
 * Walks an SQL string once, copying each character into simpleSqlBuilder and handing each quoted
 * literal to a StringSqlSimplifier that collects its text up to the matching closing quote. The
 * validator then decides whether that literal is swapped for the child's placeChar and kept in
 * childSimplifierList, or copied back as is. Reverting replaces the recorded placeholders, in list
 * order, with each child's collected text. setOnMakeSimpleValidator must be called before
 * makeSimple meets a quote, because the lateinit validator is read at that point.
 */
package com.oplus.gallery.foundation.database.util.simplifier

import java.util.function.BiFunction

open class AccessSqlSimplifier(originalSql: String?) : BaseSqlSimplifier(originalSql) {
    /**
     * Given a literal's collected text, returns true to replace it with a placeholder or false to
     * keep the text inline.
     */
    interface OnMakeSimpleValidator {
        fun isMakeSimpleSql(simpleSql: String): Boolean
    }

    /**
     * Holds the children whose literals were replaced in the current pass, in the order they were
     * met.
     */
    open val childSimplifierList: MutableList<BaseSqlSimplifier> = ArrayList()

    private lateinit var onMakeSimpleValidator: OnMakeSimpleValidator

    companion object {
        @JvmStatic
        fun create(originalSql: String?): AccessSqlSimplifier {
            return AccessSqlSimplifier(originalSql)
        }
    }

    fun setOnMakeSimpleValidator(onMakeSimpleValidator: OnMakeSimpleValidator) {
        this.onMakeSimpleValidator = onMakeSimpleValidator
    }

    override fun makeSimple(index: Int): Int {
        // Clearing keeps children from an earlier pass from being reverted into the new result.
        childSimplifierList.clear()
        return super.makeSimple(index)
    }

    /**
     * Always true, so the base loop never stops early and runs to the end of originalSql.
     */
    override fun onInterceptMakeSimple(peekChar: Char): Boolean {
        return true
    }

    override fun onMakeSimple(iterIndex: Int, peekChar: Char): Int {
        var index = iterIndex
        if (StringSqlSimplifier.matchesQuotes(peekChar)) {
            // use quote
            simpleSqlBuilder.append(peekChar)
            val stringSimplifier = StringSqlSimplifier(originalSql, StringSqlSimplifier.matchesSingleQuotes(peekChar))
            // skip start quote.
            index++
            index = stringSimplifier.makeSimple(index)
            val simpleSql = stringSimplifier.simpleSqlString
            if (onMakeSimpleValidator.isMakeSimpleSql(simpleSql)) {
                simpleSqlBuilder.append(stringSimplifier.placeChar)
                childSimplifierList.add(stringSimplifier)
            } else {
                simpleSqlBuilder.append(simpleSql)
            }
            // For example, in a = 'x' the opening quote sits at 4, the child reads x at 5 and
            // stops on the quote at 6, which is appended here.
            if (index < originalSqlLength) {
                // judge if used quote.
                val endChar = originalSql?.get(index)
                if (StringSqlSimplifier.matchesQuotes(endChar)) {
                    // used quote.
                    simpleSqlBuilder.append(endChar)
                }
            }
        } else {
            simpleSqlBuilder.append(peekChar)
        }
        // Returns the last index consumed, and the base loop adds one to it.
        return index
    }

    /**
     * If a child's placeholder is not found in the string, that child leaves the string unchanged.
     */
    open fun revertChildPlaceCharToOwner(parentSql: String?): String? {
        var revertSql = parentSql
        for (childSimplifier in childSimplifierList) {
            revertSql = childSimplifier.revertPlaceCharToParent(revertSql)
        }
        return revertSql
    }

    /**
     * When this simplifier is itself a child, it first puts simpleSql in place of its own
     * placeholder and then expands its own children inside the result.
     */
    override fun revertPlaceCharToParent(parentSql: String?, simpleSql: String?): String? {
        return revertChildPlaceCharToOwner(revertOwnerPlaceCharToParent(parentSql, simpleSql))
    }

    fun revertSimpleSql(newSimpleSqlSupplier: BiFunction<AccessSqlSimplifier, String, String>): String? {
        // The supplier may rewrite the simplified SQL, and any placeholders still in its result
        // are then replaced with the children's text.
        var revertSql: String? = newSimpleSqlSupplier.apply(this, simpleSqlString)
        for (childSimplifier in childSimplifierList) {
            revertSql = childSimplifier.revertPlaceCharToParent(revertSql)
        }
        return revertSql
    }

    fun makeSimple(): Boolean {
        // Returns true when the walk from index 0 reached the end of originalSql.
        return makeSimple(0) == originalSqlLength
    }
}
