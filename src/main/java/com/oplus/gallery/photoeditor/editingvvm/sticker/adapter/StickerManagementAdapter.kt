/*
 * Shows stickers as square thumbnails of a fixed size in a grid, using a ListAdapter, with an
 * optional check-box mode for selecting them. Each bind tags the thumbnail with the sticker id. It
 * then loads the drawable on the CPU dispatcher, from the files directory or from assets, and sets
 * it on the UI dispatcher only if the tag still matches. The checkBoxVisible flag, set through
 * changeItemSelectedViewVisible, decides on each bind whether the check box shows and whether a
 * thumbnail click reaches onItemClickListener.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.FilePathImageView
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerManagementAdapter(val context: Context, private val itemSize: Int,
                               private val lifeCycleScope: CoroutineScope,
                               val onItemClickListener: OnItemClickListener) :
    ListAdapter<StickerItem, StickerManagementAdapter.StickerViewHolder>(StickerDiffCallback) {

    /**
     * Read once at construction and reused for the corner radius of every created holder.
     */
    private val outlineRadius: Int =
        context.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_outline_radius)
    /**
     * Read only during binding, so a change shows only on rows bound after it.
     */
    private var checkBoxVisible = false

    inner class StickerViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var thumbnail: FilePathImageView = itemView.findViewById(R.id.sticker_thumbnail)
        var selectedView: ImageView = itemView.findViewById(R.id.sticker_check_box)

        init {
            // Sits in init so the press feedback is installed once per created holder, not again
            // on every bind.
            FeedbackAnimatorHelper(view, 0).enablePressFeedback(view)
        }

        fun bindView(sticker: StickerItem, pos: Int) {
            // The id tag records which sticker this recycled view was last bound to; the load
            // below compares against it.
            thumbnail.setTag(R.id.picture_editor_sticker_item_view_id, sticker.id)
            lifeCycleScope.launch(Dispatchers.CPU) {
                // buildIn 2: the sticker file lives in the app's files directory, otherwise in assets
                val bitmap: Drawable? =
                    if (sticker.buildIn == 2) {
                        // Joins the files directory and the sticker's relative filePath with one
                        // slash, e.g. filePath "a.png" gives "<filesDir>/a.png".
                        val fullPath = context.filesDir.path + "/" + sticker.filePath
                        thumbnail.getDrawableFromFilePath(context, fullPath)
                    } else {
                        thumbnail.getDrawableFromAssetPath(context, sticker.thumbnailPath)
                    }
                withContext(Dispatchers.UI) {
                    // If the holder was rebound to another sticker during the load, the tag now
                    // holds that sticker's id and this stale drawable is dropped.
                    if (thumbnail.getTag(R.id.picture_editor_sticker_item_view_id) == sticker.id) {
                        thumbnail.setImageDrawable(bitmap)
                    }
                }
            }
            if (checkBoxVisible) {
                selectedView.visibility = View.VISIBLE
                selectedView.isSelected = sticker.isSelected
                // pos is the adapter position captured at this bind, and it is passed on with the
                // sticker.
                thumbnail.setOnClickListener {
                    onItemClickListener.onItemClick(sticker, "sticker", pos)
                }
            } else {
                selectedView.visibility = View.GONE
                thumbnail.setOnClickListener(null)
                // setOnClickListener(null) leaves the view clickable; a fresh holder's thumbnail is not.
                thumbnail.isClickable = false
            }
        }
    }

    /**
     * Rows are matched by id, and a matched row is rebound only when StickerItem's equals reports
     * a difference.
     */
    object StickerDiffCallback : DiffUtil.ItemCallback<StickerItem>() {
        override fun areItemsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Only stores the flag; rows already on screen keep their check-box state until they are bound
     * again.
     */
    fun changeItemSelectedViewVisible(isCheckVisible: Boolean) {
        checkBoxVisible = isCheckVisible
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = getItem(position)
        holder.bindView(sticker, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.picture3d_editor_sticker_recycle_bin_item_layout, parent,
            false
        )
        // Inflating with a parent and attachToRoot false gives root layout params from that
        // parent, so they are non-null here; root and thumbnail are both forced to an itemSize
        // square.
        val layoutParams = root.layoutParams
        layoutParams.height = itemSize
        layoutParams.width = itemSize
        root.layoutParams = layoutParams
        val holder = StickerViewHolder(root)
        val itemLayoutParams = holder.thumbnail.layoutParams
        itemLayoutParams.height = itemSize
        itemLayoutParams.width = itemSize
        holder.thumbnail.layoutParams = itemLayoutParams
        holder.thumbnail.setItemRadiusWidth(outlineRadius, itemSize)
        return StickerViewHolder(root)
    }
}
