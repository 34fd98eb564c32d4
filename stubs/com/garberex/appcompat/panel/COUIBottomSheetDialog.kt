// Stand-in for the outside UI library's bottom-sheet panel dialog: a Material BottomSheetDialog with
// the panel extras the app calls (background tint, height cap, outside-touch listener).
package com.garberex.appcompat.panel

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

open class COUIBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    private val cornerRadius: Float = 0f,
    private val cornerSize: Float = 0f,
) : BottomSheetDialog(context, themeResId) {

    private var outsideTouchListener: View.OnTouchListener? = null
    internal var contentView: View? = null
    private var showInMaxHeight = true

    @get:JvmName("dragableLayout")
    val dragableLinearLayout = DragableLinearLayout(getContext())

    /** The sheet's frame: a drag bar above the content. */
    class DragableLinearLayout(context: Context) : android.widget.LinearLayout(context) {
        val dragView: View = COUIPanelBarView(context)

        init {
            orientation = VERTICAL
            val density = resources.displayMetrics.density
            addView(dragView, LayoutParams((32 * density).toInt(), (4 * density).toInt()).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                topMargin = (10 * density).toInt()
                bottomMargin = (10 * density).toInt()
            })
        }

        fun setContent(view: View, params: ViewGroup.LayoutParams?) {
            while (childCount > 1) removeViewAt(1)
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, params ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun getDragableLinearLayout(): DragableLinearLayout = dragableLinearLayout

    /** Sets the navigation bar colour while the sheet shows. */
    fun setNavColor(color: Int) {
        window?.navigationBarColor = color
    }

    override fun setContentView(view: View) = setContentView(view, null)

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        contentView = view
        dragableLinearLayout.setContent(view, params)
        (dragableLinearLayout.parent as? ViewGroup)?.removeView(dragableLinearLayout)
        super.setContentView(dragableLinearLayout)
    }

    /** Tints the sheet's background. */
    fun setPanelBackgroundTintColor(color: Int) {
        (contentView?.parent as? View ?: contentView)?.backgroundTintList = ColorStateList.valueOf(color)
    }

    /** Shows the sheet expanded to the full height when [show], at its peek height otherwise. */
    fun setIsShowInMaxHeight(show: Boolean) {
        showInMaxHeight = show
        behavior.state = if (show) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    /** The sheet's current height in pixels, 0 before it is laid out. */
    fun getDialogHeight(): Int = (contentView?.parent as? View ?: contentView)?.height ?: 0

    /** Sets the sheet's height in pixels. */
    fun setHeight(height: Int) {
        val sheet = contentView?.parent as? View ?: contentView ?: return
        sheet.layoutParams = sheet.layoutParams?.also { it.height = height }
    }

    /** Gets touches that fall outside the sheet; returning true consumes them. */
    fun setOutSideViewTouchListener(listener: View.OnTouchListener?) {
        outsideTouchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val listener = outsideTouchListener
        val sheet = contentView
        if (listener != null && sheet != null) {
            val rect = Rect()
            sheet.getGlobalVisibleRect(rect)
            if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt()) && listener.onTouch(sheet, ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /** Lays the sheet out again after its content was swapped. */
    fun refresh() {
        dragableLinearLayout.requestLayout()
    }

    /** Dismisses the sheet; [isBack] tells that a back press asked for it. */
    open fun dismiss(isBack: Boolean) {
        dismiss()
    }

    companion object {
        /** Slide step: moves the sheet to the animator's value. */
        @JvmStatic
        fun b(dialog: COUIBottomSheetDialog, velocityCalculator: Any?, slideAnimator: ValueAnimator?, animation: ValueAnimator) {
            val value = (animation.animatedValue as? Number)?.toFloat() ?: return
            (dialog.contentView?.parent as? View ?: dialog.contentView)?.translationY = value
        }
    }
}
