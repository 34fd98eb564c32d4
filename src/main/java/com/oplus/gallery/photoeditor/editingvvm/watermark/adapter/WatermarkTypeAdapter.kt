/*
 * Shows a list of EditorMenuItemViewData as a row of watermark type chips, each with text, an
 * optional red dot or tag drawables, and a selected or unselected color style. onCreateViewHolder
 * inflates each item and routes chip clicks to itemClickEvent. createViewHolder gives every holder
 * its own WatermarkTypeSelectableAnimation, loaded with colors from resources. On bind, the
 * holder's selection state goes to that animation, which either writes the colors at once or runs
 * 200 ms ARGB animators, sending each color as a ColorData to its anim view; the holder passes
 * itself as that view. setUnselectableStyle resets the animation's state to 0, so the next
 * selection is applied without animating.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.adapter

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.IAnimObject
import com.oplus.gallery.business_lib.template.editor.anim.ISelectableAnim
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

/**
 * selectedPosition, data, mContext and mInflater are inherited from BaseRecyclerAdapter; this
 * class only overrides how items are created, bound and selected.
 */
class WatermarkTypeAdapter(context: Context, data: List<EditorMenuItemViewData>) :
    BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {

    /**
     * Runs on every bind, including rebinds of a recycled holder, so each visual property is set
     * again from item. The chip id becomes item.viewId, which the click listener later passes on
     * as viewId.
     */
    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        val holder = viewHolder as WatermarkTypeViewHolder
        holder.watermarkChip?.apply {
            id = item.viewId
            setText(item.textId)
        }
        (viewHolder as? WatermarkTypeViewHolder)?.apply {
            // Example: a holder whose animation is in UNSELECTED_STATE (2), bound to a selected
            // item, animates to SELECTED_STATE (1). A fresh holder (state 0) gets the selected
            // colors at once.
            setSelectedState(
                if (item.isSelected) {
                    WatermarkTypeSelectableAnimation.SELECTED_STATE
                } else {
                    WatermarkTypeSelectableAnimation.UNSELECTED_STATE
                }
            )
            setEnable(item.isEnable)
            // The red dot and the tag exclude each other. When the corner tip shows, showTag is
            // not called, so tag drawables are set or cleared only while the dot is hidden.
            if (item.isCornerTipsShow) {
                showRedPoint(true)
            } else {
                showRedPoint(false)
                showTag(item.isButtonBoxIconShow)
            }
            // Runs after setSelectedState so its colors cover the selection colors. It also resets
            // the animation state to 0.
            if (!item.isSelectable) {
                setUnselectableStyle()
            }
        }
    }

    /**
     * Each holder gets its own animation object, so the state it tracks belongs to one chip. The
     * colors set here feed both the direct and the animated paths of setSelectedState.
     */
    override fun createViewHolder(itemView: View, position: Int): BaseRecycleViewHolder {
        val watermarkTypeSelectableAnimation = WatermarkTypeSelectableAnimation().apply {
            setSelectedColor(
                mContext.getColor(R.color.picture3d_editor_chip_checked_text_color),
                mContext.getColor(R.color.picture3d_editor_chip_checked_bg_color),
                mContext.getDrawable(R.drawable.picture3d_editor_spring_watermark_item_select_bg),
                mContext.getDrawable(R.drawable.picture3d_editor_spring_watermark_item_tag)
            )
            setUnselectedColor(
                mContext.getColor(R.color.picture3d_editor_chip_unchecked_text_color),
                mContext.getColor(R.color.picture3d_editor_chip_unchecked_bg_color)
            )
            // Fills the disabled slot of every text ColorStateList the animation builds.
            setDisabledTexColor(mContext.getColor(R.color.picture3d_editor_chip_disabled_text_color))
        }
        // setSelectedAnimView(this) hands over the holder itself, whose updateAnimValue applies
        // each ColorData to the chip.
        return WatermarkTypeViewHolder(itemView, watermarkTypeSelectableAnimation).apply {
            setSelectedAnimEnable(true)
            setSelectedAnimView(this)
            // boxDrawable is what showTag places at both ends of the chip.
            setBoxDrawable(mContext.getDrawable(R.drawable.picture3d_editor_spring_watermark_item_tag))
            // These are the colors setUnselectableStyle applies to items that cannot be selected.
            setUnselectableTextColor(mContext.getColor(R.color.picture3d_editor_chip_disabled_text_color))
            setUnselectableDrawableColor(mContext.getColor(R.color.picture3d_editor_chip_unchecked_bg_color))
            watermarkChip?.setDisabledColor(mContext.getColor(R.color.picture3d_editor_chip_unchecked_bg_color))
        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.picture3d_editor_watermark_type_item_layout
    }

    /**
     * Ignores taps on the item that is already selected, so the base handling does not run again
     * for it.
     */
    override fun itemClickEvent(v: View?, position: Int, viewId: Int) {
        if (position == selectedPosition) {
            return
        }
        super.itemClickEvent(v, position, viewId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        // A layout id of 0 means there is no layout resource, and createItemView builds the view
        // instead. This adapter always returns a non-zero id.
        val itemView = if (getItemLayoutId(viewType) != 0) {
            mInflater.inflate(getItemLayoutId(viewType), parent, false)
        } else {
            createItemView()
        }
        // The cast holds because this adapter's createViewHolder always builds a
        // WatermarkTypeViewHolder.
        val holder = createViewHolder(itemView, viewType) as WatermarkTypeViewHolder
        holder.watermarkRedDot = itemView.findViewById(R.id.watermark_red_dot)
        holder.watermarkChip = itemView.findViewById(R.id.watermark_chip)
        holder.watermarkChip?.setDisabledColor(mContext.getColor(R.color.picture3d_editor_chip_unchecked_bg_color))
        // Reads holder.layoutPosition when the click happens instead of capturing a position now.
        // A reused or moved holder therefore reports where it currently sits.
        holder.watermarkChip?.setOnClickListener { view ->
            itemClickEvent(view, holder.layoutPosition, view.id)
        }
        return holder
    }

    /**
     * Same guard as itemClickEvent: selecting the current position from code does nothing.
     */
    override fun select(position: Int) {
        if (position == selectedPosition) {
            return
        }
        super.select(position)
    }

    /**
     * Scans data in order and selects the first item whose viewId matches. If nothing matches,
     * nothing changes.
     */
    fun selectById(id: Int) {
        for ((index, item) in data.withIndex()) {
            if (item.viewId == id) {
                select(index)
                break
            }
        }
    }

    /**
     * Holds the chip and red dot found in onCreateViewHolder. It also keeps the colors and
     * drawable that setUnselectableStyle and showTag apply.
     */
    open class WatermarkTypeViewHolder(itemView: View, selectableAnimation: WatermarkTypeSelectableAnimation) :
        EditorAnimViewHolder(itemView, selectableAnimation) {
        var watermarkRedDot: COUIHintRedDot? = null
        var watermarkChip: COUIButton? = null
        /**
         * The same object handed to EditorAnimViewHolder. It is kept with its own type so
         * setUnselectableStyle can reset its state.
         */
        private val typeSelectableAnimation: WatermarkTypeSelectableAnimation = selectableAnimation
        private var boxDrawable: Drawable? = null
        private var unselectableTextColor: Int = 0
        private var unselectableDrawableColor: Int = 0
        /**
         * Last value given to setEnable. It starts true, so the chip is first written only when an
         * item is disabled.
         */
        private var enabled: Boolean = true

        fun getBoxDrawable(): Drawable? = boxDrawable

        fun getUnselectableTextColor(): Int = unselectableTextColor

        fun getUnselectableDrawableColor(): Int = unselectableDrawableColor

        fun setBoxDrawable(drawable: Drawable?) {
            this.boxDrawable = drawable
        }

        /**
         * Overwrites the chip's current colors with the unselectable pair. Both colors stay 0
         * until their setters run.
         */
        fun setUnselectableStyle() {
            watermarkChip?.apply {
                setTextColor(unselectableTextColor)
                setDrawableColor(unselectableDrawableColor)
            }
            // The next selection state is applied directly over these colors.
            typeSelectableAnimation.setState(0)
        }

        fun setUnselectableTextColor(color: Int) {
            unselectableTextColor = color
        }

        fun setUnselectableDrawableColor(color: Int) {
            unselectableDrawableColor = color
        }

        /**
         * Receives ColorData from the animation: text updates carry a ColorStateList and
         * background updates carry an Int. Values of any other class, and
         * TYPE_BACKGROUND_DRAWABLE, are ignored.
         */
        override fun updateAnimValue(value: Any) {
            (value as? ColorData)?.let { colorData ->
                GLog.d(TAG, "it.type:" + colorData.type)
                when (colorData.type) {
                    ColorData.TYPE_COLOR_TEXT -> watermarkChip?.setTextColor(colorData.textColor)
                    ColorData.TYPE_COLOR_BACKGROUND -> watermarkChip?.setDrawableColor(colorData.backgroundColor)
                    else -> return
                }
            }
        }

        /**
         * Writes isEnabled only when the value changes.
         */
        fun setEnable(isEnable: Boolean) {
            if (enabled != isEnable) {
                watermarkChip?.isEnabled = isEnable
                enabled = isEnable
            }
        }

        /**
         * Acts on the watermark chip; the same drawable is put at both the
         * start and the end. setCompoundDrawablesRelative uses the bounds the drawable already
         * has.
         */
        fun showTag(isShow: Boolean) {
            GLog.d(TAG, "show:$isShow")
            // takeIf yields null when isShow is false, which clears both ends. When isShow is
            // true, both ends get boxDrawable.
            watermarkChip?.setCompoundDrawablesRelative(
                boxDrawable.takeIf { isShow },
                null,
                boxDrawable.takeIf { isShow },
                null
            )
        }

        /**
         * Uses GONE rather than INVISIBLE, so a hidden dot takes no layout space.
         */
        fun showRedPoint(isShow: Boolean) {
            watermarkRedDot?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Tracks one chip's state (0 for none yet, otherwise one of the companion constants) and turns
     * state changes into ColorData updates for its anim view.
     */
    class WatermarkTypeSelectableAnimation : ISelectableAnim {
        private var selectedAnimEnable: Boolean = false
        private var selectedAnimListener: AnimationUpdateListener? = null
        private var selectedAnimView: IAnimObject? = null
        private var selectedTextColor: Int = 0
        private var selectedBackgroundColor: Int = 0
        private var unselectedTextColor: Int = 0
        private var unselectedBackgroundColor: Int = 0
        private var disabledTextColor: Int = 0
        /**
         * 0 means no state has been applied yet; setSelectedState then writes the colors without
         * animating.
         */
        private var state: Int = 0
        /**
         * Order matters: ColorStateList picks the first set that matches. The disabled entry
         * (state_enabled absent) must come before the empty set, which matches every state. The
         * text therefore shows disabledTextColor when disabled and the state color otherwise.
         */
        private val stateSets: Array<IntArray> = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )

        override fun setSelectedAnimEnable(isEnable: Boolean) {
            selectedAnimEnable = isEnable
        }

        override fun isSelectedAnimEnable(): Boolean {
            return selectedAnimEnable
        }

        override fun setSelectedAnimView(view: IAnimObject?) {
            selectedAnimView = view
        }

        override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
            selectedAnimListener = listener
        }

        override fun isSelected(): Boolean = state == SELECTED_STATE

        /**
         * Does nothing, not even updating state, while no anim view is set. Example: going from 2
         * to 1 with animation enabled, the text animates from unselectedTextColor to
         * selectedTextColor and the background does the same over 200 ms. Going from 0, the
         * selected colors are written at once.
         */
        override fun setSelectedState(selectedState: Int) {
            selectedAnimView?.let { animObject ->
                // No state applied yet or animation disabled: set the colors directly
                if (state == 0 || !isSelectedAnimEnable()) {
                    animObject.updateAnimValue(
                        ColorData(
                            ColorData.TYPE_COLOR_TEXT,
                            ColorStateList(
                                stateSets,
                                intArrayOf(disabledTextColor, getTextColorForState(selectedState))
                            )
                        )
                    )
                    animObject.updateAnimValue(
                        ColorData(
                            ColorData.TYPE_COLOR_BACKGROUND,
                            getBackgroundColorForState(selectedState)
                        )
                    )
                } else if (selectedState != state) {
                    // Text and background run as two separate animators, started one after the
                    // other in the same call.
                    executeColorAnimator(
                        getTextColorForState(state),
                        getTextColorForState(selectedState),
                        { animatedValue ->
                            val textColor =
                                ColorStateList(
                                    stateSets,
                                    intArrayOf(disabledTextColor, animatedValue)
                                )
                            animObject.updateAnimValue(
                                ColorData(
                                    ColorData.TYPE_COLOR_TEXT,
                                    textColor
                                )
                            )
                        },
                        {
                            // Written on end or cancel, so the chip settles on the exact target
                            // color even if the animation is cut short.
                            val textColor =
                                ColorStateList(
                                    stateSets,
                                    intArrayOf(
                                        disabledTextColor,
                                        getTextColorForState(selectedState)
                                    )
                                )
                            animObject.updateAnimValue(
                                ColorData(
                                    ColorData.TYPE_COLOR_TEXT,
                                    textColor
                                )
                            )
                        }
                    )
                    executeColorAnimator(
                        getBackgroundColorForState(state),
                        getBackgroundColorForState(selectedState),
                        { animatedValue ->
                            animObject.updateAnimValue(
                                ColorData(
                                    ColorData.TYPE_COLOR_BACKGROUND,
                                    animatedValue
                                )
                            )
                        },
                        {
                            animObject.updateAnimValue(
                                ColorData(
                                    ColorData.TYPE_COLOR_BACKGROUND,
                                    getBackgroundColorForState(selectedState)
                                )
                            )
                        }
                    )
                }
                // Recorded even when nothing animated, so the next call starts from this state. A
                // repeated equal state with animation enabled changes no colors.
                state = selectedState
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        }

        /**
         * State 0 and unknown values map to 0, which as an ARGB int is fully transparent.
         */
        private fun getTextColorForState(state: Int): Int {
            return when (state) {
                SELECTED_STATE -> selectedTextColor
                UNSELECTED_STATE -> unselectedTextColor
                DISABLED_STATE -> disabledTextColor
                else -> 0
            }
        }

        /**
         * DISABLED_STATE has no background entry and falls to 0, like state 0.
         */
        private fun getBackgroundColorForState(state: Int): Int {
            return when (state) {
                SELECTED_STATE -> selectedBackgroundColor
                UNSELECTED_STATE -> unselectedBackgroundColor
                else -> 0
            }
        }

        /**
         * ArgbEvaluator interpolates each channel of the two ARGB ints, so animatedValue is an
         * Int. On Android, cancel calls onAnimationCancel and then onAnimationEnd, so onFinish can
         * run twice. The callbacks passed in only rewrite the target color, so the repeat does no
         * harm.
         */
        private fun executeColorAnimator(
            startValue: Int,
            endValue: Int,
            onUpdate: (Int) -> Unit,
            onFinish: () -> Unit
        ) {
            val valueAnimator =
                ValueAnimator.ofObject(ArgbEvaluator(), startValue, endValue).apply {
                    interpolator = COUIEaseInterpolator()
                    duration = 200
                    addUpdateListener {
                        onUpdate(it.animatedValue as Int)
                    }
                    doOnCancel {
                        onFinish()
                    }
                    doOnEnd {
                        onFinish()
                    }
                }
            valueAnimator.start()
        }

        fun getState(): Int = state

        /**
         * Sets the raw state without touching any colors. setUnselectableStyle passes 0 so that
         * the next setSelectedState writes colors directly.
         */
        fun setState(oldState: Int) {
            this.state = oldState
        }

        /**
         * Stores the colors that the two state lookups return for SELECTED_STATE.
         */
        fun setSelectedColor(
            selectedTextColor: Int,
            selectedBackgroundColor: Int,
            selectedStart: Drawable?,
            selectedEnd: Drawable?
        ) {
            this.selectedTextColor = selectedTextColor
            this.selectedBackgroundColor = selectedBackgroundColor
        }

        fun setUnselectedColor(unselectedTextColor: Int, unselectedBackgroundColor: Int) {
            this.unselectedTextColor = unselectedTextColor
            this.unselectedBackgroundColor = unselectedBackgroundColor
        }

        fun setDisabledTexColor(color: Int) {
            this.disabledTextColor = color
        }

        /**
         * State values start at 1 because 0 is reserved for "no state applied".
         */
        companion object {
            const val SELECTED_STATE = 1
            const val UNSELECTED_STATE = 2
            const val DISABLED_STATE = 3
        }
    }

    /**
     * Carries one color update. type tells which accessor matches value: TYPE_COLOR_TEXT holds a
     * ColorStateList, TYPE_COLOR_BACKGROUND an Int, TYPE_BACKGROUND_DRAWABLE a Drawable.
     */
    data class ColorData(
        val type: Int,
        val value: Any
    ) {
        companion object {
            const val TYPE_COLOR_TEXT = 1
            const val TYPE_COLOR_BACKGROUND = 2
            const val TYPE_BACKGROUND_DRAWABLE = 3
        }

        /**
         * Each accessor casts without checking; calling one that does not match type throws
         * ClassCastException.
         */
        val textColor: ColorStateList
            get() = value as ColorStateList

        val backgroundColor: Int
            get() = value as Int

        val backgroundDrawable: Drawable
            get() = value as Drawable
    }

    companion object {
        /**
         * Log tag for the GLog.d calls in updateAnimValue and showTag.
         */
        private const val TAG = "WatermarkTypeAdapter"
    }
}
