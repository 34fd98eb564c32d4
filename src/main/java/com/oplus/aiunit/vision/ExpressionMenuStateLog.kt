/*
 * Lazily builds a log line reporting the two expression-menu open flags.
 */
package com.oplus.aiunit.vision

class ExpressionMenuStateLog(val isPreOpen: Boolean, val isPostOpen: Boolean) :
    Function0<String?> {
    override fun invoke(): String? {
        return "<calcExpressionMenuItemState> isPreOpen=" + isPreOpen + ", isPostOpen=" + isPostOpen
    }
}
