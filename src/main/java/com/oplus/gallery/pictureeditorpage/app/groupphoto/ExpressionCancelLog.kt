/*
 * Supplies fixed log text for discarding a completed expression result after a skip.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object ExpressionCancelLog : () -> String? {
    override fun invoke(): String = "<expressionResultCallback> expCancel clicked when onCompleted, anim cancel."
}
