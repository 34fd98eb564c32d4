/*
 * Supplies the adjustment editor menu with its views and paints each item's state. Position 0 gets
 * a colour-and-icon animated holder and every other position an alpha animated holder, and
 * orientation value 1 picks the vertical layout for either kind. bindData runs the base binding
 * first and then applies draw flags, progress drawing, colours and a numeric selected state. The
 * state depends on the shared adjustUIBean.itemPosition and on itemClickedFrom, which is written
 * from outside and cleared once the item at itemPosition has been bound.
 */
package com.oplus.gallery.photoeditor.editingvvm.adjustment

import android.content.Context
import android.graphics.Paint
import android.view.View

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAndIconAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class AdjustmentMenuAdapter(context: Context, menuItemListData: List<EditorMenuItemViewData>, private val adjustUIBean: AdjustUIBean) :
    EditorMenuAdapter<EditorMenuItemViewData>(context, menuItemListData) {

    private val disableAlpha = context.resources.getFloat(R.dimen.base_editor_menu_state_disable_alpha)
    /**
     * Unselected items read the same alpha resource as disabled ones, so the two states look alike
     * in the alpha holders.
     */
    private val unselectedAlpha = context.resources.getFloat(R.dimen.base_editor_menu_state_disable_alpha)
    private val selectedAlpha = context.resources.getFloat(R.dimen.base_editor_menu_state_default_alpha)

    /**
     * selectedSpeColor and selectedItemColor resolve to the same colour resource, as do
     * disableColor and unselectedItemColor.
     */
    private val selectedSpeColor = context.resources.getColor(R.color.adjust_editor_menu_item_mask, null)
    private val disableColor = context.resources.getColor(R.color.adjust_editor_menu_item_normal_mask, null)

    private val selectedItemColor = context.resources.getColor(R.color.adjust_editor_menu_item_mask, null)
    private val unselectedItemColor = context.resources.getColor(R.color.adjust_editor_menu_item_normal_mask, null)
    private val disableIconColor = context.resources.getColor(R.color.adjust_auto_enhance_state_off, null)
    private val selectedIconColor = context.resources.getColor(R.color.adjust_auto_enhance_state_on, null)
    private val selectedProgressUndoneColor = context.resources.getColor(
        R.color.adjust_editor_menu_item_progress_undone_color,
        null
    )
    private val progressUndoneColor = context.resources.getColor(R.color.adjust_editor_menu_item_normal_progress_undone_color, null)

    private val selectedBorderColor = context.resources.getColor(
        com.oplus.gallery.photoeditor.R.color.picture3d_editor_menu_bounder_color,
        null
    )
    private val textColor = context.resources.getColor(R.color.base_editor_menu_item_text_color, null)

    /**
     * store from where clicked the item of the editor menu
     */
    var itemClickedFrom: Int = -1

    /**
     * The view type decides the holder class, and every theme value is pushed into the holder once
     * here rather than on each bind.
     */
    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM,
            VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM_FIRST -> {
                EditorColorAndIconAnimViewHolder(itemView, EditorColorAndIconAnimation(), EditorPressAnimation()).apply {
                    setSupportPressAnim(this)
                    setSelectedAnimEnable(true)
                    setSelectedIconAnimView(this)
                    setSelectedSpeColor(selectedSpeColor)
                    setDisableColor(disableColor)
                    // The unselected frame and icon colours reuse the disabled colours, so an
                    // unselected first item is drawn like a disabled one.
                    setUnselectedColor(disableColor)
                    setSelectedColor(selectedBorderColor)
                    setDisableIconColor(disableIconColor)
                    setUnselectedIconColor(disableIconColor)
                    setSelectedIconColor(selectedIconColor)
                }
            }

            else -> {
                EditorViewAlphaAnimViewHolder(itemView, EditorViewAlphaAnimation(), EditorPressAnimation()).apply {
                    // Alpha Animation
                    setSupportPressAnim(this)
                    setSelectedAnimEnable(true)
                    setSelectedAnimView(this)
                    this.setDisableAlpha(disableAlpha)
                    this.setUnselectedAlpha(unselectedAlpha)
                    this.setSelectedAlpha(selectedAlpha)
                }
            }
        }
        return holder
    }

    /**
     * Only the two _FIRST types, which getItemViewType returns when orientation is 1, get the
     * vertical layout.
     */
    override fun getItemLayoutId(viewType: Int): Int = when (viewType) {
        VIEW_TYPE_ITEM_VERTICAL_ALPHA_ANIM_FIRST,
        VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM_FIRST -> {
            R.layout.base_editor_menu_adjust_item_layout_vertical
        }

        else -> {
            R.layout.base_editor_menu_adjust_item_layout
        }
    }

    /**
     * With orientation 1, position 0 maps to 2 (vertical layout, colour holder) and position 3
     * maps to 0 (vertical layout, alpha holder). With any other orientation they map to 3 and 1,
     * which use the regular layout.
     */
    override fun getItemViewType(position: Int): Int {
        val isVerticalOrientation = orientation == 1
        return if (position == 0) {
            if (isVerticalOrientation) {
                VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM_FIRST
            } else {
                VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM
            }
        } else {
            if (isVerticalOrientation) {
                VIEW_TYPE_ITEM_VERTICAL_ALPHA_ANIM_FIRST
            } else {
                VIEW_TYPE_ITEM_VERTICAL_ALPHA_ANIM
            }
        }
    }

    override fun bindData(holder: BaseRecycleViewHolder?, position: Int, data: EditorMenuItemViewData?) {
        // The base binding runs first, so the values below override whatever it set on the same
        // menu item view.
        super.bindData(holder, position, data)
        val menuItemView = getMenuItemView(holder)
        menuItemView.normalDrawFlag = 131
        menuItemView.selectedDrawFlag = 147
        menuItemView.isDrawBackgroundColor = true
        // The auto-adjust entry is drawn as a toggle icon with no progress arc, and every other
        // entry is drawn as a progress dial.
        if (data?.viewId == com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_adjust_auto_adjust) {
            (holder as? EditorColorAndIconAnimViewHolder)?.enableIconColorAnim(data.isIconColorAnimEnable)
            holder?.run {
                // A disabled-style auto item gets state 4 when it sits at
                // adjustUIBean.itemPosition and 2 elsewhere, and an enabled one always gets 1.
                val state = if (data.isDisableStyle) {
                    if (adjustUIBean.itemPosition == position) {
                        4
                    } else {
                        2
                    }
                } else {
                    1
                }
                this.setViewSelectedState(state)
            }
            menuItemView.isDrawProgress = false
            // The icon follows the same disabled-style flag, so the selector drawable is shown
            // when disabled and the fixed on-state drawable when enabled.
            val autoOptimizeIconId = if (data.isDisableStyle) {
                com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_adjustment_auto_enhance_selector
            } else {
                com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_adjustment_auto_enhance_state_on
            }
            menuItemView.setIconResource(autoOptimizeIconId)
        } else {
            // These colours read isSelected as it stands after the base binding, so they must stay
            // below the super call.
            menuItemView.itemBackgroundColor = (
                if (menuItemView.isSelected) {
                    selectedItemColor
                } else {
                    unselectedItemColor
                }
            )
            menuItemView.progressUndoneColor = (
                if (menuItemView.isSelected) {
                    selectedProgressUndoneColor
                } else {
                    progressUndoneColor
                }
            )
            menuItemView.isDrawProgress = true
            menuItemView.isDrawZeroProgress = false
            menuItemView.progressPaintCap = Paint.Cap.ROUND
            menuItemView.setTextColor(textColor)
            holder?.run {
                // true when there is no data or the item is in disable style
                val b = data?.isDisableStyle != false
                if (b) {
                    // For example, with itemPosition 2, binding position 2 while itemClickedFrom
                    // is 2 gives state 2. Any other position or click source gives state 3.
                    val state = if ((adjustUIBean.itemPosition == position) && (itemClickedFrom == 2)) {
                        2
                    } else {
                        3
                    }
                    this.setViewSelectedState(state)
                } else {
                    this.setViewSelectedState(1)
                }
            }
        }
        // Clearing the click source after the item at itemPosition binds means the next rebind of
        // that item falls back to state 3 unless the caller sets itemClickedFrom again.
        if (adjustUIBean.itemPosition == position) {
            itemClickedFrom = -1
        }
    }

    /**
     * Even codes are the _FIRST types that getItemLayoutId maps to the vertical layout, and codes
     * 2 and 3 get the colour-and-icon holder.
     */
    companion object {
        private const val VIEW_TYPE_ITEM_VERTICAL_ALPHA_ANIM = 1
        private const val VIEW_TYPE_ITEM_VERTICAL_ALPHA_ANIM_FIRST = 0
        private const val VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM = 3
        private const val VIEW_TYPE_ITEM_VERTICAL_COLOR_AND_ICON_ANIM_FIRST = 2
    }
}
