/*
 * Shows the local HDR dialog, and in its callback dispatches editing of the media item with the
 * thumbnail drawable held in the reference.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule
import kotlin.jvm.internal.Ref

internal fun PhotoMenuEditActionRule.thumbnailLoadCoroutine2(onDone: () -> Unit,
    mediaItem: MediaItem,
    thumbnail: Ref.ObjectRef<Drawable?>) {
    showLocalHdrDialog(onDone) {
        // thumbnail.element is read when the callback runs, not when this function is called, so a
        // later assignment is picked up.
        dispatchEdit(mediaItem, onDone, thumbnail.element, true)
    }
}
