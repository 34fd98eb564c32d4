/*
 * Supplies constant log text for a null content URI when launching expression optimization.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal object ContentUriNullMessage : () -> String? {

    override fun invoke(): String? {
        return "<launchExpressionOptimize> contentUri is null, " +
            "try to use editablePhotoPage.imageUri."
    }
}
