/*
 * Supplies constant log text for a main frame without a closed face during expression
 * optimization.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object NoCloseFaceMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> mainFrame has no close face, " +
            "return EXPRESSION_OPT_ERROR_NO_CLOSE_FACE"
    }
}
