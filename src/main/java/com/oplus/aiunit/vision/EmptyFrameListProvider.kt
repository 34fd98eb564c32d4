/*
 * Frame list provider that ignores the asset and returns a new empty mutable list on every call,
 * so callers can add to it freely.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.asset.FrameProvider

object EmptyFrameListProvider : (AvAsset) -> MutableList<FrameProvider> {
    override fun invoke(it: AvAsset): MutableList<FrameProvider> {
        return ArrayList()
    }
}
