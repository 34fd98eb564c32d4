package com.oplus.gallery.foundation.database.util.simplifier

import com.oplus.aiunit.vision.LogStringHelper
import kotlin.math.max

/**
 * a basic SQL syntax simplicity tool.
 * target: keep some of the SQL's syntax structure and remove attribute values.
 * example: "SELECT * FROM abc WHERE attr_name = 'attr_value' AND is_deleted = 0" => "SELECT * FROM abc WHERE attr_name = '@123456@' AND is_deleted = 0"
 */
abstract class BaseSqlSimplifier(
    var originalSql: String? = null
) {
    companion object {
    }

    val simpleSqlBuilder: StringBuilder = StringBuilder()
    private val placeCharLazy = lazy {
        LogStringHelper.newBuilderWithChar('@')
            .append(hashCode())
            .append('@')
            .toString()
    }
    /**
     * Cached; change originalSql through updateOriginalSql so this stays in sync.
     */
    var originalSqlLength = originalSql?.length ?: 0
    open val placeChar: String
        get() = placeCharLazy.value
    open val simpleSqlString: String
        get() = simpleSqlBuilder.toString()

    open fun makeSimple(index: Int): Int {
        // Each run rebuilds the output from scratch.
        simpleSqlBuilder.clear()
        // Negative start indexes are treated as 0.
        var iterIndex = max(0, index)
        while (iterIndex < originalSqlLength) {
            val sql = originalSql
            if (sql != null) {
                val peekChar = sql[iterIndex]
                if (!onInterceptMakeSimple(peekChar)) {
                    // The intercepted char is not consumed, so the caller learns where this run
                    // stopped.
                    return iterIndex
                }
                iterIndex = onMakeSimple(iterIndex, peekChar)
            }
            // Runs even when originalSql is null, so the loop still ends.
            iterIndex++
        }
        return originalSqlLength
    }

    abstract fun onInterceptMakeSimple(peekChar: Char): Boolean

    /**
     * handles the char read at [iterIndex] and returns the index of the last char consumed.
     */
    abstract fun onMakeSimple(iterIndex: Int, peekChar: Char): Int

    /**
     * replaces the first place char in [parentSql] with [simpleSql].
     */
    open fun revertOwnerPlaceCharToParent(parentSql: String?, simpleSql: String?): String? {
        // Only the first occurrence is replaced: parent "a='@7@'" with simple "x" gives "a='x'". A
        // null parent, or one without the placeholder, is returned as is.
        val index = parentSql?.indexOf(placeChar) ?: -1
        return if (parentSql == null || index < 0) {
            parentSql
        } else {
            val parentSqlHead = parentSql.substring(0, index)
            val parentSqlTail = parentSql.substring(index + placeChar.length)
            parentSqlHead + simpleSql + parentSqlTail
        }
    }

    open fun revertPlaceCharToParent(parentSql: String?): String? {
        return revertPlaceCharToParent(parentSql, simpleSqlString)
    }

    open fun revertPlaceCharToParent(parentSql: String?, simpleSql: String?): String? {
        return revertOwnerPlaceCharToParent(parentSql, simpleSql)
    }

    override fun toString(): String {
        return "$placeChar => $simpleSqlBuilder"
    }

    /**
     * update original sql
     */
    open fun updateOriginalSql(originalSql: String?) {
        this.originalSql = originalSql
        // The simple output is not cleared; call makeSimple again to refresh it.
        this.originalSqlLength = originalSql?.length ?: 0
    }
}
