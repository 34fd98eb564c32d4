/*
 * Fits a line of title or progress text into a capsule-shaped FrameLayout whose width is what its
 * parent row leaves free. setText and setProgressText measure the text with the loading button's
 * paint, then post to the parent so its children already have widths. They then ask
 * calculateMaxWidth for the free width. If the text fits, the button is sized to it; otherwise
 * adjustTitle cuts characters from the middle. The child views are looked up lazily, so they
 * resolve only after init has inflated the layout.
 */
package com.oplus.gallery.photoeditor.widget.layout

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.garberex.appcompat.button.COUILoadingButton
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import kotlin.math.ceil

class CapsuleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Reads the dimension on first access and caches it; the getter-only properties below read
     * through these caches.
     */
    private val maxWidthLazy = lazy {
        context.resources.getDimensionPixelOffset(R.dimen.picture3d_progress_capsule_layout_maxWidth)
    }

    private val loadingSizeLazy = lazy {
        context.resources.getDimensionPixelOffset(R.dimen.picture3d_progress_capsule_state_loading_size)
    }

    private val leftLoadingViewWidth: Int
        get() = loadingSizeLazy.value

    private val maxWidthWhenNoCancelButton: Int
        get() = maxWidthLazy.value

    private val titleTxt: String? = null

    /**
     * The findViewById lookup runs on first access, which must come after init has inflated the
     * layout into this view.
     */
    private val tvTitleLoadingLazy = lazy {
        findViewById<COUILoadingButton>(R.id.progress_capsule_tv_title_loading).apply {
            background = null
            setLoadingText(titleTxt)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    internal val tvTitleLoading: COUILoadingButton by tvTitleLoadingLazy

    private val tvTitleLazy = lazy {
        findViewById<COUITextView>(R.id.progress_capsule_tv_title_normal).apply {
            background = null
            titleTxt?.let { text = it }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    private val tvTitle: COUITextView by tvTitleLazy

    /**
     * Passing attachToRoot as true makes the inflated views children of this FrameLayout, where
     * the lazy lookups search.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.picture3d_editor_progress_capsule_text_layout,
            this,
            true
        )
    }

    companion object {
        private const val TAG = "CapsuleTextView"
    }

    /**
     * Replaces whatever size the parent's params carried, so the capsule always wraps its content
     * horizontally and fills the parent vertically.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutParams?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The title as shown (state views assign it as a property); assigning goes through [setText].
     */
    var text: String?
        get() = tvTitleLoading.text?.toString()
        /**
         * The JVM setter is renamed so it does not clash with the setText(String?) method below,
         * which has the same signature.
         */
        @JvmName("setTextValue")
        set(value) = setText(value)

    /**
     * Null is shown as an empty string. Only visibility is forced here; the button's loading state
     * and the plain title view are left as they are.
     */
    fun setText(text: String?) {
        val tmpTitle = text ?: ""
        if (tvTitleLoading.visibility != VISIBLE) {
            tvTitleLoading.visibility = VISIBLE
        }
        val textPaint = tvTitleLoading.paint
        // Example: text 120.4px wide with 12+12 padding gives minWidth ceil(145.4) = 146.
        val textWidth = textPaint.measureText(tmpTitle)
        val paddingHorizontal = tvTitleLoading.paddingStart + tvTitleLoading.paddingEnd
        // 这里需要+1处理精度问题
        val minWidth = ceil(textWidth + paddingHorizontal + 1).toInt()
        // 在父布局完成布局后再计算可用宽度
        (parent as ViewGroup).post {
            // If the free width is below minWidth but above the padding, the button takes the
            // whole free width and shows a shortened title. If the free width does not exceed the
            // padding, nothing changes.
            calculateMaxWidth { capsuleTitleMaxWidth ->
                if (capsuleTitleMaxWidth < minWidth) {
                    (capsuleTitleMaxWidth - paddingHorizontal).takeIf { it > 0 }?.let { maxTitleWidth ->
                        GLog.d(TAG, 3) { "[setText] maxTitleWidth:$maxTitleWidth" }
                        // 为文字设置宽度，并添加...
                        val showTitle = adjustTitle(
                            title = tmpTitle,
                            defaultShwoMsg = "",
                            offset = 1,
                            paint = textPaint,
                            maxWidth = maxTitleWidth + 1,
                        )
                        tvTitleLoading.layoutParams.width = capsuleTitleMaxWidth
                        tvTitleLoading.text = showTitle
                    }
                } else {
                    // 反之重置宽度
                    tvTitleLoading.layoutParams.width = minWidth
                    tvTitleLoading.text = tmpTitle
                }
                // Writing layoutParams.width directly does not start a layout pass, so one is
                // requested explicitly.
                requestLayout()
            }
        }
    }

    /**
     * Follows the same flow as setText, but shows the text in the button's loading state, and the
     * required width also reserves room for the measured loading dots.
     */
    fun setProgressText(title: String) {
        // 预先计算Progress文本原本的宽度，防止出现缩略
        val textPaint = tvTitleLoading.paint
        val loadingTitleWidth = textPaint.measureText(title)
        val dotWidth = textPaint.measureText(resources.getString(com.support.appcompat.R.string.loading_button_dots))
        val paddingHorizontal = tvTitleLoading.paddingStart + tvTitleLoading.paddingEnd
        // 这里需要+1处理精度问题
        val minWidthUsingButtonLoading =
            ceil(loadingTitleWidth + dotWidth + paddingHorizontal + 1).toInt()
        GLog.d(TAG, 3) {
            "[setProgressText] minWidthUsingButtonLoading:$minWidthUsingButtonLoading" +
                ",dotWidth:$dotWidth,paddingHorizontal:$paddingHorizontal,loadingTitleWidth:$loadingTitleWidth"
        }
        // 这里需要使用锁定时机后的parent的宽度进行判断
        (parent as ViewGroup).post {
            // Example: free 200, padding 24 and dots 18 leave 158px for the title, while the
            // button is set to the full 200. A zero or negative remainder leaves the view
            // untouched.
            calculateMaxWidth { capsuleTitleMaxWidth ->
                if (capsuleTitleMaxWidth < minWidthUsingButtonLoading) {
                    (capsuleTitleMaxWidth - paddingHorizontal - dotWidth).takeIf { it > 0f }?.let { maxTitleWidth ->
                        GLog.d(TAG, 3) { "[setProgressText] maxTitleWidth:$maxTitleWidth" }
                        showLoadingButton(
                            capsuleTitleMaxWidth,
                            adjustTitle(
                                title = title,
                                defaultShwoMsg = "",
                                offset = 1,
                                paint = textPaint,
                                maxWidth = maxTitleWidth.toInt() + 1,
                            )
                        )
                    }
                } else {
                    showLoadingButton(minWidthUsingButtonLoading, title)
                }
            }
        }
    }

    /**
     * Keeps a head and a tail of the title around its middle, joined by the loading dots string.
     * Widths are tested with defaultShwoMsg between the parts, but the returned string always uses
     * the dots resource. Each failed try recurses with offset one larger, so the head and the tail
     * each lose one character.
     */
    fun adjustTitle(
        title: String,
        defaultShwoMsg: String,
        offset: Int,
        paint: TextPaint,
        maxWidth: Int
    ): String {
        val titleLength = title.length
        val middle = titleLength / 2
        // Example: "abcdefgh" with offset 1 has middle 4, head "abc", left tail "efg" and right
        // tail "fg". Both tails end before the last character because their end index is
        // titleLength - 1.
        val subFullText = safeSubstring(title, 0, middle - offset)
        val subLeftText = safeSubstring(title, middle + offset - 1, titleLength - 1)
        val rightText = safeSubstring(title, middle + offset, titleLength - 1)
        // Once offset passes middle, all parts become empty and measure 0, which passes any
        // positive maxWidth; both callers pass at least 1.
        val subLeftTextWidth = paint.measureText("$subFullText$defaultShwoMsg$subLeftText")
        val rightTextWidth = paint.measureText("$subFullText$defaultShwoMsg$rightText")
        // 当左文本宽度小于最大宽度时，显示左文本
        if (subLeftTextWidth < maxWidth) {
            val adjustedTitle = buildString {
                append(subFullText)
                append(resources.getString(com.support.appcompat.R.string.loading_button_dots))
                append(subLeftText)
            }
            GLog.d(TAG, 3) { "[adjustTitle] OnlySubLeft adjustedTitle:$adjustedTitle" }
            return adjustedTitle
        }
        // 当右文本宽度小于最大宽度时，显示右文本
        else if (rightTextWidth < maxWidth) {
            val adjustedTitle = buildString {
                append(subFullText)
                append(resources.getString(com.support.appcompat.R.string.loading_button_dots))
                append(rightText)
            }
            GLog.d(TAG, 3) { "[adjustTitle] SubFullText adjustedTitle:$adjustedTitle" }
            return adjustedTitle
        } else {
            // 如果当前显示的文本宽度大于最大宽度，则递归调用
            return adjustTitle(title, defaultShwoMsg, offset + 1, paint, maxWidth)
        }
    }

    fun resetButtonState() {
        // 直接重置当页面处于加载状态时
        if (tvTitleLoading.isVisible) {
            tvTitleLoading.resetButtonState()
        }
    }

    /**
     * Switches the capsule to loading mode: it shows the loading button, removes the plain title
     * from layout, then applies the text and width.
     */
    private fun showLoadingButton(width: Int, loadingText: String) {
        tvTitleLoading.visibility = VISIBLE
        tvTitle.visibility = GONE
        tvTitleLoading.switchToLoadingState()
        tvTitleLoading.setLoadingText(loadingText)
        tvTitleLoading.layoutParams.width = width
        requestLayout()
    }

    /**
     * 计算最大可展示宽度
     */
    fun calculateMaxWidth(callback: (Int) -> Unit) {
        // Without a ViewGroup parent the callback never runs, so the caller's update is dropped.
        if (parent !is ViewGroup) {
            GLog.d(TAG, 3) { "[calculateMaxWidth] view is not a childView,unable to calculate result" }
            return
        }
        val parentWidth = (parent as ViewGroup).width
        GLog.d(TAG, 3) { "[calculateMaxWidth] parentWidth:$parentWidth" }
        val horizontalPadding =
            (parent as ViewGroup).paddingStart + (parent as ViewGroup).paddingEnd
        // 累计child的水平外边距
        var childHorizontalMargin = 0
        // 记录可用child的宽度
        var childWidth = 0
        (parent as ViewGroup).children.forEach { child ->
            val marginStart = (child.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            val marginEnd = (child.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
            // Margins of every child are summed, this view's own included, so the end margin set
            // by useButtonLoading narrows the result.
            childHorizontalMargin += marginStart + marginEnd
            GLog.d(TAG, 3) { "[calculateMaxWidth] childHorizontalMargin:$childHorizontalMargin}" }
            // 排除本类，否则会出现计算宽度异常
            if (child !is CapsuleTextView && child.visibility != View.GONE) {
                // This view is skipped because its width is what is being computed, and GONE
                // children take no space.
                childWidth += child.measuredWidth
            }
        }
        // Example: parent 1000, padding 32+32, margins 40 and sibling widths 300 give 596. The
        // result can be zero or negative when the siblings fill the row.
        val maxWidth = parentWidth - horizontalPadding - childHorizontalMargin - childWidth
        GLog.d(TAG, 3) { "[calculateMaxWidth] maxWidth:$maxWidth" }
        callback(maxWidth)
    }

    /**
     * Returns an empty string when start passes end, which is how adjustTitle's parts run out.
     */
    fun safeSubstring(text: String, start: Int, end: Int): String {
        return if (start > end) "" else text.substring(start, end)
    }

    /**
     * Sets the capsule's end margin to the cancel button spacing, or clears it to 0. This only
     * takes effect when the view sits in a ConstraintLayout.
     */
    fun useButtonLoading(useCancelButton: Boolean) {
        // 计算外边距
        val cancelButtonMargin = if (useCancelButton) {
            context.resources.getDimensionPixelOffset(
                R.dimen.picture3d_eliminate_state_cancel_button_margin_start
            )
        } else {
            0
        }
        (layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = cancelButtonMargin
        requestLayout()
    }
}
