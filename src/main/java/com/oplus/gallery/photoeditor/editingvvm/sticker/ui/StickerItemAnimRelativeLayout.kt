/*
 * Builds one sticker grid cell: a fixed-size, centered container holding a StickerIconView whose
 * background, selected background, corner radius and placeholder thumbnail all come from
 * resources. Selection is delegated to a border alpha animation bound to that icon view.
 * setSelectedState writes the state into the animation, and isSelected reads it back from there.
 * Touches start press feedback before normal handling, and detaching from the window notifies the
 * animation and stops the feedback.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import com.oplus.gallery.business_lib.template.editor.adapter.Selectable
import com.oplus.gallery.business_lib.template.editor.anim.EditorDrawableAlphaAnimation
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.R

class StickerItemAnimRelativeLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attributeSet, defStyleAttr, defStyleRes), Selectable {
    /**
     * Assigned once in init; the private setter keeps callers from swapping the icon view the
     * animation is bound to.
     */
    var stickerIconView: StickerIconView? = null
        private set
    /**
     * Although lazy, it is first touched in init, so it is created during construction.
     */
    private val borderAnimation by lazy { EditorDrawableAlphaAnimation() }
    val feedbackHelper: FeedbackAnimatorHelper?

    init {
        // 设置item布局
        val inflateLayoutParams = context.resources.run {
            RelativeLayout.LayoutParams(
                getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_column_width),
                getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_column_height)
            )
        }
        val cornerRadius = context.resources
            .getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_outline_radius)
        inflateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        // Intermediate container sized by inflateLayoutParams; the icon fills it through
        // MATCH_PARENT.
        val rootContainer = RelativeLayout(context)
        // 1. StickerIconView
        stickerIconView = StickerIconView(context)
        // 设置选中状态drawable
        val selectedDrawable = AppCompatResources.getDrawable(
            context, R.drawable.picture3d_sticker_item_selected_background
        )
        stickerIconView?.apply {
            setDrawable(
                AppCompatResources.getDrawable(
                    context, R.drawable.picture3d_editor_menu_item_background
                )
            )
            setSelectedDrawable(selectedDrawable)
            setViewOutlineRadius(cornerRadius)
            // The placeholder thumbnail is a bitmap drawn from the selected drawable, so an item
            // without a loaded sticker looks like that drawable.
            setDefaultThumbnail(BitmapUtils.drawableToBitmap(selectedDrawable, null))
        }
        // 1.1 StickerIconView LayoutParams
        rootContainer.addView(stickerIconView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })

        // 2. rootContainer LayoutParams
        addView(rootContainer, inflateLayoutParams)
        // 初始化反馈动画
        feedbackHelper = FeedbackAnimatorHelper(this, 0)
        // Alpha feedback is turned off, so pressing does not fade the item.
        feedbackHelper.alphaAnimEnable = false

        // 3.开启StickerIconView的选中动画
        borderAnimation.setSelectedAnimView(stickerIconView)
        borderAnimation.setSelectedAnimEnable(true)
    }

    /**
     * Reads selection from the animation rather than the View's own selected flag, so it only
     * changes through setSelectedState.
     */
    override fun isSelected(): Boolean {
        return borderAnimation.isSelected
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resets the border animation and stops feedback so neither keeps running on a detached
        // item.
        borderAnimation.onViewRecycled(null)
        feedbackHelper?.stop()
        GLog.d(
            TAG,
            "onDetachedFromWindow: hashcode:${hashCode()}"
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event skips feedback but is still passed to super.
        event?.let {
            feedbackHelper?.enablePressFeedback(it)
        }
        // Returns super's result, so press feedback never consumes the event itself.
        return super.onTouchEvent(event)
    }

    override fun setSelectedState(state: Int) {
        borderAnimation.setSelectedState(state)
    }

    companion object {
        private const val TAG = "StickerItemAnimRelativeLayout"

    }
}
