/*
 * Backs a RecyclerView of GIF thumbnails with a mutable list of PhotoItemViewData. It tracks one
 * selected index and reports selection, deletion, drag and capacity-warning changes through a
 * weakly held listener. Items can be added, deleted, re-synced against a new list or reordered by
 * drag. onItemMove swaps items step by step and records where the drag started. onDragSucceed then
 * moves the selected index to match and resets the drag markers. Each item's isSelected flag has
 * to stay in step with selectedPosition, because selectItem only acts on items that are not yet
 * selected.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorPhotoBorderAnimation
import com.oplus.gallery.business_lib.template.editor.widget.IOrientable
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.helper.TouchHelperAdapter
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData

import java.lang.ref.WeakReference
import java.util.Collections

class PhotoMenuThumbAdapter(
    val context: Context,
    var data: MutableList<PhotoItemViewData>,
    private val mode: Int = 0
) : RecyclerView.Adapter<EditorViewAlphaAnimViewHolder>(), TouchHelperAdapter, IOrientable {
    /**
     * The listener is held weakly, so the adapter does not keep it alive. Once it is collected,
     * every callback is silently skipped.
     */
    private var clickListener: WeakReference<GifEditorItemClickListener>? = null
    internal var anchorPosition = -1
    var selectedPosition = -1
        private set
    /**
     * Stays -1 between drags. Set on the first onItemMove of a drag and reset in onDragSucceed.
     */
    private var dragFromPosition: Int? = -1
    private var dragToPosition: Int? = -1
    private var orientation = Configuration.ORIENTATION_UNDEFINED
    /**
     * In mode 0 this is the list size at first access; in any other mode it is 50.
     */
    private val maxCount by lazy {
        if (mode == 0) data.size else SYNTHESIS_GIF_MAX_CAPACITY
    }

    interface GifEditorItemClickListener {
        fun onItemSelect(position: Int, data: PhotoItemViewData)
        fun deleteItemInfo(position: Int, data: PhotoItemViewData)
        fun dragging()
        fun onDragSucceed(position: Int)
        fun needShowWaringToastWhenClickDelete(need: Boolean)
        fun needShowWaringToastWhenClickAdd(need: Boolean)
    }

    /**
     * With 50 or more items the add warning is on; with 2 or fewer the delete warning is on. For
     * example, 2 items gives add=false and delete=true.
     */
    fun updateToastState() {
        clickListener?.get()?.let {
            it.needShowWaringToastWhenClickAdd(data.size >= SYNTHESIS_GIF_MAX_CAPACITY)
            it.needShowWaringToastWhenClickDelete(data.size <= SYNTHESIS_GIF_MIN_CAPACITY)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addGifSynthesisPhoto(insertData: List<PhotoItemViewData>, newAdd: Boolean) {
        if (newAdd) {
            data.clear()
            selectedPosition = -1
        }
        data.addAll(selectedPosition + 1, insertData)
        notifyDataSetChanged()
        updateToastState()
    }

    /**
     * Does nothing if the target can't be selected or is already flagged selected. Otherwise it
     * clears the old selection's flag and redraws both rows, then reports the new selection.
     */
    internal fun selectItem(position: Int, selectedData: PhotoItemViewData) {
        if (selectedData.isSelectable && !selectedData.isSelected) {
            if (selectedPosition != -1 && selectedPosition < data.size) {
                val selectedHolder = data[selectedPosition]
                if (selectedHolder.isSelected && selectedHolder.isSelectable) {
                    selectedHolder.isSelected = false
                    notifyItemChanged(selectedPosition)
                }
            }
            selectedData.isSelected = true
            selectedPosition = position
            notifyItemChanged(position)
            clickListener?.get()?.onItemSelect(selectedPosition, data[selectedPosition])
        }
    }

    fun setGifEditorItemClickListener(listener: GifEditorItemClickListener) {
        clickListener = WeakReference(listener)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorViewAlphaAnimViewHolder {
        // The views are inflated with the adapter's own context, not the parent's.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.picture_gif_editor_thumbnail_list_item, parent, false
        )
        val imageView = itemView.findViewById<ImageView>(R.id.editor_image)
        val adapter = EditorPhotoBorderAnimation()
        val viewHolder = object : EditorViewAlphaAnimViewHolder(itemView, adapter, null) {
            // The animator hands over an Int alpha, which is applied to the thumbnail's foreground
            // drawable.
            override fun updateAnimValue(valueAnimator: Any) {
                if (valueAnimator is Int) {
                    imageView.foreground?.alpha = valueAnimator
                }
            }
        }
        val foreground = context.getDrawable(R.drawable.picture_gif_editor_thumbnail_list_item_foreground)
        if (foreground != null && imageView != null) {
            // Only the alpha channel of the theme's primary colour is kept. The selected alpha is
            // that value over 255: 255 gives 1.0, 128 gives about 0.5. Unselected and disabled
            // rows hide the foreground at alpha 0.
            val baseColor = Color.alpha(
                COUIThemeUtils.getThemeAttrColor(
                    imageView.context,
                    com.oplus.gallery.foundation.ui.R.attr.gColorPrimary
                )
            )
            foreground.alpha = baseColor
            imageView.foreground = foreground
            viewHolder.setSelectedAnimEnable(true)
            viewHolder.setSelectedAnimView(viewHolder)
            viewHolder.setUnselectedAlpha(0.0f)
            viewHolder.setDisableAlpha(0.0f)
            viewHolder.setSelectedAlpha(1.0f * baseColor / 255)
        }
        viewHolder.itemView.setOnClickListener {
            // layoutPosition is read at click time, because the holder may have been rebound or
            // moved since it was created.
            val position = viewHolder.layoutPosition
            if (position != RecyclerView.NO_POSITION) {
                selectItem(position, data[position])
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: EditorViewAlphaAnimViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<ImageView>(R.id.editor_image).setImageBitmap(item.bitmap)
        // Selected items pass 1 to the shared state helper and all others pass 2.
        holder.setViewSelectedState(if (item.isSelected) 1 else 2)
    }

    override fun onItemMove(fromViewHolder: RecyclerView.ViewHolder?, toViewHolder: RecyclerView.ViewHolder?) {
        clickListener?.get()?.dragging()
        val fromPosition = fromViewHolder?.adapterPosition
        val toPosition = toViewHolder?.adapterPosition
        dragToPosition = toPosition
        // Only the first move of a drag sets the start position, so a chain of moves 0→1→2 keeps
        // from=0 and to=2.
        if (dragFromPosition == -1) {
            dragFromPosition = fromPosition
        }
        if (fromPosition == null || toPosition == null) {
            return
        }
        if (fromPosition >= data.size || toPosition >= data.size) {
            return
        }
        // Each call swaps two neighbouring positions, which shifts the dragged item one step at a
        // time.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        onItemClear(fromViewHolder)
    }

    /**
     * Positions outside 0..size-1, and any position on an empty list, are ignored.
     */
    fun select(position: Int) {
        if (data.isEmpty()) {
            return
        }
        if (position > data.size - 1) {
            return
        }
        if (position < 0) {
            return
        }
        val selectedData = data[position]
        selectItem(position, selectedData)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearAndRefreshData(refreshData: List<PhotoItemViewData>, newRefresh: Boolean) {
        var selectedNewPosition = 0
        if (newRefresh) {
            data.clear()
            data.addAll(refreshData)
        } else {
            val oldPathList = data.map { it.filePath }
            val newPathList = refreshData.map { it.filePath }
            // Null when there is no selection. indexOf(null) then gives -1, so new items go to the
            // front and the index stays -1.
            val selectedPath = oldPathList.getOrNull(selectedPosition)
            val addPathList: MutableList<PhotoItemViewData> = mutableListOf()
            newPathList.forEachIndexed { index, path ->
                if (!oldPathList.contains(path)) {
                    addPathList.add(refreshData[index])
                }
            }
            val deletePathList: MutableList<PhotoItemViewData> = mutableListOf()
            oldPathList.forEachIndexed { index, path ->
                if (!newPathList.contains(path)) {
                    deletePathList.add(data[index])
                }
            }
            val deleteFilePathList = deletePathList.map { it.filePath }
            val isDeleteSelected = deleteFilePathList.contains(selectedPath)
            data.removeAll(deletePathList)
            if (!isDeleteSelected) {
                // The index is written directly here. If that item still carries its selected
                // flag, the later select() finds it already selected and sends no callback.
                selectedNewPosition = data.map { it.filePath }.indexOf(selectedPath)
                selectedPosition = selectedNewPosition
                data.addAll(selectedNewPosition + 1, addPathList)
            } else if (data.isNotEmpty()) {
                var insertIndex = -1
                // Find the nearest remaining item before the deleted selection.
                run loop@{
                    // Walks backwards from just before the old selection. For example, with old
                    // [A,B,C], C selected and deleted, and B also deleted, it stops at A.
                    oldPathList.subList(0, selectedPosition).reversed().forEach {
                        if (!deleteFilePathList.contains(it)) {
                            insertIndex = data.map { path -> path.filePath }.indexOf(it)
                            return@loop
                        }
                    }
                }
                // With no kept item before the deleted selection, new items go to the front and
                // index 0 gets selected.
                if (insertIndex == -1) {
                    data.addAll(0, addPathList)
                } else {
                    data.addAll(insertIndex + 1, addPathList)
                    selectedNewPosition = insertIndex
                }
            } else {
                // Everything old was removed, so the list is just the new items and index 0 is
                // selected.
                data.addAll(addPathList)
            }
        }
        notifyDataSetChanged()
        select(selectedNewPosition)
        updateToastState()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteGifSynthesisPhoto() {
        val deletePosition = selectedPosition
        // select() runs while selectedPosition still holds the old index. selectItem only clears
        // the flag there if that item is selected.
        val deleteData = if (deletePosition <= 0) {
            val deleteData = data.removeAt(0)
            notifyDataSetChanged()
            select(0)
            deleteData
        } else {
            val deleteData = data.removeAt(selectedPosition)
            notifyDataSetChanged()
            select(selectedPosition - 1)
            deleteData
        }
        clickListener?.get()?.let {
            updateToastState()
            it.deleteItemInfo(deletePosition, deleteData)
        }
    }

    override fun onItemClear(viewHolder: RecyclerView.ViewHolder?) {}

    /**
     * Shifts the selection by the net move. For example, with 2 selected, a drag from 0 to 3 gives
     * 1, a drag from 4 to 1 gives 3, and a drag from 2 to 0 gives 0.
     */
    override fun onDragSucceed() {
        val selectFrom = dragFromPosition
        val selectTo = dragToPosition
        if (selectFrom != null && selectTo != null) {
            if (selectFrom == selectedPosition) {
                selectedPosition = selectTo
            } else if (selectFrom < selectedPosition) {
                if (selectTo >= selectedPosition) {
                    selectedPosition -= 1
                }
            } else {
                if (selectTo <= selectedPosition) {
                    selectedPosition += 1
                }
            }
        }
        clickListener?.get()?.onDragSucceed(selectedPosition)
        // Resetting to -1 lets the next onItemMove record a fresh start position.
        dragFromPosition = -1
        dragToPosition = -1
    }

    override fun onItemSelect(viewHolder: RecyclerView.ViewHolder?) {
        // Re-reports the current selection if it is still inside the list.
        data.getOrNull(selectedPosition)?.let {
            clickListener?.get()?.onItemSelect(selectedPosition, it)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onViewRecycled(holder: EditorViewAlphaAnimViewHolder) {
        super.onViewRecycled(holder)
        // The holder gets its own recycle hook as well, so any selection animation state can be
        // reset.
        holder.onViewRecycled(holder)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setOrientation(value: Int) {
        // Everything is rebound only when the orientation actually changes.
        if (orientation == value) {
            return
        }
        orientation = value
        notifyDataSetChanged()
    }

    companion object {
        private const val SYNTHESIS_GIF_MAX_CAPACITY = 50
        private const val SYNTHESIS_GIF_MIN_CAPACITY = 2
    }
}
