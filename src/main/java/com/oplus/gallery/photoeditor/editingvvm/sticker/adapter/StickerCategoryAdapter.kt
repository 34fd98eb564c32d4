/*
 * Shows the sticker category strip and feeds category taps back through the same
 * OnItemClickListener, passing a null item, the label "category" and the tapped position. Each row
 * takes its icon states from the category filePath plus a suffix. It is shown selected when its
 * position equals curClickPosition. Talkback text is chosen by matching the position against
 * StickType ordinals, so the enum order has to follow the list order. Nothing here changes
 * curClickPosition, so the caller must set it and rebind rows for the selection to move.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerCategoryIconView

class StickerCategoryAdapter(
    val onItemClickListener: OnItemClickListener
) : ListAdapter<StickerCategory, StickerCategoryAdapter.StickerCategoryViewHolder>(StickerCategoryDiffCallback) {

    companion object {
        /**
         * Only ordinals are used: positions 0 through 5 map to these entries in order, and this
         * adapter sets no description for positions 6 and above.
         */
        enum class StickType {
            STICK_HISTORY,
            STICK_CUSTOM,
            STICK_SMILE,
            STICK_FLOWER,
            STICK_FLOG,
            STICK_LAUGH,
        }
    }

    /**
     * Starts at -1, which no adapter position equals, so no category is selected until the caller
     * sets it.
     */
    var curClickPosition = -1

    override fun onBindViewHolder(holder: StickerCategoryViewHolder, position: Int) {
        holder.bindView(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture3d_editor_category_item, parent, false)
        return StickerCategoryViewHolder(view)
    }

    /**
     * Sticker category item view holder
     *
     */
    inner class StickerCategoryViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Appended to filePath to name the two icon states: a filePath of "smile" gives
         * "smile_unselected" and "smile_selected".
         */
        private val UNSELECTED = "_unselected"
        private val SELECTED = "_selected"

        fun bindView(stickerCategory: StickerCategory, position: Int) {
            // Both views are looked up again on every bind instead of being cached in the holder.
            val iconView = itemView.findViewById<StickerCategoryIconView>(R.id.sticker_category_icon)
            val rootView = itemView.findViewById<View>(R.id.sticker_category_root)
            iconView.setStateDrawable(
                stickerCategory.filePath + UNSELECTED,
                stickerCategory.filePath + SELECTED,
            )

            // The position is captured when the row is bound, so the listener reports the index
            // from the last bind of this holder.
            rootView.setOnClickListener {
                onItemClickListener.onItemClick(null, "category", position)
            }
            iconView.setSelected(curClickPosition == position)
            // Example: position 1 equals STICK_CUSTOM.ordinal, so the icon gets the custom picture
            // talkback string.
            when (position) {
                StickType.STICK_HISTORY.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_picture_use_history
                    )
                }
                StickType.STICK_CUSTOM.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_common_custom_editor_picture
                    )
                }
                StickType.STICK_SMILE.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_system_use_1
                    )
                }
                StickType.STICK_FLOWER.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_system_use_2
                    )
                }
                StickType.STICK_FLOG.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_system_use_3
                    )
                }
                StickType.STICK_LAUGH.ordinal -> {
                    iconView.contentDescription = itemView?.context?.getString(
                        com.oplus.gallery.basebiz.R.string.talkback_system_use_4
                    )
                }
            }
        }
    }

    /**
     * Categories match by id, and their contents are compared with equals to decide whether a row
     * is rebound.
     */
    object StickerCategoryDiffCallback : DiffUtil.ItemCallback<StickerCategory>() {
        override fun areItemsTheSame(oldItem: StickerCategory, newItem: StickerCategory): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: StickerCategory, newItem: StickerCategory): Boolean {
            return oldItem == newItem
        }
    }
}
