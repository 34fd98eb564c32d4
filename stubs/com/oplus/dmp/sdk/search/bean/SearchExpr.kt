// Stand-in for the search SDK's expression: a flat list of operands and operators, built with
// [Builder]. Terms added with mustHave are joined with AND, orHave with OR; a nested expression
// goes between brackets. SearchExprJsonSerializer turns it into the "$0&($1|$2)" form.
package com.oplus.dmp.sdk.search.bean

class SearchExpr internal constructor(expr: List<Symbol>) {
    val expr: List<Symbol> = expr.toList()

    override fun toString(): String = expr.joinToString("") { symbol ->
        when (symbol) {
            is CommonTermOperand -> "${symbol.searchTerm.field}:${symbol.searchTerm.word}"
            is NearOperand -> symbol.searchTerms.joinToString(",", "NEAR(", ",${symbol.keepOrder},${symbol.distance})") {
                "${it.field}:${it.word}"
            }
            is FullSearchOperand -> "*"
            else -> symbol.toString()
        }
    }

    companion object {
        /** Scans everything: the expression a full search sends. */
        @JvmField
        val INTERNAL_FULL_SEARCH_EXPR: SearchExpr = SearchExpr(listOf(FullSearchOperand))
    }

    class Builder {
        private val symbols = ArrayList<Symbol>()

        private fun join(operator: Operator, items: List<Symbol>): Builder {
            if (items.isEmpty()) return this
            if (symbols.isNotEmpty()) symbols.add(operator)
            symbols.addAll(items)
            return this
        }

        private fun bracketed(expr: SearchExpr): List<Symbol> = when {
            expr.expr.isEmpty() -> emptyList()
            expr.expr.size == 1 -> expr.expr
            else -> listOf(LEFT_BRACKET) + expr.expr + RIGHT_BRACKET
        }

        fun mustHave(term: SearchTerm): Builder = join(Operator.AND, listOf(CommonTermOperand(term)))

        fun orHave(term: SearchTerm): Builder = join(Operator.OR, listOf(CommonTermOperand(term)))

        fun shouldHave(term: SearchTerm): Builder = join(Operator.ANDSHOULD, listOf(CommonTermOperand(term)))

        fun mustHaveExpr(expr: SearchExpr): Builder = join(Operator.AND, bracketed(expr))

        fun orHaveExpr(expr: SearchExpr): Builder = join(Operator.OR, bracketed(expr))

        /** ORs a term matching [word] exactly in [field]. */
        fun orHaveSubQuery(word: String, field: String): Builder = orHave(SearchTerm(word, field))

        /** ANDs a term matching [word] exactly in [field]. */
        fun mustHaveSubQuery(word: String, field: String): Builder = mustHave(SearchTerm(word, field))

        fun isExprEmpty(): Boolean = symbols.isEmpty()

        fun build(): SearchExpr = SearchExpr(symbols)
    }
}
