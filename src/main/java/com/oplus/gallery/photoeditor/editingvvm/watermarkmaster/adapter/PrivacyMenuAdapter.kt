/*
 * Supplies a selectable menu list whose items show an outer border and a pressed overlay.
 * createViewHolder builds each holder once with border and press animations, fixes the border
 * alpha for each state and links press progress to a background tint. bindData runs on each bind
 * after the base adapter, sets the selection state and picks the enable or disable color for the
 * stroke and the label. The four color values are read from resources when the adapter is
 * constructed.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

internal class PrivacyMenuAdapter(context: Context?, list: List<EditorMenuItemViewData>?) :
    EditorMenuAdapter<EditorMenuItemViewData>(context, list) {

    // 描边白色的透明度
    private val outBorderAlpha =
        Color.alpha(mContext.getColor(R.color.base_editor_menu_item_out_border_stroke_color)) * 1.0f / 255

    // 按压态,蒙版颜色
    private val maskColor =
        mContext.getColor(R.color.base_editor_menu_item_mask)

    // 可用状态下,和未选的描边颜色
    private val enableColor =
        mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_privacy_watermark_item_enable_color)

    // 禁用状态下,和未选的描边颜色
    private val disableColor =
        mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_privacy_watermark_item_disable_color)

    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val viewHolder = EditorMenuItemBorderAnimViewHolder(
            itemView,
            EditorMenuItemBorderAnimation(),
            EditorPressAnimation()
        )
        viewHolder.also {
            setSupportPressAnim(it)
            it.setSelectedAnimEnable(true)
            it.setSelectedAnimView(it)
            it.setDisableAlpha(0.0F)
            it.setUnselectedAlpha(0.0F)
            // Only the selected state shows a border: disabled and unselected alpha are 0, while
            // selected uses the stroke color's alpha scaled to 0..1, so an alpha of 204 gives 0.8.
            it.setSelectedAlpha(outBorderAlpha)
            val menuItemView: EditorMenuItemView? = getMenuItemView(it)
            // The view is looked up once here, and the press listener below keeps this same
            // reference.
            menuItemView?.forceDrawOutBorder = true
            it.setPressAnimListener(object : AnimationUpdateListener {
                override fun onUpdateProgress(progress: Float) {
                    // A mask color of 0 is skipped; otherwise each progress step sets the
                    // background to the mask color at an alpha derived from that progress.
                    if (menuItemView != null && maskColor != 0) {
                        menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, maskColor)
                    }
                }
            })
        }
        return viewHolder
    }

    override fun bindData(
        viewHolder: BaseRecycleViewHolder,
        position: Int,
        item: EditorMenuItemViewData
    ) {
        // The base binding runs before the view's selection and enabled state are read below.
        super.bindData(viewHolder, position, item)
        val menuItemView = getMenuItemView(viewHolder)
        menuItemView.selectedDrawFlag = 119
        // 1: selected, 2: unselected
        viewHolder.setViewSelectedState(if (menuItemView.isSelected) 1 else 2)
        val color = if (menuItemView.isEnabled) enableColor else disableColor
        // The cast holds for holders built by createViewHolder; while the out-border animation
        // runs, the stroke color is left as is, and unselected items are not recolored here.
        if (item.isSelected && !(viewHolder as EditorMenuItemBorderAnimViewHolder).isOutBorderAnimationRunning()) {
            menuItemView.outBorderStrokeColor = color
        }
        // The label takes the same enable or disable color whether or not the item is selected.
        getNameTextView(viewHolder).setTextColor(color)
    }
}
