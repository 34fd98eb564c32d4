/*
 * Binds a list of EditorMenuItemViewData to watermark style chips in a RecyclerView, choosing each
 * chip's typeface, icon and red-dot visibility, text colour and a numeric selection state. Each
 * holder owns a WatermarkStyleSelectableAnimation, which turns a state code into a background
 * drawable and hands it to the holder, whose updateAnimValue sets itemView.background.
 * onCreateViewHolder caches child views and the default typeface once, and bindData reads them on
 * every bind. Clicks are held back while watermarkAnimating is true. Re-clicking the selected item
 * reports straight to the listener instead of selecting it again.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.IAnimObject
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableAnim
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.photoeditor.R

class WatermarkStyleAdapter(val context: Context, data: List<EditorMenuItemViewData>) :
    BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {
    /**
     * Lazy, so the drawable is fetched at most once per adapter, and that one instance goes to
     * every holder that shows a corner tip.
     */
    private val redDotDrawable by lazy {
        mContext.getDrawable(R.drawable.picture3d_edit_privacy_watermark_red_point_shape)
    }

    /**
     * Loaded only when the first button-box item is bound, then reused for all of them.
     */
    private val boldTypeface by lazy {
        mContext.resources.getFont(R.font.source_han_serif_cn_bold)
    }

    private val goldColor by lazy {
        mContext.getColor(R.color.picture3d_spring_festival_words_gold_color)
    }

    private val checkedTextColor by lazy {
        mContext.getColor(R.color.picture3d_editor_chip_checked_text_color)
    }

    private val checkedBgColor by lazy {
        mContext.getColor(R.color.picture3d_editor_chip_checked_bg_color)
    }

    private val disabledTextColor by lazy {
        mContext.getColor(R.color.picture3d_editor_chip_disabled_text_color)
    }

    /**
     * Set from outside the adapter; while true, checkClickEvent returns true without asking the
     * base class.
     */
    var watermarkAnimating: Boolean = false

    override fun checkClickEvent(position: Int): Boolean {
        return if (watermarkAnimating) {
            true
        } else {
            super.checkClickEvent(position)
        }
    }

    /**
     * Each holder gets its own animation object, because it keeps per-holder state and drawable
     * caches. Chinese locales get the special selected background and all others get the en
     * variant.
     */
    override fun createViewHolder(itemView: View, position: Int): BaseRecycleViewHolder {
        val selectableAnim = WatermarkStyleSelectableAnimation()
        if (LocaleUtils.isChinese(mContext)) {
            selectableAnim.selectedDrawableSpecial =
                mContext.getDrawable(R.drawable.picture3d_editor_style_watermark_item_select_special_bg)
        } else {
            selectableAnim.selectedDrawableSpecial =
                mContext.getDrawable(R.drawable.picture3d_editor_style_watermark_item_select_special_en_bg)
        }
        selectableAnim.selectedDrawableNormal =
            mContext.getDrawable(R.drawable.picture3d_editor_style_watermark_item_select_normal_shape)
        selectableAnim.backgroundDrawable =
            mContext.getDrawable(R.drawable.picture3d_editor_style_watermark_item_unselect_normal_shape)
        // 添加选中动画对象
        val holder = WatermarkStyleViewHolder(itemView, selectableAnim)
        // With animation off, setSelectedState takes its immediate branch and swaps the background
        // at once.
        holder.setSelectedAnimEnable(false)
        // The holder must be registered as the anim view; otherwise setSelectedState returns early
        // and no background is ever applied.
        holder.setSelectedAnimView(holder)
        return holder
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_type_watermark_item_layout
    }

    /**
     * Clicking the current selection skips the base handling and passes the item straight to the
     * listener, so callers still get the click.
     */
    override fun itemClickEvent(v: View?, position: Int, positionInVisibleArray: Int) {
        // 如果点击当前已选中的item，直接回调点击事件
        if (position == getSelectedPosition()) {
            mItemClickListener?.onItemClick(v, position, mData[position])
        } else {
            super.itemClickEvent(v, position, positionInVisibleArray)
        }
    }

    /**
     * Re-selecting the current position is a no-op, so no state change or redraw is triggered for
     * it.
     */
    override fun select(position: Int) {
        // 选择当前已选中的position时不做处理
        if (position == getSelectedPosition()) {
            return
        }
        super.select(position)
    }

    /**
     * Scans data in order and selects only the first item whose viewId matches, then returns from
     * the whole function. With no match, the selection stays unchanged.
     */
    fun selectById(watermarkNameId: Int) {
        run {
            data.forEachIndexed { index, editorMenuItemViewData ->
                if (editorMenuItemViewData.viewId == watermarkNameId) {
                    select(index)
                    return
                }
            }
        }
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        // Holders of any other type are left unbound.
        val holder: WatermarkStyleViewHolder = viewHolder as? WatermarkStyleViewHolder ?: return

        // Gives the item view the item's viewId, so it can be found by that id.
        holder.itemView.id = item.viewId

        holder.text?.setText(item.textId)
        // Button-box items show both icons in bold gold text, with state 4 (special background)
        // when selected and state 2 otherwise.
        if (item.isButtonBoxIconShow) {
            holder.text?.typeface = boldTypeface
            holder.iconLeft?.visibility = View.VISIBLE
            holder.iconRight?.visibility = View.VISIBLE
            holder.redDot?.visibility = View.GONE
            // 选中的改为特殊背景
            holder.setSelectedState(if (item.isSelected) 4 else 2)
            holder.text?.setTextColor(goldColor)
        } else {
            // Restores the typeface captured at creation, so a recycled holder that was last bound
            // as a button-box item does not stay bold.
            holder.text?.typeface = holder.defaultTypeface
            holder.iconLeft?.visibility = View.GONE
            holder.iconRight?.visibility = View.GONE
            // The red dot is hidden first and shown again only for corner tips, so recycled
            // holders never keep a stale dot.
            holder.redDot?.visibility = View.GONE
            holder.setSelectedState(if (item.isSelected) 1 else 2)
            if (item.isSelected) {
                holder.text?.setTextColor(checkedTextColor)
            } else {
                // Unselected normal chips use the checked background colour as their text colour.
                holder.text?.setTextColor(checkedBgColor)
            }
            if (item.isCornerTipsShow) {
                holder.redDot?.visibility = View.VISIBLE
                holder.redDot?.setImageDrawable(redDotDrawable)
            }
            val text = holder.text
            // Margins are set only in this branch. The cast has no check, so the text view must
            // exist and sit in a LinearLayout.
            val marginStart = context.resources.getDimension(R.dimen.spring_festival_watermark_icon_text_padding)
            val marginEnd = context.resources.getDimension(R.dimen.spring_festival_watermark_icon_text_padding)
            val layoutParams = text?.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginStart = marginStart.toInt()
            layoutParams.marginEnd = marginEnd.toInt()
            text?.layoutParams = layoutParams
        }
        // 指定item状态
        if (!item.isSelectable || !item.isEnable) {
            // Runs after either branch and overrides it: the grey text and state 5 replace the
            // colour and background set above. For example, a selected button-box item that is
            // disabled ends with the dimmed background, not the special one.
            holder.text?.setTextColor(disabledTextColor)
            holder.setSelectedState(5)
        }
    }

    /**
     * Looks up the child views once per holder. The typeface is read before any bind changes it,
     * so it holds the layout's own font.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatermarkStyleViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType) as WatermarkStyleViewHolder
        holder.iconLeft = holder.findViewById(R.id.watermark_item_view_image_left) as ImageView?
        holder.iconRight = holder.findViewById(R.id.watermark_item_view_image_right) as ImageView?
        holder.redDot = holder.findViewById(R.id.watermark_red_dot) as ImageView?
        holder.text = holder.findViewById(R.id.watermark_item_view_text) as TextView?
        holder.defaultTypeface = holder.text?.typeface
        // Adds press feedback to the whole item view.
        COUIPressFeedbackHelper(holder.itemView, 0).enablePressFeedback(holder.itemView)
        return holder
    }

    open class WatermarkStyleViewHolder(itemView: View, selectableAnimation: ISelectableAnim) :
        EditorAnimViewHolder(itemView, selectableAnimation) {
        var text: TextView? = null

        var iconLeft: ImageView? = null

        var iconRight: ImageView? = null

        var redDot: ImageView? = null

        var defaultTypeface: Typeface? = null

        /**
         * Only Drawable values are applied, as the item background; any other value is ignored.
         */
        override fun updateAnimValue(value: Any) {
            if (value is Drawable) {
                itemView.background = value
            }
        }
    }

    /**
     * Tracks the chip's last state code and maps each code to a background. A change can be
     * animated by fading selectedDrawableNormal or applied at once.
     */
    class WatermarkStyleSelectableAnimation : ISelectableAnim {
        private var mSelectedAnimEnabled: Boolean = false
        private var mAnimView: IAnimObject? = null
        private var mSelectedState: Int = 0
        private var mAnimListener: AnimationUpdateListener? = null

        var selectedDrawableNormal: Drawable? = null

        var selectedDrawableSpecial: Drawable? = null

        var backgroundDrawable: Drawable? = null

        private var mSelectedDrawableCache: Drawable? = null

        /**
         * Built once per animation object, so later changes to backgroundDrawable do not reach the
         * dimmed copy.
         */
        private var mDimmedDrawableCache: Drawable? = null

        /**
         * STATE_NONE and unknown codes return null, and callers then leave the current background
         * in place.
         */
        private fun getDrawableByState(selectedStatus: Int): Drawable? {
            return when (selectedStatus) {
                STATE_SELECTED_NORMAL_ENABLE -> {
                    // States 1 and 4 share mSelectedDrawableCache, which is set to the drawable of
                    // the state requested each time.
                    mSelectedDrawableCache = selectedDrawableNormal
                    mSelectedDrawableCache
                }

                STATE_SELECTED_SPECIAL_ENABLE -> {
                    mSelectedDrawableCache = selectedDrawableSpecial
                    mSelectedDrawableCache
                }

                STATE_UNSELECTED_ENABLE -> {
                    backgroundDrawable
                }

                STATE_UNSELECTED_DISABLE, STATE_SELECTED_DISABLE -> {
                    if (mDimmedDrawableCache == null) {
                        // Disabled states dim a copy of backgroundDrawable to alpha 85 of 255, so
                        // the unselected-enabled state keeps backgroundDrawable undimmed.
                        mDimmedDrawableCache = backgroundDrawable?.constantState?.newDrawable()?.mutate()
                        mDimmedDrawableCache?.alpha = 85
                    }
                    mDimmedDrawableCache
                }

                else -> {
                    null
                }

            }
        }

        override fun isSelectedAnimEnable(): Boolean {
            return mSelectedAnimEnabled
        }

        override fun setSelectedAnimEnable(isEnable: Boolean) {
            mSelectedAnimEnabled = isEnable
        }

        /**
         * The fade is used only when a previous state exists and animation is enabled. Alpha goes
         * from 255 if the old state was 1, else 0, to 255 if the new state is 1, else 0. For
         * example, 2→1 fades 0→255 over 280 ms, 1→2 fades 255→0 over 150 ms, and 1→5 has duration
         * 0.
         */
        override fun setSelectedState(selectedState: Int) {
            // Without an anim view, the new state is not recorded either.
            val animObj = mAnimView ?: return
            if (mSelectedState != STATE_NONE && isSelectedAnimEnable()) {
                // Repeating the same state is skipped only in the animated path. The immediate
                // path reapplies the drawable.
                if (selectedState == mSelectedState) {
                    return
                }
                val startAlpha = if (mSelectedState == STATE_SELECTED_NORMAL_ENABLE) 255 else 0
                val endAlpha = if (selectedState == STATE_SELECTED_NORMAL_ENABLE) 255 else 0
                val animator = ValueAnimator.ofInt(startAlpha, endAlpha)
                animator.duration = when (selectedState) {
                    STATE_SELECTED_NORMAL_ENABLE -> 280
                    STATE_UNSELECTED_ENABLE -> 150
                    else -> 0
                }
                animator.interpolator = COUIEaseInterpolator()
                // Changes the alpha on the shared selectedDrawableNormal itself and pushes that
                // drawable on every frame.
                animator.addUpdateListener { animation ->
                    val alpha = animation.animatedValue as Int
                    selectedDrawableNormal?.let {
                        it.alpha = alpha
                        mAnimView?.updateAnimValue(it)
                    }
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // no-op
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Reads mSelectedState when the callback fires rather than the
                        // selectedState argument, so the final drawable follows the latest stored
                        // state.
                        getDrawableByState(mSelectedState)?.let {
                            mAnimView?.updateAnimValue(it)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        getDrawableByState(mSelectedState)?.let {
                            mAnimView?.updateAnimValue(it)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // no-op
                    }
                })
                animator.start()
            } else {
                // The immediate path sets the target drawable without any fade.
                getDrawableByState(selectedState)?.let {
                    animObj.updateAnimValue(it)
                }
            }
            // Stored after the animator starts, for both paths.
            mSelectedState = selectedState
        }

        override fun isSelected(): Boolean {
            // Only state 1 counts as selected. The special selected state 4 reports false.
            return mSelectedState == STATE_SELECTED_NORMAL_ENABLE
        }

        override fun setSelectedAnimView(animObject: IAnimObject?) {
            mAnimView = animObject
        }

        /**
         * Keeps no per-view resources, so nothing needs releasing on recycle.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
            // no-op
        }

        override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
            mAnimListener = listener
        }

        /**
         * bindData passes these codes as raw numbers (1, 2, 4, 5), so their values must stay as
         * they are.
         */
        companion object {
            private const val STATE_NONE = 0
            private const val STATE_SELECTED_NORMAL_ENABLE = 1
            private const val STATE_UNSELECTED_ENABLE = 2
            private const val STATE_UNSELECTED_DISABLE = 3
            private const val STATE_SELECTED_SPECIAL_ENABLE = 4
            private const val STATE_SELECTED_DISABLE = 5
        }
    }
}
