/*
 * Singleton operator whose string form is an opening parenthesis.
 */
package com.oplus.dmp.sdk.search.bean

object LEFT_BRACKET:Operator {
    override fun toString(): String {
        return "("
    }
}
