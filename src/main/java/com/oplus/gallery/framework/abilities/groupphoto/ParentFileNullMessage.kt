/*
 * Returns a fixed message reporting a null parent folder and default-folder fallback.
 */
package com.oplus.gallery.framework.abilities.groupphoto

object ParentFileNullMessage : () -> String? {
    override fun invoke(): String? =
        "<getSaveFilePathStr> folderFileParent is null, use default folder!"
}
