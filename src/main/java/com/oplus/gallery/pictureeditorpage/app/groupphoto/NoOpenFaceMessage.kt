/*
 * Supplies constant log text for an empty result list when launching expression optimization.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object NoOpenFaceMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> resultList is empty, " +
            "return EXPRESSION_OPT_ERROR_NO_OPEN_FACE"
    }
}
