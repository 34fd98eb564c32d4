/*
 * Closed set of operator singletons, OR, AND and ANDSHOULD, each of whose toString returns its
 * symbol text, such as "|".
 */
package com.oplus.dmp.sdk.search.bean

sealed interface Operator: Symbol {

    object OR: Operator {
        override fun toString(): String {
            return "|"
        }
    }
    object AND: Operator {
        override fun toString(): String {
            return "&"
        }
    }
    object ANDSHOULD: Operator {
        override fun toString(): String {
            return "&?"
        }
    }

}
