/*
 * Shows sticker thumbnails in a RecyclerView grid whose list updates are diffed by
 * StickerDiffCallback, matching rows by id. Each row view is built in code and resized to
 * iconSize. Binding tags the icon view with the item id, then decodes the thumbnail on the CPU
 * dispatcher inside lifecycleScope. It switches to the UI dispatcher and applies the bitmap only
 * if the tag still holds that id. Clicks pass the item to onItemClickListener with the label
 * "sticker".
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.dfm.PluginName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerIconView
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerItemAnimRelativeLayout
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerAdapter(
    val context: Context,
    val onItemClickListener: OnItemClickListener,
    private val iconSize: Int,
    private val lifecycleScope: CoroutineScope
) : ListAdapter<StickerItem, StickerAdapter.StickerViewHolder>(StickerDiffCallback) {

    companion object {
        private const val TAG = "StickerAdapter"
    }

    /**
     * The column dimensions are only the starting layout params in onCreateViewHolder; iconSize
     * overwrites both right after the holder is built.
     */
    private val columnWidth = context.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_column_width)
    private val columnHeight = context.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_column_height)

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val layout = StickerItemAnimRelativeLayout(parent.context)
        layout.setForceDarkAllowed(false)
        layout.layoutParams = RelativeLayout.LayoutParams(columnWidth, columnHeight)
        val result = StickerViewHolder(layout)
        // The holder is created first so that its icon view can be read and given the same
        // iconSize square below.
        layout.layoutParams = layout.layoutParams.apply {
            height = iconSize
            width = iconSize
        }
        // If the row has no StickerIconView, the safe calls skip this resize and only the outer
        // layout is sized.
        result.getStickIconView()?.layoutParams = result.getStickIconView()?.layoutParams?.apply {
            height = iconSize
            width = iconSize
        }
        return result
    }

    inner class StickerViewHolder(
        private val view: StickerItemAnimRelativeLayout
    ) : RecyclerView.ViewHolder(view) {

        private val stickerIconView: StickerIconView? = view.stickerIconView

        /**
         * Picks one of three loaders and returns the thumbnail path paired with the bitmap, or
         * (null, null) with a warning when thumbnailPath is null. A vector image is loaded through
         * the editor plugin when id is 1, or when buildIn is 2 and the name is
         * "sticker-enter-custom". Any other buildIn 2 item is read as a sampled file, and
         * everything else comes from assets. It runs on the CPU dispatcher, called from bindView.
         */
        private fun decodeStickerItemBitmap(stickerItem: StickerItem): Pair<String?, Bitmap?> {
            var result = Pair<String?, Bitmap?>(null, null)
            stickerItem.thumbnailPath?.let { stickerItemThumbnailPath ->
                result = if (1 == stickerItem.id) {
                    stickerItemThumbnailPath to BitmapLoadUtil.getBitmapByVectorImagePath(
                        view.context,
                        stickerItemThumbnailPath,
                        PluginName.PICTURE_EDITOR.pluginName
                    )
                } else {
                    if (2 == stickerItem.buildIn) {
                        if ("sticker-enter-custom" == stickerItem.name) {
                            stickerItemThumbnailPath to BitmapLoadUtil.getBitmapByVectorImagePath(
                                view.context,
                                stickerItemThumbnailPath,
                                PluginName.PICTURE_EDITOR.pluginName
                            )
                        } else {
                            // The path is relative to the app files directory: a thumbnailPath of
                            // "s/a.png" reads filesDir + "/s/a.png", sampled against a 150 by 150
                            // request.
                            stickerItemThumbnailPath to BitmapLoadUtil.decodeSampledBitmapFromPath(
                                context.filesDir.path + "/" + stickerItemThumbnailPath,
                                150,
                                150
                            )
                        }
                    } else {
                        stickerItemThumbnailPath to BitmapLoadUtil.getBitmapByAssetPath(view.context, stickerItemThumbnailPath)
                    }
                }
            } ?: GLog.w(TAG, "decodeStickerItemBitmap fail!,stickerItem.thumbnailPath is null")
            return result
        }

        fun bindView(stickerItem: StickerItem) {
            stickerIconView?.apply {
                // Items in the "custom" category drop the thumbnail padding and outline radius to
                // zero.
                if (stickerItem.stickerCategoryId == "custom") {
                    setThumbnailHorizontalPadding(0)
                    setThumbnailVerticalPadding(0)
                    setViewOutlineRadius(0)
                }
                // The id tag is written before the decode starts, so a later bind of this holder
                // overwrites it and the stale result fails the check below.
                setTag(R.id.picture_editor_sticker_item_view_id, stickerItem.id)

                // The decode runs off the main thread and is cancelled with lifecycleScope; the
                // view update must go back through the UI dispatcher.
                lifecycleScope.launch(Dispatchers.CPU) {
                    val stickerItemPath = decodeStickerItemBitmap(stickerItem)
                    withContext(Dispatchers.UI) {
                        // Skip if the view has been rebound to another item meanwhile
                        if (getTag(R.id.picture_editor_sticker_item_view_id) == stickerItem.id) {
                            setThumbnailFilePathAndThumbnail(stickerItemPath.first, stickerItemPath.second)
                            // The entry item named "sticker-enter-custom" gets a different
                            // talkback string from every other sticker.
                            contentDescription = if (stickerItem.name == "sticker-enter-custom") {
                                getStickIconView()?.context?.getString(
                                    com.oplus.gallery.basebiz.R.string.talkback_new_editor_picture
                                )
                            } else {
                                getStickIconView()?.context?.getString(
                                    com.oplus.gallery.basebiz.R.string.talkback_common_custom_editor_picture
                                )
                            }
                        }
                    }
                }
                // These resets run at once on each bind, before the asynchronous thumbnail
                // arrives, so a recycled view never keeps the red point, selection or download
                // state of its previous item.
                showRedPoint(false)
                isSelected = false
                view.setSelectedState(2)
                setDownloadState(StickerIconView.DownloadState.DOWNLOADED)
                itemView.setOnClickListener {
                    onItemClickListener.onItemClick(stickerItem, "sticker")
                }
            }
        }

        fun getStickIconView(): StickerIconView? {
            return stickerIconView
        }

        fun getView(): StickerItemAnimRelativeLayout {
            return view
        }
    }

    /**
     * Rows count as the same when their ids match; contents are compared with the item's equals,
     * so any change it sees triggers a rebind.
     */
    object StickerDiffCallback : DiffUtil.ItemCallback<StickerItem>() {
        override fun areItemsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean {
            return oldItem == newItem
        }
    }
}
