/*
 * Shows the spring festival watermark styles as a RecyclerView list and tracks which one is
 * selected. createViewHolder gives each holder its own SpringWatermarkSelectableAnimation, which
 * holds the selected and unselected backgrounds. bindData fills the icon and label and passes the
 * item's selection state to the holder. The holder's updateAnimValue then sets whichever Drawable
 * it receives as the item background. Clicks go through checkClickEvent, itemClickEvent and
 * select, and a second click on the selected item only notifies the listener.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.aiunit.vision.UpdateDispatchListener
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

class SpringFestivalWatermarkStyleAdapter(
    val context: Context,
    data: MutableList<EditorMenuItemViewData>
) : BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {
    /**
     * Loaded lazily on first use, so the font is read once per adapter and then shared by every
     * bound label.
     */
    private val mTypeface: Typeface by lazy {
        mContext.resources.getFont(R.font.source_han_serif_cn_bold)
    }
    private val mColor by lazy {
        mContext.getColor(R.color.picture3d_spring_festival_words_gold_color)
    }

    /**
     * Set from outside the adapter; while it is true, checkClickEvent returns true without asking
     * the base class.
     */
    var watermarkAnimating = false

    override fun checkClickEvent(position: Int): Boolean {
        return watermarkAnimating || super.checkClickEvent(position)
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        // Each holder gets a new animation object, so the cached drawables inside it belong to
        // that holder alone.
        val baseRecycleViewHolder = SpringWatermarkViewHolder(itemView, SpringWatermarkSelectableAnimation().apply {
            // Chinese locales get a different selected background than all other locales.
            if (LocaleUtils.isChinese(mContext)) {
                selectedDrawable = mContext.getDrawable(R.drawable.picture3d_editor_spring_watermark_item_select_bg)
            } else {
                selectedDrawable = mContext.getDrawable(R.drawable.picture3d_editor_spring_watermark_item_select_en_bg)
            }
            backgroundDrawable =
                mContext.getDrawable(R.drawable.picture3d_editor_style_watermark_item_unselect_spe_shape)
        })
        // Animation is switched off and the holder is passed as its own anim view, so state
        // changes swap the background directly.
        baseRecycleViewHolder.apply {
            setSelectedAnimEnable(false)
            setSelectedAnimView(baseRecycleViewHolder)
        }
        return baseRecycleViewHolder
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_spring_watermark_item_layout
    }

    /**
     * A click on the item that is already selected skips the base handling and goes straight to
     * the listener with that item. The listener still fires, but the selection is not processed
     * again.
     */
    override fun itemClickEvent(view: View?, position: Int, id: Int) {
        if (position != getSelectedPosition()) {
            super.itemClickEvent(view, position, id)
        } else {
            mItemClickListener?.onItemClick(view, position, mData[position]);
        }
    }


    /**
     * Returns early when the position is already selected, so re-selecting is a no-op and the base
     * select runs only on a real change.
     */
    override fun select(position: Int) {
        if (position == getSelectedPosition()) {
            return
        }
        super.select(position)
    }


    /**
     * Selects only the first item whose viewId matches, and the return leaves selectById at once.
     * If no item matches, nothing changes.
     */
    fun selectById(id: Int) {
        data.forEachIndexed { index, t ->
            if (t.viewId == id) {
                select(index)
                return
            }
        }
    }

    /**
     * Chooses an item's background from its selection state and passes it to the anim view. When
     * animation is on, it runs an alpha-range animator between states.
     */
    class SpringWatermarkSelectableAnimation() : ISelectableAnim {
        internal var animView: IAnimObject? = null
        private var animListener: AnimationUpdateListener? = null
        /**
         * Starts as STATE_UNDEFINED, so the first setSelectedState call always applies the
         * drawable directly instead of animating.
         */
        private var selectedState = STATE_UNDEFINED
        private var animEnable: Boolean = false
        var selectedDrawable: Drawable? = null
        var backgroundDrawable: Drawable? = null

        /**
         * Filled on the first request for the selected state. Any later change to selectedDrawable
         * is not picked up after that.
         */
        internal var cachedSelectedDrawable: Drawable? = null
        private var cachedLayerDrawable: Drawable? = null

        override fun isSelectedAnimEnable(): Boolean {
            return animEnable
        }

        override fun setSelectedAnimEnable(enable: Boolean) {
            animEnable = enable
        }

        override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
            animListener = listener
        }

        override fun setSelectedAnimView(view: IAnimObject?) {
            animView = view
        }

        /**
         * Applies the state's background directly on the first call or when animation is disabled,
         * otherwise animates the alpha between the two states.
         */
        override fun setSelectedState(state: Int) {
            // The anim view is required. With none set, the call returns before even recording the
            // new state.
            val oldState = animView
            oldState ?: return
            val curState = selectedState
            if (curState == STATE_UNDEFINED || !animEnable) {
                val drawable = getDrawableForState(state)
                drawable?.let { animView?.updateAnimValue(it) }
            } else if (state != curState && animView != null) {
                // For example, going from selected to unselected runs 255 to 0 over 150 ms, and
                // going from unselected to selected runs 0 to 255 over 280 ms.
                val start = if (curState == STATE_SELECTED) 255 else 0
                val end = if (state == STATE_SELECTED) 255 else 0
                val valueAnimator = ValueAnimator.ofInt(start, end).apply {
                    duration = when (state) {
                        STATE_SELECTED -> 280L
                        STATE_UNSELECTED -> 150L
                        else -> 0L
                    }
                    interpolator = COUIEaseInterpolator()
                    addUpdateListener(UpdateDispatchListener(this@SpringWatermarkSelectableAnimation, 28))
                    doOnCancel {
                        // selectedState has already been set to the target state by the time this
                        // runs, so cancelling still leaves the target background in place.
                        getDrawableForState(selectedState)?.let {
                            animView?.updateAnimValue(it)
                        }
                    }
                    doOnEnd {
                        getDrawableForState(selectedState)?.let {
                            animView?.updateAnimValue(it)
                        }
                    }
                }
                valueAnimator.start()
            }
            // Stored right after start, so the end and cancel callbacks read the new state, not
            // the old one.
            selectedState = state
        }

        /**
         * Builds each drawable on first request and caches it. The unselected one wraps
         * backgroundDrawable in a single-layer LayerDrawable, and any other state returns null so
         * callers skip the update.
         */
        private fun getDrawableForState(state: Int): Drawable? {
            when (state) {
                STATE_SELECTED -> {
                    if (cachedSelectedDrawable == null) {
                        cachedSelectedDrawable = selectedDrawable
                    }
                    return cachedSelectedDrawable
                }

                STATE_UNSELECTED -> {
                    if (cachedLayerDrawable == null) {
                        cachedLayerDrawable = LayerDrawable(arrayOf(backgroundDrawable))
                    }
                    return cachedLayerDrawable
                }

                else -> return null
            }
        }

        override fun isSelected(): Boolean {
            return selectedState == STATE_SELECTED
        }

        /**
         * Left empty, so cached drawables and state stay on the holder's animation across
         * recycling.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

        }
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        val holder = viewHolder as? SpringWatermarkViewHolder
        holder?.let {
            // The item view's id becomes the item's viewId, which is also the id that selectById
            // searches for.
            it.itemView.id = item.viewId
            it.icon?.let { iconView ->
                iconView.setImageResource(item.iconResId)
                // The label string doubles as the icon's content description.
                iconView.contentDescription = iconView.context.getString(item.textId)
            }
            it.text?.let { textView ->
                textView.setText(item.textId)
            }
            it.text?.let { textView ->
                textView.typeface = mTypeface
            }
            it.text?.setTextColor(mColor)
            // The first bind applies the background directly because the state is still undefined.
            // Later binds animate only if animation is enabled.
            it.setSelectedState(if (item.isSelected) STATE_SELECTED else STATE_UNSELECTED)
            // The icon shows only on the selected item and is GONE on the others.
            if (item.isSelected) {
                it.icon?.let { image ->
                    image.visibility = View.VISIBLE
                }
            } else {
                it.icon?.visibility = View.GONE
            }
            val text = it.text
            val selected = item.isSelected
            val startMargin =
                context.resources.getDimension(R.dimen.watermark_info_list_item_text_margin_start)
            val endMargin =
                context.resources.getDimension(R.dimen.picture3d_editor_privacy_watermark_item_margin_end)
            val startOffset =
                context.resources.getDimension(R.dimen.watermark_info_list_item_text_margin_start_offset)
            val endOffset =
                context.resources.getDimension(R.dimen.picture3d_editor_privacy_watermark_item_margin_end_offset)
            (text?.layoutParams as LinearLayout.LayoutParams).apply {
                if (selected) {
                    marginStart = startMargin.toInt()
                    marginEnd = endMargin.toInt()
                } else {
                    marginStart = startOffset.toInt()
                    marginEnd = endOffset.toInt()
                }
                text?.layoutParams = this
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpringWatermarkViewHolder {
        // Relies on createViewHolder returning a SpringWatermarkViewHolder, because the cast fails
        // for any other holder type.
        return (super.onCreateViewHolder(parent, viewType) as SpringWatermarkViewHolder).apply {
            icon = itemView.findViewById(R.id.watermark_item_view_image)
            text = itemView.findViewById(R.id.watermark_item_view_text)
            // Adds press feedback to the whole item view.
            itemView.run { COUIPressFeedbackHelper(this, 0).enablePressFeedback(this) }
        }
    }

    open class SpringWatermarkViewHolder(
        itemView: View,
        selectableAnimation: ISelectableAnim
    ) : EditorAnimViewHolder(itemView, selectableAnimation) {

        var icon: ImageView? = null
        var text: TextView? = null

        /**
         * Values that are not Drawables are ignored, so only drawables ever change the background.
         */
        override fun updateAnimValue(value: Any) {
            (value as? Drawable)?.let { itemView.background = it }
        }
    }

    /**
     * States shared by bindData and the selectable animation. UNDEFINED is the starting state only
     * and has no drawable.
     */
    companion object {
        private const val STATE_UNDEFINED = 0
        private const val STATE_SELECTED = 1
        private const val STATE_UNSELECTED = 2
    }
}
