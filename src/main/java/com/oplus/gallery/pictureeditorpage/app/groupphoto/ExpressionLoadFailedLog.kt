/*
 * Builds log text for an expression load failure; a null code prints as null.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

class ExpressionLoadFailedLog(private val errorCode: Int?) : () -> String? {
    override fun invoke(): String = "<expression-onLoadFailed> load failed! errorCode=$errorCode"
}
