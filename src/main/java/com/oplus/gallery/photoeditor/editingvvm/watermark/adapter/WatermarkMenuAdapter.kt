/*
 * Binds each watermark style menu item: its icon, a single-line marquee label, a selection
 * background, and dimmed alpha when disabled. Until switchSelectState first runs, the background
 * is shown or hidden instantly. After that, every bind fades it with an animator kept as a tag on
 * the background view. setSelect, setEnable and switchSelectState change the item in mData and
 * then call updateItemView to rebind it.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

/**
 * 水印样式菜单的Adapter
 */
class WatermarkMenuAdapter(
    context: Context, data: List<EditorMenuItemViewData>
) : BaseRecyclerAdapter<EditorMenuItemViewData>(context, data) {
    /**
     * Starts false and is set true only in switchSelectState, never reset here, so later rebinds
     * from setSelect or setEnable also animate.
     */
    private var useAnimation: Boolean = false

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_watermark_item_layout
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        val imageView: ImageView = viewHolder.itemView.findViewById(R.id.watermark_item_view_image)
        imageView.setImageResource(item.iconResId)

        val textView: SuitableSizeTextView = viewHolder.itemView.findViewById(R.id.watermark_item_view_text)
        textView.apply {
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // -1 repeats the marquee forever; the label must also be selected, as below, for a
            // TextView marquee to scroll.
            marqueeRepeatLimit = -1
            isSelected = true
            setText(item.textId)
        }
        val selectBg: ImageView = viewHolder.itemView.findViewById(R.id.watermark_item_view_select_bg)
        if (!useAnimation) {
            if (item.isEnable && item.isSelected) {
                selectBg.visibility = View.VISIBLE
            } else {
                selectBg.visibility = View.GONE
            }
        } else {
            (selectBg.getTag(R.id.watermark_item_view_select_bg) as? Animator)?.cancel()
            if (item.isEnable && item.isSelected) {
                selectBg.setTag(R.id.watermark_item_view_select_bg, createItemSelectAnimator(selectBg, true).apply { start() })
            } else {
                selectBg.setTag(R.id.watermark_item_view_select_bg, createItemSelectAnimator(selectBg, false).apply { start() })
            }
        }
        // Disabled items keep their icon and label at 0.3 alpha, and their selection background is
        // hidden even when isSelected is true.
        if (item.isEnable) {
            imageView.alpha = ENABLE_ALPHA
            textView.alpha = ENABLE_ALPHA
        } else {
            imageView.alpha = DISABLE_ALPHA
            textView.alpha = DISABLE_ALPHA
        }
        viewHolder.itemView.id = item.viewId
    }

    /**
     * Showing fades alpha from 0 to 1 over 280 ms, and hiding fades from 1 to 0 over 150 ms. The
     * view becomes VISIBLE when a show starts, so the fade-in can be seen. It becomes GONE only
     * when a hide ends, so the fade-out can be seen.
     */
    fun createItemSelectAnimator(view: ImageView, isShow: Boolean): ValueAnimator {
        return ValueAnimator.ofFloat(
            if (isShow) HIDE_ALPHA else SHOW_ALPHA,
            if (isShow) SHOW_ALPHA else HIDE_ALPHA
        ).apply {
            duration = if (isShow) SHOW_DURATION else HIDE_DURATION
            interpolator = pathInterpolator

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isShow) {
                        view.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // This also runs when the animator is cancelled, so the view always ends in a
                    // consistent final state.
                    view.alpha = if (isShow) SHOW_ALPHA else HIDE_ALPHA
                    view.visibility = if (isShow) View.VISIBLE else View.GONE
                }
            })

            addUpdateListener { view.alpha = it.animatedValue as Float }
        }
    }

    /**
     * Out-of-range indexes and null items are ignored, and no listener is notified, unlike in
     * switchSelectState.
     */
    fun setSelect(index: Int, isSelect: Boolean) {
        if (!isInRange(mData, index)) {
            return
        }
        val data = mData[index] ?: return

        data.isSelected = isSelect
        updateItemView(index)
    }

    fun setEnable(index: Int, isEnable: Boolean) {
        if (!isInRange(mData, index)) {
            return
        }
        val data = mData[index] ?: return

        data.isEnable = isEnable
        updateItemView(index)
    }

    fun switchSelectState(v: View?, index: Int) {
        if (!isInRange(mData, index)) {
            return
        }
        // Set before the null check, so even a null item turns on animation for all later binds.
        useAnimation = true
        val data = mData[index] ?: return

        // Only this item is toggled, and the isSelected flags of the other items are left as they
        // are.
        data.isSelected = !data.isSelected
        updateItemView(index)
        if (data.isSelected) {
            mItemClickListener?.onItemSelected(v, index, data)
        } else {
            mItemClickListener?.onItemUnselected(v, index, data)
        }
    }

    companion object {
        private const val HIDE_ALPHA = 0f
        private const val HIDE_DURATION = 150L
        private const val SHOW_ALPHA = 1f
        private const val SHOW_DURATION = 280L
        private const val DISABLE_ALPHA = 0.3f
        private const val ENABLE_ALPHA = 1f
        private val pathInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }
}
