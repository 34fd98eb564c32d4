/*
 * Singleton operator whose string form is the closing bracket ")".
 */
package com.oplus.dmp.sdk.search.bean

/**
 * 右括号
 */
object RIGHT_BRACKET : Operator {
    override fun toString(): String {
        return ")"
    }
}
