package com.oplus.dmp.sdk.search.bean

/**
 * By default [distance] is the number of [searchTerms] and [keepOrder] is true.
 *
 */
data class NearOperand @JvmOverloads constructor(val searchTerms: List<SearchTerm>, val distance:Int = searchTerms.size, val keepOrder:Boolean = true):Operand
