/*
 * Replies with the last completely visible item position minus the first, or 0 when no layout
 * manager is given.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import androidx.recyclerview.widget.GalleryLinearLayoutManager
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel

class VisibleSizeReplier: SingleArgReplierChannel<GalleryLinearLayoutManager?, Int>() {

    override fun onSingleReply(arg: GalleryLinearLayoutManager?): Int {
        return arg?.let {
            it.findLastCompletelyVisibleItemPosition() - it.findFirstCompletelyVisibleItemPosition()
        } ?: 0
    }
}
