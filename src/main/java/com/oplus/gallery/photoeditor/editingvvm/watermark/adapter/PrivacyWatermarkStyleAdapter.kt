/*
 * Binds privacy watermark style items into a RecyclerView and marks the chosen one by swapping
 * each item's background between a plain layer and a layer with a selection overlay on top.
 * createViewHolder gives every holder its own PrivacyWatermarkSelectableAnimation with two
 * drawables, and registers the holder as that animation's anim view. As a result, every state
 * change ends in PrivacyWatermarkViewHolder.updateAnimValue replacing itemView.background.
 * bindData feeds each item's isSelected flag into setSelectedState. The first call for a holder
 * sets the background at once, and later changes fade the overlay's alpha. Clicks and select calls
 * on the position that is already selected skip the base selection path.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.oplus.gallery.photoeditor.R

class PrivacyWatermarkStyleAdapter(
    val context: Context, data: MutableList<EditorMenuItemViewData>,
) : BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {

    /**
     * Tracks one item's selection state and turns each change into a background drawable for
     * animView. The state is 0 until the first call, then SELECT_STATE or UN_SELECT_STATE.
     */
    class PrivacyWatermarkSelectableAnimation : ISelectableAnim {
        internal var animView: IAnimObject? = null
        private var selectedState = 0
        private var animListener: AnimationUpdateListener? = null

        var selectedDrawable: Drawable? = null
        var backgroundDrawable: Drawable? = null

        private var selectedAnimEnabled: Boolean = false

        override fun isSelectedAnimEnable(): Boolean = selectedAnimEnabled

        /**
         * Built lazily by getLayerDrawable. It wraps the same selectedDrawable instance that the
         * fade changes, so alpha updates show through it without rebuilding the layer.
         */
        internal var selectedLayerDrawable: Drawable? = null
        private var backgroundLayerDrawable: Drawable? = null

        /**
         * Returns background plus overlay for SELECT_STATE, background alone for UN_SELECT_STATE,
         * and null for anything else, including 0. Each layer is built only once, so drawables
         * assigned after the first build are not picked up.
         */
        fun getLayerDrawable(status: Int): Drawable? = when (status) {
            SELECT_STATE -> {
                if (selectedLayerDrawable == null) {
                    selectedLayerDrawable = LayerDrawable(
                        arrayOf(
                            backgroundDrawable,
                            selectedDrawable
                        )
                    )
                }
                selectedLayerDrawable
            }

            UN_SELECT_STATE -> {
                if (backgroundLayerDrawable == null) {
                    backgroundLayerDrawable =
                        LayerDrawable(arrayOf(backgroundDrawable))
                }
                backgroundLayerDrawable
            }

            else -> null
        }

        private fun updateAnimValue(drawable: Drawable) {
            animView?.updateAnimValue(drawable)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

        }

        override fun isSelected(): Boolean = selectedState == SELECT_STATE


        override fun setSelectedAnimEnable(animEnable: Boolean) {
            selectedAnimEnabled = animEnable
        }

        override fun setSelectedAnimListener(listener: AnimationUpdateListener?) {
            animListener = listener
        }

        override fun setSelectedAnimView(animView: IAnimObject?) {
            this.animView = animView
        }

        /**
         * Does nothing until an anim view is set. The first call, or any call while animation is
         * disabled, applies the target layer immediately. Later calls with a different state
         * animate, and a repeated state is ignored.
         */
        override fun setSelectedState(animValue: Int) {
            animView?.let { animView ->
                if ((selectedState == 0) || !selectedAnimEnabled) {
                    getLayerDrawable(animValue)?.let { animView.updateAnimValue(it) }
                    selectedState = animValue
                    return
                }
                if (animValue == selectedState || animView == null) {
                    return
                }
                // Alpha runs between 0 for unselected and 255 for selected. For example,
                // UN_SELECT_STATE to SELECT_STATE animates 0 to 255 over 280 ms, and the reverse
                // animates 255 to 0 over 150 ms.
                val ofInt: ValueAnimator = ValueAnimator.ofInt(
                    when (selectedState) {
                        UN_SELECT_STATE -> 0
                        SELECT_STATE -> 255
                        else -> 0
                    },
                    when (animValue) {
                        UN_SELECT_STATE -> 0
                        SELECT_STATE -> 255
                        else -> 0
                    }
                )
                ofInt.duration = when (animValue) {
                    UN_SELECT_STATE -> 150
                    SELECT_STATE -> 280
                    else -> 0
                }.toLong()
                ofInt.interpolator = COUIEaseInterpolator()
                // fade the selected layer in or out
                ofInt.addUpdateListener { animator ->
                    selectedDrawable?.alpha = animator.animatedValue as Int
                    // Each frame re-sends the overlay layer, even while fading out, so the overlay
                    // fades away visibly rather than vanishing before the animation finishes.
                    getLayerDrawable(SELECT_STATE)?.let { updateAnimValue(it) }
                }
                // selectedState already holds the target state when these callbacks run, because
                // it is assigned right after start. So cancel and end both settle on the final
                // layer, and for unselect the overlay is dropped entirely.
                ofInt.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        getLayerDrawable(selectedState)?.let {
                            updateAnimValue(
                                it
                            )
                        }
                    }

                    override fun onAnimationEnd(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
                ofInt.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        getLayerDrawable(selectedState)?.let {
                            updateAnimValue(
                                it
                            )
                        }
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }

                    override fun onAnimationStart(p0: Animator) {
                    }
                })
                ofInt.start()
                // Updated immediately, not on animation end, so a call arriving mid-fade is
                // compared against the new target and starts its animation from that target's
                // alpha.
                selectedState = animValue
            }
        }
    }

    /**
     * Represents a class for caching the view in an item of recycler-view.
     */
    open class PrivacyWatermarkViewHolder(itemView: View, selectableAnimation: ISelectableAnim) :
        EditorAnimViewHolder(itemView, selectableAnimation) {
        var icon: ImageView? = null

        var text: TextView? = null

        /**
         * A Drawable replaces the whole item background. Any other value is ignored.
         */
        override fun updateAnimValue(animValue: Any) {
            (animValue as? Drawable)?.let {
                itemView.background = it
            }
        }
    }

    /**
     * watermark anim state
     */
    var watermarkAnimating = false

    /**
     * Each holder gets separate animation state and its own drawable lookups, so fading one item's
     * overlay works on that holder's own objects. Animation is enabled from the start, and the
     * holder is registered as its own anim view.
     */
    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val selectableAnimation = PrivacyWatermarkSelectableAnimation()
        selectableAnimation.selectedDrawable =
            mContext.getDrawable(R.drawable.picture3d_editor_privacy_watermark_item_select_bg_shape)
        selectableAnimation.backgroundDrawable =
            mContext.getDrawable(R.drawable.picture3d_editor_watermark_item_bg_shape)
        val viewHolder = PrivacyWatermarkViewHolder(
            itemView,
            selectableAnimation
        )
        viewHolder.setSelectedAnimEnable(true)
        viewHolder.setSelectedAnimView(viewHolder)
        return viewHolder
    }

    /**
     * A tap on the position that is already selected only notifies the click listener with that
     * item. Other positions go through the base click handling.
     */
    override fun itemClickEvent(itemView: View?, itemId: Int, transitionOption: Int) {
        if (itemId == selectedPosition) {
            mItemClickListener?.onItemClick(itemView, itemId, mData[itemId])
        } else {
            super.itemClickEvent(itemView, itemId, transitionOption)
        }
    }

    /**
     * Reselecting the current position returns early, so the base select logic runs only for a
     * real change.
     */
    override fun select(postion: Int) {
        if (postion == selectedPosition) {
            return
        }
        super.select(postion)
    }

    /**
     * Selects the first item whose viewId equals id and stops there. If no item matches, the
     * selection is left unchanged.
     */
    fun selectById(id: Int) {
        data.forEachIndexed { index, data ->
            if (data.viewId == id) {
                select(index)
                return
            }
        }
    }

    override fun bindData(
        holder: BaseRecycleViewHolder, position: Int, data: EditorMenuItemViewData
    ) {
        val viewHolder: PrivacyWatermarkViewHolder? = holder as? PrivacyWatermarkViewHolder
        if (viewHolder != null) {
            viewHolder.apply {
                // The item's viewId becomes the view id, the same value selectById matches
                // against.
                itemView.id = data.viewId
                icon?.let {
                    it.setImageResource(data.iconResId)
                    it.contentDescription = it.context.getString(data.textId)
                }
                text?.setText(data.textId)
                // Selection state lives in the holder's animation object, so rebinding a reused
                // holder to an item with a different selection fades between states rather than
                // snapping.
                setSelectedState(if (data.isSelected) SELECT_STATE else UN_SELECT_STATE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyWatermarkViewHolder {
        val viewHolder: PrivacyWatermarkViewHolder =
            super.onCreateViewHolder(parent, viewType) as PrivacyWatermarkViewHolder
        // Both lookups are stored on the holder once here, and bindData treats either being null
        // as nothing to update.
        viewHolder.icon = viewHolder.findViewById(R.id.watermark_item_view_image)
        viewHolder.text = viewHolder.findViewById(R.id.watermark_item_view_text)
        COUIPressFeedbackHelper(viewHolder.itemView, 0).enablePressFeedback(viewHolder.itemView)
        return viewHolder
    }

    /**
     * check click event for item
     * @param position item position
     * @return Boolean also `true` while the watermark is animating
     */
    override fun checkClickEvent(position: Int): Boolean {
        // Returns true whenever watermarkAnimating is set, whatever the base check would say.
        return watermarkAnimating || super.checkClickEvent(position)
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.picture3d_editor_privacy_watermark_item_layout
    }

    /**
     * Represents a constant for the select state.
     */
    companion object {
        /**
         * Neither constant is 0, because selectedState uses 0 to mean that no state has been
         * applied yet.
         */
        private const val SELECT_STATE: Int = 1

        private const val UN_SELECT_STATE: Int = 2
    }
}
