/*
 * Builds each memories card of the explore tab: it inflates the card layout without attaching it,
 * lets the fragment set the card's height, then enables press feedback on the whole card.
 */
package com.oplus.gallery.explorepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback

/**
 * 探索Tab页回忆卡片 item 的工厂类。
 */
public class MemoriesAlbumSetItemFactory(private val fragment:ExplorerTabFragment) : (ViewGroup) -> View {
    override fun invoke(parent: ViewGroup): View {
        // The cast fails at runtime unless the layout's root is a ConstraintLayout.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.explore_memories_album_set_item, parent, false) as ConstraintLayout
        fragment.updateMemoriesItemHeight(itemView)
        COUIPressFeedbackHelper(itemView, 0).enablePressFeedback(itemView)
        return itemView
    }
}
