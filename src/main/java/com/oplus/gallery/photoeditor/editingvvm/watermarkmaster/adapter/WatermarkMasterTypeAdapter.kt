/*
 * Adapts the watermark master type list: every item uses one layout and gets its own background
 * animation holder, then is bound as an icon or as text. The item at position 0 and the Hasselblad
 * text item are drawn as icons; every other item shows only its text. Items are matched by viewId.
 * addItem and removeItem change the list in place and notify the RecyclerView. selectById turns an
 * id into an index for select, which ignores the current selection. Click positions arrive one
 * above the data index, so itemClickEvent shifts them before use.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkStyleAdapter
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

class WatermarkMasterTypeAdapter(val context: Context, data: List<EditorMenuItemViewData>) :
    BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {

    // 选中后的字体
    private val selectTextColor by lazy {
        mContext.getColor(R.color.picture3d_editor_watermark_master_type_item_select_text_color)
    }

    // 没有选中的字体
    private val unselectTextColor by lazy {
        mContext.getColor(R.color.picture3d_editor_watermark_master_type_item_unselect_text_color)
    }

    // 选中后的背景
    private val selectBackColor by lazy {
        mContext.getColor(R.color.picture3d_editor_watermark_master_type_item_select_back_color)
    }

    /**
     * Icons for position 0 (selected and unselected) and for the three Hasselblad states; each is
     * loaded lazily on first use, then reused by every bind.
     */
    private val noneSelectDrawable by lazy {
        AppCompatResources.getDrawable(
            mContext,
            R.drawable.ic_watermark_master_type_none_select
        )
    }

    private val noneUnselectDrawable by lazy {
        AppCompatResources.getDrawable(
            mContext,
            R.drawable.ic_watermark_master_type_none_unselect
        )
    }

    private val hasselSelectedDrawable by lazy {
        AppCompatResources.getDrawable(
            mContext,
            R.drawable.ic_camera_watermark_hassel_text_selected
        )
    }

    private val hasselUnselectedDrawable by lazy {
        AppCompatResources.getDrawable(
            mContext,
            R.drawable.ic_camera_watermark_hassel_text_unselected
        )
    }

    private val hasselUnselectableDrawable by lazy {
        AppCompatResources.getDrawable(
            mContext,
            R.drawable.ic_camera_watermark_hassel_text_unselectable
        )
    }

    fun addItem(item: EditorMenuItemViewData, index: Int? = null) {
        // An item whose viewId is already present is ignored, so repeated adds of the same id
        // leave the list unchanged.
        if (data.firstOrNull { it.viewId == item.viewId } != null) {
            return
        }
        if (index == null) {
            data.add(item)
        } else {
            data.add(index, item)
        }
        // lastIndex is read after the add, so an append reports the new item's slot; with 3 items
        // and no index, the item goes to 3 and 3 is notified.
        val lastIndex = index ?: data.lastIndex
        notifyItemInserted(lastIndex)
    }

    /**
     * Each holder gets its own animation object loaded with the select and unselect shapes, so
     * holders never share animation state.
     */
    override fun createViewHolder(itemView: View, position: Int): BaseRecycleViewHolder {
        val animation = WatermarkStyleAdapter.WatermarkStyleSelectableAnimation().apply {
            selectedDrawableNormal = AppCompatResources.getDrawable(
                mContext,
                R.drawable.picture3d_editor_watermark_master_type_item_select_shape
            )
            backgroundDrawable = AppCompatResources.getDrawable(
                mContext,
                R.drawable.picture3d_editor_watermark_master_type_item_unselect_shape
            )
        }
        val basicItemHolder = object : EditorAnimViewHolder(itemView, animation) {
            // Only Drawable values from the animation are applied, and they become the whole item
            // background.
            override fun updateAnimValue(value: Any) {
                (value as? Drawable)?.let {
                    itemView.background = it
                }
            }
        }
        basicItemHolder.isSelectedAnimEnable = false
        basicItemHolder.setSelectedAnimView(basicItemHolder)
        return basicItemHolder
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_type_watermark_master_item_layout
    }

    override fun itemClickEvent(view: View?, position: Int, clickId: Int) {
        // Click positions are one above data indices; a click at position 3 addresses data item 2.
        val itemPosition = position - 1
        if (itemPosition == selectedPosition) {
            // Clicking the selected item again skips base selection handling and goes straight to
            // the listener with that item.
            mItemClickListener?.onItemClick(view, itemPosition, mData[itemPosition])
        } else {
            super.itemClickEvent(view, itemPosition, clickId)
        }
    }

    fun removeItem(item: EditorMenuItemViewData) {
        // index stays -1 when no viewId matches, and the range check below then skips removal;
        // only the first match is removed.
        var index = -1
        data.forEachIndexed { i, viewData ->
            if (index < 0 && viewData.viewId == item.viewId) {
                index = i
            }
        }
        if (index in data.indices) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun select(position: Int) {
        // Reselecting the current position is a no-op, so selectById on the current item triggers
        // nothing.
        if (position == selectedPosition) {
            return
        }
        super.select(position)
    }

    /**
     * 根据Item的ID选中Item
     */
    fun selectById(viewId: Int) {
        // Selects only the first item with the id and stops; an unknown id changes nothing.
        data.forEachIndexed { index, editorMenuItemViewData ->
            if (editorMenuItemViewData.viewId == viewId) {
                select(index)
                return
            }
        }
    }

    override fun bindData(holder: BaseRecycleViewHolder?, position: Int, item: EditorMenuItemViewData) {
        holder?.let { viewHolder ->
            (viewHolder as? EditorAnimViewHolder)?.apply {
                // The item view takes the item's viewId as its own id.
                itemView.id = item.viewId
                val textView = findViewById<SuitableSizeTextView>(R.id.watermark_type_item_view_text)
                val imageView = findViewById<ImageView>(R.id.watermark_type_item_view_image)
                imageView?.apply {
                    // Position 0 always shows the "none" icon chosen by selection state, whatever
                    // its textId.
                    if (position == 0) {
                        textView?.visibility = View.GONE
                        visibility = View.VISIBLE
                        setImageDrawable(
                            if (item.isSelected) noneSelectDrawable else noneUnselectDrawable
                        )
                    } else if (item.textId ==
                        R.string.picture_editor_text_watermark_master_hasselblad
                    ) {
                        textView?.visibility = View.GONE
                        visibility = View.VISIBLE
                        setImageDrawable(
                            if (item.isSelectable && item.isEnable) {
                                if (item.isSelected) {
                                    hasselSelectedDrawable
                                } else {
                                    hasselUnselectedDrawable
                                }
                            } else {
                                hasselUnselectableDrawable
                            }
                        )
                    } else {
                        visibility = View.GONE
                    }
                }
                // Text is set even when the text view is hidden for icon items.
                textView?.text = mContext.getText(item.textId)

                if (item.isSelected) {
                    textView?.setTextColor(selectTextColor)
                    setSelectedState(1)
                } else {
                    textView?.setTextColor(unselectTextColor)
                    setSelectedState(2)
                }

                // Runs after the selection branch, so an unselectable or disabled item always ends
                // in state 5 with its text in the select background color, even if selected.
                if (!item.isSelectable || !item.isEnable) {
                    textView?.setTextColor(selectBackColor)
                    setSelectedState(5)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Press feedback is added to every holder once, when it is created, not on each bind.
        COUIPressFeedbackHelper(holder.itemView, 0).enablePressFeedback(holder.itemView)
        return holder
    }
}
