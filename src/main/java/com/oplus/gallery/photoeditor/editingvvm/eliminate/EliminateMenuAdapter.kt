/*
 * Configures the eliminate feature's menu on top of the shared editor menu adapter. Each holder
 * gets a border animation and a press animation, and binding recolours the outer border and the
 * label by the item's enabled state. The four colors are read from mContext once, when the adapter
 * is constructed, and every holder shares them.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.content.Context
import android.graphics.Color
import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class EliminateMenuAdapter(
    context: Context?,
    list: List<EditorMenuItemViewData>?,
) : EditorMenuAdapter<EditorMenuItemViewData>(context, list) {

    /**
     * Alpha channel of the border stroke color scaled from 0–255 to 0–1, so an alpha of 204 gives
     * 0.8.
     */
    private val selectedAlpha = (Color.alpha(mContext.getColor(R.color.base_editor_menu_item_out_border_stroke_color))) / 255f
    private val menuItemMaskColor = mContext.getColor(R.color.base_editor_menu_item_mask)
    private val enableColor = mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_eliminate_enable_color)
    private val disableColor = mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_eliminate_disable_color)

    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val editorMenuItemBorderAnimViewHolder = EditorMenuItemBorderAnimViewHolder(
            itemView,
            EditorMenuItemBorderAnimation(),
            EditorPressAnimation()
        )
        setSupportPressAnim(editorMenuItemBorderAnimViewHolder)
        editorMenuItemBorderAnimViewHolder.isSelectedAnimEnable = true
        editorMenuItemBorderAnimViewHolder.setSelectedAnimView(editorMenuItemBorderAnimViewHolder)
        // Disabled and unselected states hide the outer border entirely, so it shows only on a
        // selected item, at selectedAlpha.
        editorMenuItemBorderAnimViewHolder.setDisableAlpha(0f)
        editorMenuItemBorderAnimViewHolder.setUnselectedAlpha(0f)
        editorMenuItemBorderAnimViewHolder.setSelectedAlpha(selectedAlpha)
        // The view may be null here, and the press listener below captures this same reference.
        val menuItemView = getMenuItemView(editorMenuItemBorderAnimViewHolder)
        if (menuItemView != null) {
            menuItemView.forceDrawOutBorder = true
        }
        editorMenuItemBorderAnimViewHolder.setPressAnimListener(object : AnimationUpdateListener {
            override fun onUpdateProgress(dragProgress: Float) {
                // A mask color of 0 turns the press tint off; otherwise the background color is
                // recomputed from the press progress and the mask color.
                if (menuItemMaskColor != 0 && menuItemView != null) {
                    menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(
                        dragProgress,
                        menuItemMaskColor
                    )
                }
            }
        })
        return editorMenuItemBorderAnimViewHolder
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        // Base binding runs first, so the values set below override whatever it set.
        super.bindData(viewHolder, position, item)
        val menuItemView = getMenuItemView(viewHolder)
        menuItemView.selectedDrawFlag = 119
        viewHolder.setViewSelectedState(
            if (menuItemView.isSelected) 1 else 2
        )
        val enable = menuItemView.isEnabled
        // One color serves both the border and the label, chosen by whether the view is enabled.
        val strokeColor = if (enable) enableColor else disableColor
        // The border color is left alone while an out-border animation runs. The cast is evaluated
        // only for selected items and holds because createViewHolder here always builds this
        // holder type.
        if (item.isSelected && !(viewHolder as EditorMenuItemBorderAnimViewHolder).isOutBorderAnimationRunning()) {
            menuItemView.outBorderStrokeColor = strokeColor
        }
        // The label is recoloured on every bind, whether the item is selected or not.
        getNameTextView(viewHolder).setTextColor(strokeColor)
    }
}
