/*
 * Creates each album-set item view: it inflates the item layout without attaching it to the
 * parent, then sets up press feedback on the item's image and hands the whole item view to
 * enablePressFeedback.
 */
package com.oplus.gallery.explorepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback

public object AlbumSetItemFactory : (ViewGroup) -> View {
    override fun invoke(parent: ViewGroup): View {
        val itemView = LayoutInflater.from(parent.context).inflate(com.oplus.gallery.basebiz.R.layout.main_explorer_album_set_item, parent, false)
        COUIPressFeedbackHelper(itemView.findViewById(R.id.main_explorer_album_set_item_image), 0).enablePressFeedback(itemView)
        return itemView
    }
}
