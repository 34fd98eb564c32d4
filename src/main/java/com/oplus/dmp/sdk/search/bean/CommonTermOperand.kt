package com.oplus.dmp.sdk.search.bean

/**
 * Operand for a single [searchTerm].
 *
 */
data class CommonTermOperand(val searchTerm: SearchTerm):Operand
