/*
 * Overlay for one pager slot that holds the selection check box and pins it near the bottom-end
 * corner of the photo as fitted inside the slot. attach remembers the parent and adds the
 * container view at once when the parent has a size. Otherwise it waits for one global layout
 * pass. addOverlayToGroup first removes the container and any pending listener, so the view sits
 * in at most one parent. Margins come from photoRatio, and while the ratio is still 0 the existing
 * margins stay. A slot of -1 keeps the overlay out of the parent.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.oplus.gallery.cshot_page.widget.CShotAppUiObserverCheckBox
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoSlotOverlay

/**
 * Slot overlay holding the continuous-shot selection check box.
 * @param containerView View
 */
class CShotPagerOverlay(private val containerView: View) : PhotoSlotOverlay {
    /**
     * Pager index of this overlay. The value -1 stops addOverlayToGroup from adding the view.
     */
    var slot = 0
    /**
     * Last parent given to attach, used later by the layout listener and by removeFromParent.
     */
    private var parentView: ViewGroup? = null
    val checkBox: CShotAppUiObserverCheckBox =
        containerView.findViewById(R.id.cshot_page_check_box)

    /**
     * Whether this slot is selected; the check box is updated through a posted task.
     */
    var isSelected: Boolean = false
        set(value) {
            // Only real changes post an update. The posted task reads isSelected when it runs, so
            // quick toggles end on the latest value.
            if (value != field) {
                field = value
                checkBox.post { checkBox.isSelected = isSelected }
            }
        }

    var isCheckBoxVisibility: Boolean
        get() = checkBox.visibility == View.VISIBLE
        set(value) {
            // Hiding uses INVISIBLE, so the box keeps its layout space.
            checkBox.visibility = if (value) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

    override fun attach(parent: ViewGroup) {
        parentView = parent
        // Margins depend on the parent's width and height, so adding waits until both are
        // positive.
        if (parent.width > 0 && parent.height > 0) {
            addOverlayToGroup(parent)
            return
        }

        // 尺寸未确定时, 通过addOnGlobalLayoutListener等待布局完成后再添加
        GLog.d(TAG) { "[attach], width or height is invalid, need addOnGlobalLayoutListener" }
        // Removed after its first successful run, or earlier by removeFromParent.
        parent.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun removeFromParent() {
        // Dropping the listener here stops a pending layout callback from re-adding the view after
        // detach.
        parentView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        (containerView.parent as? ViewGroup)?.removeView(containerView)
    }

    private fun addOverlayToGroup(group: ViewGroup) {
        // Clears any earlier placement so the view is never added twice.
        removeFromParent()
        if (slot == -1) {
            return
        }
        val photoRatio = photoRatio
        if (photoRatio != 0f) {
            val checkBoxMargin = group.resources.getDimension(R.dimen.photopage_cshot_page_checkbox_margin).toInt()
            val containerH = group.height
            val containerW = group.width
            val imageH = containerH.toFloat()
            val imageW = photoRatio * imageH
            // Fit-inside bounds, for example a 1080x1920 container with ratio 0.75 gives imageW
            // 1440, clamped to 1080, and imageH min(1920, 1440) = 1440.
            val imageWMin = imageW.coerceAtMost(containerW.toFloat()).toInt()
            val imageHMin = imageH.coerceAtMost(containerW / photoRatio).toInt()

            // 计算缩略图与container的边距，需要将checkbox加到该边距上
            val bottomSpace = (group.height - imageHMin) / 2
            (checkBox.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomSpace + checkBoxMargin

            val endSpace = (group.width - imageWMin) / 2
            (checkBox.layoutParams as FrameLayout.LayoutParams).marginEnd = endSpace + checkBoxMargin
        }
        // The container fills the parent, and the check box margins position it inside.
        group.addView(
            containerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            parentView?.let { parent ->
                addOverlayToGroup(parent)
                // One-shot: the listener removes itself after placing the overlay.
                parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Width to height ratio of the photo; zero is ignored.
     */
    var photoRatio: Float = 0f
        set(value) {
            // A zero ratio is ignored and the previous ratio and check box value are kept.
            if (value.compareTo(0f) == 0) {
                return
            }
            field = value
            // The check box gets its own copy of the ratio.
            checkBox.photoRatio = value
        }

    override fun detach(parent: ViewGroup) {
        // The parent argument is unused, and removal relies on the container's current parent.
        removeFromParent()
    }

    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    override fun hide() {
        containerView.visibility = View.INVISIBLE
    }

    /**
     * Margins are set only when the view is added, so insets and slot transforms leave them
     * unchanged.
     */
    override fun onInsetChanged(left: Int, top: Int, right: Int, bottom: Int) {
        // do nothing
    }

    override fun onSlotTransformChanged(slotTransform: Matrix) {
        // do nothing
    }

    companion object {
        private const val TAG = "CShotPagerOverlay"
    }
}
