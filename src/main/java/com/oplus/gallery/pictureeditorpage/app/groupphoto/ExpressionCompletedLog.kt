/*
 * Supplies fixed log text written when the expression callback's onCompleted runs.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object ExpressionCompletedLog : () -> String? {
    override fun invoke(): String = "<expressionResultCallback> onCompleted."
}
