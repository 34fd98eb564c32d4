// Stand-ins for the search SDK's expression pieces: every item of a SearchExpr is a Symbol, either
// an Operand (terms) or an Operator (AND, OR, brackets).
package com.oplus.dmp.sdk.search.bean

/** One item of a search expression. */
interface Symbol

/** An item that stands for search terms. */
interface Operand : Symbol

/** Order of a sorter. */
enum class SortOrder { ASC, DESC }

/** Base of the conditions a filter applies to a field; each one is written out as JSON. */
abstract class FilterCondition {
    /** Name of the concrete condition, e.g. "Equal". */
    val type: String = this::class.java.simpleName
}
