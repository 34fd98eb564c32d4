/*
 * Adds nullable extension helpers on ItemViewData. Two of them resolve the item's id to a
 * MediaItem through DataManager.peekMediaObject and its original item; the others read
 * supportedAbilities directly. A null receiver gets a default: Size(-1, -1), false, or true for
 * isSelectionEnable.
 */
@file:JvmName("ItemViewDataKt")

package com.oplus.gallery.business_lib.ui.view

import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.item.isOnlinePlayableVideo
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils

@Suppress("UNCHECKED_CAST")
fun ItemViewData?.getOnlineVideoSize(): Size {
    // Size(-1, -1) stands for "no size known": a null receiver, no MediaItem at that path, or no
    // original item.
    if (this == null) return Size(-1, -1)
    val photoItem = DataManager.peekMediaObject(Path.fromString(this.id)) as? MediaItem ?: return Size(-1, -1)
    val localPhotoItem = photoItem.toOriginalItem()
    return if (localPhotoItem != null) {
        Size(localPhotoItem.cloudWidth, localPhotoItem.cloudHeight)
    } else {
        Size(-1, -1)
    }
}

@Suppress("UNCHECKED_CAST")
fun ItemViewData?.isLargeItem(): Boolean {
    return this?.run {
        // Width, height and fileSize come from the abilities map, and MediaItemUtils decides what
        // counts as large.
        MediaItemUtils.isLargeItem(
            supportedAbilities.getInt("width"),
            supportedAbilities.getInt("height"),
            supportedAbilities.getLong("fileSize")
        )
    } ?: false
}

@Suppress("UNCHECKED_CAST")
fun ItemViewData?.isOnlinePlayableVideo(): Boolean {
    if (this == null) return false
    val photoItem = DataManager.peekMediaObject(Path.fromString(this.id)) as? MediaItem ?: return false
    val localPhotoItem = photoItem.toOriginalItem()
    return localPhotoItem != null && localPhotoItem.isOnlinePlayableVideo
}

fun ItemViewData?.isSelected(): Boolean {
    return this?.supportedAbilities?.getBoolean("isSelected", false) ?: false
}

fun ItemViewData?.isSelectionEnable(): Boolean {
    // A missing key defaults to true, so items are selectable unless they are marked otherwise.
    return this?.supportedAbilities?.getBoolean("isSelectionEnable", true) ?: true
}
