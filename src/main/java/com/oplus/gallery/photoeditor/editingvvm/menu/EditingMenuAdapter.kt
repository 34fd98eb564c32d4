/*
 * Binds photo-editor menu items into one shared preview layout and colors each item by its status
 * and selection. createViewHolder builds a holder with alpha and press animations and the disable
 * alpha. bindData runs after the base binding. It chooses between the corner badge and the red
 * dot, then sets the text and background for the loading, installing or other status. Next it
 * installs a press listener that fades the background color. Last, it sets the holder's selected
 * state from the disable style. The colors and the alpha are read from resources once, when the
 * adapter is built.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.CornerTipType
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.basebiz.R as BasebizR

open class EditingMenuAdapter(context: Context, data: List<EditorMenuItemViewData>) :
    EditorMenuAdapter<EditorMenuItemViewData>(context, data) {
    /**
     * These values are resolved once from mContext and reused by every bindData call and every
     * press listener.
     */
    private val menuBackgroundColor = mContext.getColor(R.color.picture3d_preview_menu_background_color)
    private val menuTextColor = mContext.getColor(R.color.picture3d_preview_menu_text_color)
    private val selectedBorderColor = mContext.getColor(BasebizR.color.base_editor_menu_out_border_color_blue)
    private val downloadingColor = mContext.getColor(BasebizR.color.base_editor_menu_item_downloading_color)
    private val disableAlpha: Float = mContext.resources.getFloat(BasebizR.dimen.base_editor_menu_state_disable_alpha)

    /**
     * Every position uses the same layout, so the position argument has no effect.
     */
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_menu_item_preview_layout
    }

    override fun createViewHolder(
        itemView: View,
        position: Int,
    ): BaseRecycleViewHolder {
        // Each holder gets new animation instances and the disable alpha read from resources at
        // construction.
        return EditorViewAlphaAnimViewHolder(itemView, EditorViewAlphaAnimation(), EditorPressAnimation()).also {
            setSupportPressAnim(it)
            it.setSelectedAnimView(it)
            it.setDisableAlpha(disableAlpha)
        }
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        super.bindData(viewHolder, position, item)
        // The red dot uses a safe cast, so any other view type yields null and the red dot is
        // skipped. The corner marker uses a plain cast, so a view of another type would throw
        // ClassCastException.
        val itemRedDot: COUIHintRedDot? = viewHolder.findViewById(R.id.item_red_dot) as? COUIHintRedDot
        val cornerTips = viewHolder.findViewById(R.id.item_corner_marker) as ImageView?

        if (cornerTips != null) {
            // The top tip wins: while it shows, the red dot is hidden even if isCornerTipsShow is
            // true.
            if (item.isIconTopTipsShow) {
                cornerTips.visibility = View.VISIBLE
                itemRedDot?.visibility = View.INVISIBLE
                // Any corner tip type besides these two hides the marker again, so the item shows
                // neither a badge nor a dot.
                when (item.cornerTipType) {
                    CornerTipType.BATE -> cornerTips.setBackgroundResource(BasebizR.drawable.common_icon_bate_tips)
                    CornerTipType.SPRING_FESTIVAL -> cornerTips.setBackgroundResource(BasebizR.drawable.common_spring_festival_icon_tips)
                    else -> cornerTips.visibility = View.INVISIBLE
                }
            } else {
                itemRedDot?.visibility = if (item.isCornerTipsShow) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                cornerTips.visibility = View.INVISIBLE
            }
        }

        val menuItemView: EditorMenuItemView? = getMenuItemView(viewHolder)
        val nameTextView: TextView? = getNameTextView(viewHolder)
        // Returning here also skips the press listener and the selected state set below.
        if (menuItemView == null || nameTextView == null) {
            GLog.e(TAG, "bindData view is null, menuItemView:" + menuItemView + ", nameTextView:" + nameTextView)
            return
        }

        // 设置名字颜色
        nameTextView.setTextColor(menuTextColor)
        // Border drawing is reset on every bind, so a recycled view does not keep a border from an
        // earlier item.
        menuItemView.isDrawBorder = false

        when (val status = item.status) {
            ItemStatus.LOADING -> {
                // The loading state uses a different draw flag value than every other status.
                menuItemView.normalDrawFlag = 137
                // loadProgress is treated as a fraction. For example, 0.456 becomes 45 percent,
                // because toInt truncates.
                nameTextView.text =
                    mContext.getString(
                        BasebizR.string.common_downloading_progress,
                        (item.loadProgress * 100).toInt()
                    )
                menuItemView.itemBackgroundColor = downloadingColor
                menuItemView.progress = item.loadProgress
            }
            else -> {
                menuItemView.normalDrawFlag = 11
                // Here isSelected alone picks the blue color, while the press listener below also
                // requires isSelectable.
                menuItemView.itemBackgroundColor = (
                    if (item.isSelected) {
                        selectedBorderColor
                    } else {
                        menuBackgroundColor
                    }
                )

                // Statuses other than LOADING and INSTALLING leave the text unchanged, since this
                // method does not set it.
                if (status == ItemStatus.INSTALLING) {
                    nameTextView.setText(BasebizR.string.common_installing)
                }
            }
        }

        (viewHolder as? IPressAnimation)?.setPressAnimListener(
            object : AnimationUpdateListener {
                override fun onUpdateProgress(f: Float) {
                    // The status is read from the captured item on each callback, so a loading
                    // item keeps its downloading color during a press.
                    if (item.status == ItemStatus.LOADING) {
                        GLog.d(TAG, "[setPressAnimListener] unnecessary updateProgress because status is loading")
                        return
                    }
                    if (item.isSelectable && item.isSelected) {
                        // The animation fraction f is blended into the base color that matches the
                        // selection state.
                        menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(f, selectedBorderColor)
                    } else {
                        menuItemView.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(f, menuBackgroundColor)
                    }
                }
            }
        )

        // This runs last, after colors and listeners are set. Disable style passes 3 and all other
        // items pass 1.
        if (item.isDisableStyle) {
            viewHolder.setViewSelectedState(3)
        } else {
            viewHolder.setViewSelectedState(1)
        }
    }

    companion object {
        private const val TAG = "EditingMenuAdapter"
    }
}
