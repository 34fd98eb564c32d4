/*
 * Hands a remove action's path list, possibly null, and operation tag directly to the fragment's
 * onRemoveActionCallback.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.Path

internal class RemoveActionCallbackRefTwo(
    private val fragment: BaseAlbumFragment,
) : (List<Path>?, Int) -> Unit {
    override fun invoke(pathList: List<Path>?, opTag: Int) {
        fragment.onRemoveActionCallback(pathList, opTag)
    }
}
