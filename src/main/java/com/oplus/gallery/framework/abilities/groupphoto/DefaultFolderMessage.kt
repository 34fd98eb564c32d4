/*
 * Returns a fixed default-folder fallback message whenever it is invoked as a function.
 */
package com.oplus.gallery.framework.abilities.groupphoto

object DefaultFolderMessage : () -> String? {
    override fun invoke(): String? =
        "<getSaveFilePathStr> srcParentFile is null, use default folder!"
}
