/*
 * Drives the group-photo optimization toolbar. It builds view holders whose border shows only when
 * selected, and it toggles an item's selected state on click and reports the change to the
 * listener. Each row is drawn with a background, icon and text color chosen from the item's
 * selected, enabled and selectable flags. Colors and drawables are resolved once from mContext at
 * construction. setItemEnable and updateFaceUltraButtonGrayOut change only item data, which
 * bindData reflects when a row is next bound.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * 合影优化工具栏适配器
 */
internal class GroupPhotoMenuAdapter(context: Context?, mMenuItemList: List<EditorMenuItemViewData?>?) :
    EditorMenuAdapter<EditorMenuItemViewData>(context, mMenuItemList) {

    /**
     * The border stroke color's alpha scaled to 0..1, for example alpha 128 gives about 0.502; it
     * becomes the holder's selected alpha.
     */
    private val selectedAlpha: Float =
        (Color.alpha(mContext.getColor(R.color.base_editor_menu_item_out_border_stroke_color)).toFloat()) / 255.0f

    private val maskColor = mContext.getColor(R.color.base_editor_menu_item_mask)
    private val enableColor =
        mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_group_photo_enable_color)
    private val disableColor =
        mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_group_photo_disable_color)
    private val cannotSelectBackgroundColor =
        mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_group_photo_item_background_color_cannot_select)
    private val iconShadowColor = mContext.getColor(R.color.picture_editor_group_photo_icon_shadow_color)
    private val roundBoardColor = mContext.getColor(R.color.picture_editor_group_photo_round_board_color)
    private val selectBackground =
        mContext.getDrawable(com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_group_photo_select_background)
    private val selectDisableBackground =
        mContext.getDrawable(com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_group_photo_select_disable_background)

    /**
     * Kept as a resource id because bindData passes it to setIconResource for items that cannot be
     * selected.
     */
    private val subtractDisabledIcon =
        com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_group_photo_subtract_can_not_kick

    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val viewHolder = EditorMenuItemBorderAnimViewHolder(
            itemView,
            EditorMenuItemBorderAnimation(),
            EditorPressAnimation()
        )
        setSupportPressAnim(viewHolder)
        viewHolder.isSelectedAnimEnable = true
        viewHolder.setSelectedAnimView(viewHolder)
        // Disabled and unselected alphas are zero, so the border appears only on selected items.
        viewHolder.setDisableAlpha(0.0F)
        viewHolder.setUnselectedAlpha(0.0F)
        viewHolder.setSelectedAlpha(selectedAlpha)
        return viewHolder
    }

    override fun itemClickEvent(view: View?, position: Int, viewType: Int) {
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        if (!isInRange(mData, position)) {
            return
        }
        val menuItemViewData = mData[position]
        if (menuItemViewData != null) {
            // The click is reported before the selectable check, so unselectable items still reach
            // onItemClick but are never toggled.
            mItemClickListener?.onItemClick(view, position, menuItemViewData)
            if (!menuItemViewData.isSelectable) {
                return
            }
            // The order is toggle, redraw the row, then report onItemSelected or onItemUnselected
            // to match the new state.
            menuItemViewData.isSelected = !menuItemViewData.isSelected
            updateItemView(position)
            GLog.d(TAG) {
                "[itemClickEvent] click item, item position=$position. selected=${menuItemViewData.isSelected}."
            }
            if (menuItemViewData.isSelected) {
                mItemClickListener?.onItemSelected(view, position, menuItemViewData)
            } else {
                mItemClickListener?.onItemUnselected(view, position, menuItemViewData)
            }
        }
    }

    /**
     * 设置所有菜单项是否可用
     */
    fun setItemEnable(enable: Boolean) {
        // Changes only the data flags; null entries are skipped and no row is redrawn here.
        getData().forEach {
            it?.isEnable = enable
        }
    }

    /**
     * 更新人像超分按钮点击状态
     */
    fun updateFaceUltraButtonGrayOut(disable: Boolean) {
        // The flag only chooses which position is looked up; in both cases the item found, if any,
        // is marked unselectable, which bindData draws with the cannot-select icon, background and
        // disabled text color.
        val data = getMenuData(
            if (disable) GPOptimizationOption.OPTION_RESOLUTION.pos else 0
        )
        data?.isSelectable = false
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        super.bindData(viewHolder, position, item)
        val itemView = getMenuItemView(viewHolder)
        val textView = getNameTextView(viewHolder)
        textView.apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // A repeat limit of -1 scrolls the marquee without end, and the TextView must be
            // selected for the marquee to run.
            marqueeRepeatLimit = -1
            isSelected = true
            setText(item.textId)
        }

        itemView.apply {
            isDrawBorder = true
            forceDrawIconShadow = true
            selectedDrawFlag = 275
            rounderBorderColor = roundBoardColor
            defaultShadowColor = iconShadowColor
        }
        // Text color follows the view's enabled state, while the backgrounds below follow the
        // item's isEnable flag.
        var textColor = if (itemView.isEnabled) enableColor else disableColor
        // A selected item gets a drawable background, in an enabled or disabled variant; an
        // unselected item gets a plain color, the mask when enabled and the cannot-select color
        // otherwise.
        if (item.isSelected) {
            if (item.isEnable) {
                itemView.itemBackgroundDrawable = selectBackground
            } else {
                itemView.itemBackgroundDrawable = selectDisableBackground
            }
        } else if (item.isEnable) {
            itemView.itemBackgroundColor = maskColor
        } else {
            itemView.itemBackgroundColor = cannotSelectBackgroundColor
        }

        // This runs last, so it overrides the choices above: an unselectable item gets the
        // cannot-select icon, background color and disabled text color whatever its other flags.
        if (!item.isSelectable) {
            itemView.setIconResource(subtractDisabledIcon)
            itemView.itemBackgroundColor = cannotSelectBackgroundColor
            textColor = disableColor
        }
        textView.setTextColor(textColor)
    }

    companion object {
        private const val TAG = "GroupPhotoMenuAdapter"
    }
}
