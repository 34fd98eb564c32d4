/*
 * Builds a horizontal row with one single-line TextView per TabItem and draws a rounded indicator
 * drawable behind the selected tab, sliding it between tabs when the selection changes. setTabData
 * creates the views, sizes their padding or max widths to fit the row, and colors their text. A
 * tab click asks OnTabSelectedListener to confirm before switchTab records previousTabId and
 * selectedTabId and starts switchAnimator. Each animation frame writes interpolated edges into
 * indicatorPosition, which onDraw paints; when idle, onDraw reads the selected view's bounds
 * instead. Pressing the selected tab drives scaleProgress and a darker color, and onDraw and
 * updateAllTabTextColors read tabItems[0] when nothing is selected, so setTabData must run first.
 */
package com.oplus.gallery.foundation.ui.widget

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil

import kotlin.math.ceil

/**
 * 浮动Tab视图，带选中指示器及切换动画
 *
 */
class FloatingTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG: String = "FloatingTabView"

        /**
         * Shared easing curve for switchAnimator, built from cubic control points (0.3, 0) and
         * (0.1, 1).
         */
        private val INTERPOLATOR = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }

    /**
     * 初始化最小文本边距
     *
     * @return 最小文本边距
     */
    private var minTextPadding = context.resources.getDimensionPixelSize(R.dimen.common_switch_view_item_text_horizontal_padding_min)

    /**
     * 初始化最大文本边距
     *
     * @return 最大文本边距
     */
    private var maxTextPadding = context.resources.getDimensionPixelSize(R.dimen.common_switch_view_item_text_horizontal_padding_max)

    /**
     * 初始化子项圆角边缘宽度
     *
     * @return 子项圆角边缘宽度
     */
    private val childRoundEdgeWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.common_switch_view_item_text_round_edge_width) }

    /**
     * 计算父容器的水平内边距
     *
     * @return 水平内边距
     */
    private val horizontalPaddingParent by lazy { context.resources.getDimensionPixelSize(R.dimen.common_switch_view_background_horizontal_padding) }

    /**
     * Gap between the view's top edge and the indicator; onDraw uses it as the indicator's top.
     */
    private val itemBackgroundPaddingTop by lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.common_switch_view_background_padding_top
        )
    }

    /**
     * Gap between the view's bottom edge and the indicator; onDraw places the indicator bottom at
     * height minus this value.
     */
    private val itemBackgroundPaddingBottom by lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.common_switch_view_background_padding_bottom
        )
    }

    /**
     * 未选中的禁用文本颜色
     */
    private val textUnselectedDisabledColor by lazy {
        context.getColor(R.color.common_black_30)
    }

    /**
     * 选中的禁用文本颜色
     */
    private val textSelectedDisabledColor by lazy {
        // Reads the same color resource as the unselected disabled color, so disabled tabs look
        // alike whether selected or not.
        context.getColor(R.color.common_black_30)
    }


    /**
     * 选中文本颜色
     */
    private val textSelectedColor by lazy {
        context.getColor(R.color.common_black_85)
    }

    /**
     * 未选中文本颜色
     */
    private val textUnselectedColor by lazy {
        context.getColor(R.color.common_black_55)
    }

    /**
     * 初始化指示器可绘制对象
     *
     * @return 指示器可绘制对象
     */
    private val indicatorDrawable by lazy {
        // May resolve to null; onDraw checks every use, and it is tinted only when it is a
        // GradientDrawable.
        ResourcesCompat.getDrawable(
            resources, R.drawable.tab_view_button_item_background, context.theme
        )
    }


    /**
     * 选中Tab的按压反馈动画辅助
     */
    private var feedbackHelper: FeedbackAnimatorHelper? = null

    /**
     * 获取动画时长
     *
     * @return 动画时长
     */
    private val animationDuration by lazy { context.resources.getInteger(R.integer.duration_switch_no_follow).toLong() }
    /**
     * Full indicator size, refreshed only while scaleProgress is 1, so the press shrink in onDraw
     * is measured against the unshrunk size.
     */
    private var indicatorWidth: Float = 0f
    private var indicatorHeight: Int = 0

    /**
     * 监听父View的大小变化，当大小变化时重新调整padding
     */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            GLog.d(
                TAG, null,
                AdjustPaddingListenerLog(
                    oldLeft, oldTop, oldRight, oldBottom,
                    left, top, right, bottom, this
                )
            )
            // Only a width change of the parent re-runs the fitting; moves or height-only changes
            // are ignored, and the call passes this view's own current width.
            if (right - left != oldRight - oldLeft) {
                adjustChildPadding(width)
            }
        }

    /**
     * 初始化tab数据条目选中监听器
     *
     * @return tab数据条目选中监听器
     */
    internal var tabSelectedListener: OnTabSelectedListener? = null

    /**
     * Holds a tab id (TabItem.id, also the TextView's view id), not a list position.
     */
    internal var selectedTabId: Int? = null
    private var previousTabId: Int? = null
    /**
     * Read here only by the layout-change log message.
     */
    internal var lastWidth: Int = 0

    /**
     * 初始化文本绘制画笔,以供后续计算文本宽度时需要使用该画笔
     *
     * @return 文本绘制画笔
     */
    private var textPaint: TextPaint? = null
    /**
     * 当前指示器位置信息，指示器形状变化也存在在这一变量中
     *
     * @return 当前指示器位置信息
     */
    private val indicatorPosition = IndicatorPosition()

    /**
     * 动画终点位置
     *
     * @return 动画终点位置
     */
    private val endPosition = IndicatorPosition()

    /**
     * 动画起点位置
     *
     * @return 动画起点位置
     */
    private val startPosition = IndicatorPosition()

    /**
     * 定义背景颜色属性
     */
    private val animatorColor: Int
        get() {
            // Read again on every onDraw, so the indicator follows the press feedback frame by
            // frame.
            val baseColor = context.getColor(R.color.common_switch_view_item_background_color)
            val feedbackHelper = feedbackHelper
            if (feedbackHelper == null) {
                return baseColor
            } else {
                // Composites black, at the helper's current alpha, over the base color, so a press
                // darkens the indicator by that amount.
                return ColorUtils.compositeColors(
                    Color.argb(feedbackHelper.currentBlackAlpha, 0f, 0f, 0f),
                    baseColor
                )
            }
        }

    /**
     * 指示器位置信息，Animator
     *
     * @return 指示器位置信息，Animator
     */
    private val switchAnimator: ValueAnimator by lazy {
        // Interpolates from startPosition to endPosition through IndicatorPositionEvaluator;
        // switchTab rewrites the left and right of both shared objects before each start.
        ValueAnimator.ofObject(
            IndicatorPositionEvaluator(), startPosition, endPosition
        ).apply {
            interpolator = INTERPOLATOR
            duration = animationDuration
            val animator = this
            // Captured by the listeners below and reassigned at each start, so every frame can
            // recolor the incoming and outgoing tab.
            var fadeInTextView: TextView? = null
            var fadeOutTextView: TextView? = null
            addUpdateListener { _ ->
                val startValue = animator.animatedValue as IndicatorPosition
                indicatorPosition.apply {
                    left = startValue.left
                    right = startValue.right
                }
                // At progress 0.5 the incoming tab is halfway between the unselected and selected
                // colors, and the outgoing tab is the mirror blend.
                fadeInTextView?.setTextColor(
                    ColorUtils.blendARGB(
                        textUnselectedColor, textSelectedColor, startValue.progress
                    )
                )
                fadeOutTextView?.setTextColor(
                    ColorUtils.blendARGB(
                        textSelectedColor, textUnselectedColor, startValue.progress
                    )
                )
                // onDraw skips its idle snap while the animator runs, so it paints the edges just
                // written into indicatorPosition.
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Hands the animator the two shared position objects again at each start,
                    // after switchTab has updated them.
                    animator.setObjectValues(startPosition, endPosition)
                    // Picks the text views to fade by matching each item's id against the new and
                    // previous selection.
                    tabItems.forEach { items ->
                        val titleTv = findViewById<TextView?>(items.id)
                        if (items.id == selectedTabId) {
                            fadeInTextView = titleTv
                        } else if (items.id == previousTabId) {
                            fadeOutTextView = titleTv
                        }
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Android also calls onAnimationEnd after cancel, so the colors settle to
                    // their final enabled or selected state even when a new switch interrupts this
                    // one.
                    updateAllTabTextColors()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }
    /**
     * Kept in the same order as the child views created by setTabData.
     */
    private val tabItems: ArrayList<TabItem> = arrayListOf()
    private var indicatorLeft: Float = 0f
    private var indicatorTop: Int = 0
    private var indicatorRight: Float = 0f
    private var indicatorBottom: Int = 0
    /**
     * 1 means full size; smaller values come from the press feedback and shrink the indicator in
     * onDraw.
     */
    private var scaleProgress: Float = 1f

    /**
     * 调整子项的padding值，根据各子项的文本宽度与可用宽度进行调整。
     *
     * @param parentWidth 父容器宽度,如果小于等于0则使用屏幕宽度
     */
    fun adjustChildPadding(parentWidth: Int) {
        GLog.d(TAG) {
            "adjustChildPadding parentWidth:$parentWidth"
        }
        // Nothing to size before setTabData has added children.
        if (childCount <= 0) {
            GLog.d(TAG) { "adjustChildPadding childCount <= 0" }
            return
        }

        val tableWidth = when {
            // A zero or negative width, as passed by setTabData, falls back to the screen width.
            parentWidth <= 0 -> context.resources.displayMetrics.widthPixels
            else -> parentWidth
        }
        // Width left for text after each child's two rounded edges and the parent's two side
        // paddings, e.g. 1000 - 2*3*10 - 2*20 = 900 for three children.
        var visibleTextWidth =
            (tableWidth - 2 * childCount * childRoundEdgeWidth - 2 * horizontalPaddingParent).toFloat()

        val childWidthList = mutableListOf<Float>()

        var textWidthTotal = 0f
        repeat(childCount) { index ->
            val textView = getChildAt(index) as? TextView ?: return@repeat
            // The paint of the first TextView found is kept and used to measure every child's
            // text, in this call and all later ones.
            if (textPaint == null) {
                textPaint = textView.paint
            }
            val text = textView.text.toString()
            // Rounded up to whole pixels, so the summed widths never fall short of the drawn text.
            val textWidth = ceil(textPaint?.measureText(text) ?: 0f)
            childWidthList.add(textWidth)
            textWidthTotal += textWidth
        }
        // When all texts fit, the spare space is shared equally as side padding; e.g. 900 free and
        // widths 100, 200, 150 give ((900 - 450) / 3) / 2 = 75 per side, then clamped to the min
        // and max padding.
        if (visibleTextWidth > textWidthTotal) {
            val targetPadding =
                (((visibleTextWidth - textWidthTotal) / childCount) / 2).toInt().coerceIn(
                    minTextPadding, maxTextPadding
                )
            repeat(childCount) { index ->
                val textView = getChildAt(index) as? TextView ?: return@repeat
                // Removes any width cap left by an earlier pass that had to shrink the tabs.
                textView.maxWidth = Int.MAX_VALUE
                textView.apply {
                    setPadding(
                        childRoundEdgeWidth + targetPadding,
                        paddingTop,
                        childRoundEdgeWidth + targetPadding,
                        paddingBottom
                    )
                }
            }
        } else {
            // Tab index to the text width it may use; texts narrower than the fair share keep
            // their own width, and the remaining tabs split what is left.
            val availableWidthMap = mutableMapOf<Int, Float>()
            run loop@{
                repeat(childCount) {
                    // The fair share is fixed for one round; e.g. 300 free over widths 50, 200,
                    // 180 gives 100, so tab 0 keeps 50 and 250 remains.
                    val avgWidth = visibleTextWidth / (childCount - availableWidthMap.size)
                    var isAvgWidth = false
                    repeat(childCount) { index ->
                        if (!availableWidthMap.containsKey(index) && childWidthList[index] < avgWidth) {
                            availableWidthMap[index] = childWidthList[index]
                            visibleTextWidth -= childWidthList[index]
                            isAvgWidth = true
                        }
                    }
                    // Something was assigned, so run another round with a recomputed share; the
                    // next round gives 250 / 2 = 125, which both remaining tabs exceed.
                    if (isAvgWidth) {
                        return@repeat
                    } else {
                        // No remaining text fits under the share, so each one gets the share (125
                        // in the example) and the loop ends.
                        repeat(childCount) { index ->
                            if (!availableWidthMap.containsKey(index)) {
                                availableWidthMap[index] = avgWidth
                            }
                        }
                        return@loop
                    }
                }
            }
            repeat(childCount) { index ->
                val textView = getChildAt(index) as? TextView ?: return@repeat
                availableWidthMap[index]?.let {
                    // The cap includes both rounded edges, so 125 with an edge of 10 becomes a
                    // maxWidth of 145, and longer text is cut with an ellipsis.
                    textView.maxWidth = (it + 2 * childRoundEdgeWidth).toInt()
                }
                textView.apply {
                    // Shrunk tabs get only the rounded edge as padding, with no extra text
                    // padding.
                    setPadding(
                        childRoundEdgeWidth, paddingTop, childRoundEdgeWidth, paddingBottom
                    )
                }
            }
        }

    }

    /**
     * 更新所有Tab的文本颜色
     */
    fun updateAllTabTextColors() {
        // 如果没有选中的 Tab，默认选中第一个
        if (selectedTabId == null) {
            // Throws when tabItems is empty, so it relies on setTabData having run.
            selectedTabId = tabItems[0].id
        }

        tabItems.forEach { item ->
            val shouldBeSelected = item.id == selectedTabId
            // Requires a child view with every item's id; a missing one throws.
            val textView = findViewById<TextView>(item.id)!!
            updateTabTextColor(textView, shouldBeSelected)
        }
    }

    /**
     * Picks one of the four colors from the selected flag and the view's own enabled state.
     */
    private fun updateTabTextColor(view: TextView, shouldBeSelected: Boolean) {
        when {
            shouldBeSelected && view.isEnabled -> view.setTextColor(textSelectedColor)
            shouldBeSelected && !view.isEnabled -> view.setTextColor(textSelectedDisabledColor)
            !shouldBeSelected && view.isEnabled -> view.setTextColor(textUnselectedColor)
            !shouldBeSelected && !view.isEnabled -> view.setTextColor(textUnselectedDisabledColor)
        }
    }

    /**
     * 当View添加到窗口时调用，用于执行相关初始化操作。
     * 开启关于parent的OnLayoutChangeListener监听
     *
     */
    override fun onAttachedToWindow() {
        // Watches the parent's layout so a width change re-fits the tabs; onDetachedFromWindow
        // removes the listener.
        super.onAttachedToWindow()
        (parent as? View)?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reloads the padding limits for the new configuration; they take effect the next time
        // adjustChildPadding runs.
        maxTextPadding = context.resources.getDimensionPixelSize(R.dimen.common_switch_view_item_text_horizontal_padding_max)
        minTextPadding = context.resources.getDimensionPixelSize(R.dimen.common_switch_view_item_text_horizontal_padding_min)

    }


    /**
     * 当该View从窗口中移除时调用，用于执行清理和资源释放操作。
     * 移除OnLayoutChangeListener，停止指示器动画
     *
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any switch in progress; the end callback still resets the text colors.
        switchAnimator.cancel()
        (parent as? View)?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * 重写onDraw方法，用于在画布上绘制内容
     * 核心步骤：1. 处理动画状态 2. 计算指示器动画位置 3. 计算缩放 4. 绘制指示器
     *
     * @param canvas 用于绘制的画布对象
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // ========== 第一步：处理非动画状态下的位置更新 ==========
        // 如果当前没有动画在运行，根据选中的tab更新指示器位置
        // 这样当用户点击不同tab时，指示器会立即移动到新位置
        if (!switchAnimator.isRunning) {
            // 确保有选中的tab，如果没有则默认选中第一个
            if (selectedTabId == null) {
                // Same fallback as updateAllTabTextColors, with the same need for a non-empty
                // tabItems.
                selectedTabId = tabItems[0].id
            }

            // 查找当前选中的TextView，用新的布局位置更新指示器
            selectedTabId?.let { selectedId ->
                val targetView = findViewById<TextView?>(selectedId)
                targetView?.let {
                    // 直接使用TextView的实际布局位置，因为没有动画覆盖
                    indicatorPosition.apply {
                        // With no animation running, the indicator snaps to the selected view's
                        // current layout bounds, which also follows relayouts and non-animated
                        // switches.
                        left = it.left.toFloat()
                        right = it.right.toFloat()
                    }
                }
            }
        }

        // Alias of indicatorPosition, holding either the animated or the snapped edges.
        val interpolator = indicatorPosition

        // Bounds and size are cached only at full scale, so during a press the indicator shrinks
        // around the last full-size position.
        if (scaleProgress == 1f) {
            // 更新指示器的位置信息
            indicatorLeft = interpolator.left
            indicatorTop = itemBackgroundPaddingTop
            indicatorRight = interpolator.right
            indicatorBottom = height - itemBackgroundPaddingBottom
            indicatorWidth = indicatorRight - indicatorLeft
            indicatorHeight = indicatorBottom - indicatorTop

        }

        // 按缩放进度将指示器四边向内收缩
        indicatorDrawable?.let {
            // Each side moves in by (1 - scaleProgress) of the full size; e.g. scale 0.95, left
            // 100 and width 200 give bounds from 110 to 290 horizontally.
            it.setBounds(
                ((1f - scaleProgress) * indicatorWidth + indicatorLeft).toInt(),
                ((1f - scaleProgress) * indicatorHeight + indicatorTop).toInt(),
                (indicatorRight - (1f - scaleProgress) * indicatorWidth).toInt(),
                (indicatorBottom - (1f - scaleProgress) * indicatorHeight).toInt()
            )
        }

        (indicatorDrawable as? GradientDrawable)?.let {
            // Tinted on every draw so the color follows the current press feedback.
            it.setColor(animatorColor)
        }

        indicatorDrawable?.draw(canvas)
    }

    /**
     * 设置tab数据条目选中监听器
     *
     * @param listener tab数据条目选中监听器
     */
    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.tabSelectedListener = listener
    }

    /**
     * 设置当前选中的索引
     *
     * @param index 选中的索引
     * @param trigger 传给选中回调的参数
     */
    fun setSelectedIndex(
        index: Int,
        trigger: Boolean = false,
    ) {
        // Compares the value with selectedTabId and stores it there directly, so it is treated as
        // a tab id; the change is not animated.
        if (selectedTabId == index) {
            return
        }
        selectedTabId = index
        // The listener's boolean result is ignored here; the selection changes anyway.
        tabSelectedListener?.onTabSelected(index, trigger)
        updateAllTabTextColors()
        invalidate()
    }

    /**
     * 设置Tab,并为tab创建文本
     *
     * @param tabItemList Tab数据条目列表
     */
    fun setTabData(tabItemList: ArrayList<TabItem>) {
        // An empty list throws IllegalStateException before any state is changed.
        check(tabItemList.isNotEmpty()) { "setTabData, tabItemList couldn't be empty." }
        tabItems.clear()
        tabItems.addAll(tabItemList)

        GTrace.trace("setTabData.notifyDataSetChanged") {
            orientation = HORIZONTAL
            // Drops the old tab views so the children match the new list exactly.
            removeAllViews()
            // Initialize and add tabs to the layout
            tabItems.forEach { item ->
                addView(GTrace.trace {
                    TextView(context).apply {
                        // The view id is the item id, which every findViewById lookup in this
                        // class relies on.
                        id = item.id
                        text = item.title
                        typeface = TypefaceUtil.SANS_SERIF_MEDIUM
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                        )
                        ellipsize = TextUtils.TruncateAt.END
                        isForceDarkAllowed = false
                        gravity = Gravity.CENTER
                        isSingleLine = true
                        includeFontPadding = false
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        isFocusable = true
                        isEnabled = true
                        // Sized in dp, so the text does not follow the user's font scale.
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                        setOnClickListener {
                            // Clicks are ignored while the whole tab view is disabled.
                            if (this@FloatingTabView.isEnabled) {
                                if (item.id != selectedTabId) {
                                    val switched =
                                        tabSelectedListener?.onTabSelected(item.id) == true
                                    if (switched) {
                                        switchTab(item.id, true)
                                    }
                                } else {
                                    // Clicking the already selected tab reports the repeat instead
                                    // of switching.
                                    tabSelectedListener?.onClickSelectedTabAgain()
                                }
                            }
                        }
                        // The handler returns false, so the click listener above still gets the
                        // event.
                        setOnTouchListener { _, event -> onTabTextTouch(item, this, event) }
                    }
                })
            }

            // Passing 0 fits the tabs to the screen width, since the view may not be laid out yet.
            adjustChildPadding(0)
            updateAllTabTextColors()
        }
    }

    /**
     * 设置指定Tab的启用状态
     *
     * @param id Tab条目的ID
     * @param enabled 是否启用
     */
    fun setTabItemEnabled(id: Int, enabled: Boolean) {
        // Requires a child with this id; a missing one throws.
        val view = findViewById<TextView>(id)!!

        // 状态未变化时不处理
        if (view.isEnabled == enabled) return

        view.isEnabled = enabled

        // 根据当前选中状态调整颜色
        val isSelected = id == selectedTabId
        // Only this tab's color is refreshed, keeping its current selected state.
        updateTabTextColor(view, isSelected)
    }

    /**
     * 切换指定的Tab
     *
     * @param tabId 要切换到的Tab的id
     * @param animated 是否使用动画，默认为false
     */
    fun switchTab(tabId: Int, animated: Boolean = false) {
        if (tabId == selectedTabId) {
            GLog.d(
                TAG,
                "switchTab selected tab is same $tabId skip."
            )
            return
        }

        GLog.d(TAG, "switchTab id=$tabId currentSelectedTab=$selectedTabId")

        // The old selection is kept so the animation can fade it out and, when idle, start from
        // its bounds.
        previousTabId = selectedTabId
        selectedTabId = tabId

        if (animated) {
            // 调用动画
            if (switchAnimator.isRunning) {
                // 新的动画替换旧的动画
                switchAnimator.cancel() // 强制取消当前的动画，控制只有一个动画在执行
                startPosition.apply {
                    left = indicatorPosition.left
                    right = indicatorPosition.right
                }
            } else {
                // 新的动画初始化
                previousTabId?.let { previousId ->
                    findViewById<TextView?>(previousId)?.let {
                        // From rest, the move starts at the old tab's layout bounds; with no
                        // previous tab, startPosition keeps its earlier values.
                        startPosition.apply {
                            left = it.left.toFloat()
                            right = it.right.toFloat()
                        }
                    }
                }
            }
            selectedTabId?.let { id ->
                findViewById<TextView?>(id)?.let {
                    // The target is the new tab's current layout bounds.
                    endPosition.apply {
                        left = it.left.toFloat()
                        right = it.right.toFloat()
                    }
                }
            }

            switchAnimator.start()
        } else {
            // 手动调用刷新操作
            updateAllTabTextColors()
            // The redraw snaps the indicator through the idle path of onDraw.
            invalidate()
        }
    }

    /**
     * Tab数据条目基本数据
     *  @param id Tab条目的唯一标识符
     *  @param title Tab条目的显示标题
     */
    /** The touch listener of each tab text view: press feedback on the selected tab. */
    internal fun onTabTextTouch(item: TabItem, textView: TextView, event: MotionEvent): Boolean {
        // Only the selected tab gets press feedback, and none while the switch animation runs.
        if (item.id == selectedTabId) {
            if (switchAnimator.isRunning) {
                GLog.d(
                    TAG, Log.DEBUG,
                    "[createTabTextView] onTouch switchAnimator is running, return"
                )
            } else {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A new helper for each press, bound to the pressed view; animatorColor reads
                    // its alpha.
                    feedbackHelper = FeedbackAnimatorHelper(textView, 0)
                }
                feedbackHelper?.enablePressFeedback(event)
                feedbackHelper?.scaleUpdateListener = object :
                    FeedbackAnimatorHelper.ScaleUpdateListener {
                    override fun onScaleUpdate(progress: Float) {
                        // Feeds the scale into onDraw; postInvalidate allows the callback from any
                        // thread.
                        scaleProgress = progress
                        this@FloatingTabView.postInvalidate()
                    }
                }
            }
        }
        // Never consumes the event, so the tap still reaches the click listener.
        return false
    }

    /**
     * id becomes the tab's view id and selection key; title is the text shown.
     */
    data class TabItem(var id: Int, var title: String)

    /**
     * 指示器位置信息
     *
     * @param left 指示器左侧坐标
     * @param right 指示器右侧坐标
     * @param progress 进度
     */
    data class IndicatorPosition(
        var left: Float = 0f, var right: Float = 0f, var progress: Float = 0f
    )

    /**
     * 实现指示器位置插值动画评估器
     * 用于在Tab切换动画中平滑地计算指示器的位置变化
     */
    class IndicatorPositionEvaluator : TypeEvaluator<IndicatorPosition> {

        /**
         * 计算指示器位置的插值
         *
         * @param fraction 动画进度，范围0-1
         * @param startValue 起始位置信息
         * @param endValue 结束位置信息
         * @return 插值计算后的指示器位置信息
         */
        override fun evaluate(
            fraction: Float,
            startValue: IndicatorPosition,
            endValue: IndicatorPosition,
        ): IndicatorPosition {
            // Linear interpolation of each edge, e.g. fraction 0.25 from left 0 to left 200 gives
            // 50; a new object is returned for each call.
            return IndicatorPosition(
                left = (endValue.left - startValue.left) * fraction + startValue.left,
                right = (endValue.right - startValue.right) * fraction + startValue.right,
                progress = fraction
            )
        }

    }

    /**
     * Tab选择监听接口
     * 用于处理Tab的选择事件
     */
    interface OnTabSelectedListener {
        /**
         * Tab被选中时的回调方法
         *
         * @param index 被选中的Tab的索引
         * @param trigger 是否响应点击事件
         * @return 是否确认Tab选中的结果
         */
        fun onTabSelected(index: Int, trigger: Boolean = false): Boolean

        /**
         * 再次点击已选中的Tab时的回调方法
         */
        fun onClickSelectedTabAgain()
    }

    /**
     * 配置区块日志参数
     *
     * @param oldLeft 旧布局左坐标
     * @param oldTop 旧布局上坐标
     * @param oldRight 旧布局右坐标
     * @param oldBottom 旧布局下坐标
     * @param left 新布局左坐标
     * @param top 新布局上坐标
     * @param right 新布局右坐标
     * @param bottom 新布局下坐标
     * @param errorCode 当前View，用于输出上次记录的宽度
     */
    internal class AdjustPaddingListenerLog(
        private val oldLeft: Int,
        private val oldTop: Int,
        private val oldRight: Int,
        private val oldBottom: Int,
        private val left: Int,
        private val top: Int,
        private val right: Int,
        private val bottom: Int,
        private val errorCode: FloatingTabView
    ) : () -> String? {
        /**
         * Builds the old and new bounds plus the view's lastWidth into one debug message.
         */
        override fun invoke(): String {
            return "adjustPaddingListener old:($oldLeft, $oldTop-$oldRight, $oldBottom) " + "new:($left, $top-$right, $bottom) lastWidth:${errorCode.lastWidth}"
        }
    }
}
