/*
 * Supplier that ignores the given path and returns a new empty mutable list on every call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

object EmptyImageFileListProvider : (String) -> MutableList<ImageFile> {
    override fun invoke(path: String): MutableList<ImageFile> = mutableListOf()
}
