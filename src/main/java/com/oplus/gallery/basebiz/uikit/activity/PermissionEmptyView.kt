/*
 * A LinearLayout that shows a permission empty state: an inflated group holding a title, subtitle,
 * action button and animation view, which this class measures and places itself. A size type is
 * either fixed through emptyViewSizeType or worked out from width and height thresholds. onMeasure
 * uses it to scale the animation size, and onLayout uses it to pick the vertical offset. The init
 * block adds the group, reads the COUIEmptyStateView attributes into the public properties through
 * their setters, and then sets title and subtitle margins and a bold style. Saved child state is
 * never restored.
 */
package com.oplus.gallery.basebiz.uikit.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Size
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.garberex.appcompat.emptyview.EmptyStateAnimView
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.math.MathUtil

class PermissionEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {

    companion object {
        /**
         * 大尺寸EmptyView
         */
        private const val SIZE_TYPE_LARGE = 3

        /**
         * 中尺寸EmptyView
         */
        private const val SIZE_TYPE_MEDIUM = 2

        /**
         * 小尺寸EmptyView
         */
        private const val SIZE_TYPE_SMALL = 1

        /**
         * 自动计算EmptyView的大小
         */
        private const val SIZE_TYPE_NORMAL = 0
    }

    /**
     * Empty state group, including [title],[subTitle],button and empty view animation
     */
    private val emptyStateGroup by lazy {
        // Inflated with no parent, so the XML root's layout params are dropped. The init block
        // adds it with MATCH_PARENT width and WRAP_CONTENT height, and that forces this lazy
        // value.
        View.inflate(context, R.layout.permission_empty_view, null) as LinearLayout
    }

    /**
     * 子标题
     */
    private val subTitle by lazy { findViewById<TextView>(R.id.empty_view_subtitle) }

    /**
     * 标题
     */
    private val title by lazy { findViewById<TextView>(R.id.empty_view_title) }

    /**
     * Like title and subTitle, this searches this view's own hierarchy, so it only finds the child
     * after init has added emptyStateGroup.
     */
    private val actionBt by lazy { findViewById<TextView>(R.id.empty_view_action) }

    private val animView by lazy { findViewById<EmptyStateAnimView>(R.id.empty_view_anim) }

    /**
     * Read only in onAttachedToWindow, so changing it after attach does not start or stop
     * anything.
     */
    var autoPlay = false

    /**
     * Base animation size before scaling in onMeasure. Changing it or animWidth does not request
     * layout, so the new value applies at the next measure pass.
     */
    var animHeight = 0

    var animWidth = 0

    /**
     * Any integer from attributes is accepted. Values other than 1 and 2 get the full animation
     * scale in onMeasure, and any value but 1 gets the 0.45 layout factor.
     */
    var emptyViewSizeType: Int = SIZE_TYPE_NORMAL
        set(value) {
            if (value != field) {
                // Runs only on a real change. The init default of 0 matches the field, so nothing
                // is requested when the attribute is absent.
                animView.requestLayout()
                field = value
            }
        }

    var actionText: String = ""
        /**
         * set action text of button.
         * @param actionText text of action.
         */
        set(actionText) {
            // An empty string hides the button, but the field still stores it.
            actionBt.setTextOrHide(actionText)
            field = actionText
        }

    /**
     * 标题
     */
    var titleText: String = ""
        /**
         * set title text
         * @param titleText title text
         */
        set(titleText) {
            title.setTextOrHide(titleText)
            field = titleText
        }

    /**
     * 子标题
     */
    var subtitleText: String = ""
        /**
         * 设置子标题
         * @param subtitleText text of subtitle.
         */
        set(subtitleText) {
            subTitle.setTextOrHide(subtitleText)
            field = subtitleText
        }

    var rawAnimRes: Int = -1
        /**
         * 动画 raw
         */
        set(rawAnimRes) {
            if (rawAnimRes != field) {
                // Ids of 0 or below do not reach animView but are still stored. This means a later
                // reset to the same id is ignored as unchanged.
                if (rawAnimRes > 0) {
                    animView.setAnimation(rawAnimRes)
                }
                field = rawAnimRes
            }
        }

    var animFileName: String = ""
        /**
         * 动画的文件名
         */
        set(animFileName) {
            if (animFileName != field) {
                // An empty name is stored without touching animView. The init block calls
                // rawAnimRes, then animFileName, then imageRes, so each one present reaches
                // animView in that order.
                if (animFileName.isNotEmpty()) {
                    animView.setAnimation(animFileName)
                }
                field = animFileName
            }
        }

    var imageRes: Int = -1
        /**
         * 静态资源
         */
        set(imgRes) {
            if (imgRes != field) {
                if (imgRes > 0) {
                    animView.setImageResource(imgRes)
                }
                field = imgRes
            }
        }

    /**
     * 宽度阈值，超过这个阈值就认为horizontal size为medium
     * @see SIZE_TYPE_MEDIUM
     */
    private val widthThresholdMedium = resources.getDimensionPixelSize(
        com.support.component.R.dimen.coui_component_width_threshold_medium,
    )

    /**
     * 高度阈值，超过这个阈值就认为vertical size为medium
     * @see SIZE_TYPE_MEDIUM
     */
    private val heightThresholdMedium = resources.getDimensionPixelSize(
        com.support.component.R.dimen.coui_component_height_threshold_medium,
    )

    /**
     * 高度阈值，未超过这个阈值就认为vertical size为small
     * @see SIZE_TYPE_SMALL
     */
    private val heightThresholdSmall = resources.getDimensionPixelSize(
        com.support.component.R.dimen.coui_component_height_threshold_small,
    )

    /**
     * Resolves the size type from the given size when [emptyViewSizeType] is [SIZE_TYPE_NORMAL],
     * otherwise returns [emptyViewSizeType].
     */
    private fun resolveSizeType(width: Int, height: Int): Int {
        // Under automatic sizing, the small check comes first, so a low height wins over any
        // width. For example, with a small threshold of 300 and a height of 250, the result is
        // SMALL even on a wide view. A size is LARGE only when both medium thresholds are met;
        // otherwise it is MEDIUM.
        return if (emptyViewSizeType == SIZE_TYPE_NORMAL) {
            if (height < heightThresholdSmall) {
                SIZE_TYPE_SMALL
            } else if (width >= widthThresholdMedium && height >= heightThresholdMedium) {
                SIZE_TYPE_LARGE
            } else {
                SIZE_TYPE_MEDIUM
            }
        } else {
            emptyViewSizeType
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden text takes no space and the group's measured height
     * shrinks.
     */
    private fun TextView.setTextOrHide(txt: String?) {
        text = txt
        visibility = if (txt.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * cancel Animation.
     */
    fun cancelAnimation() {
        animView.cancelAnimation()
    }

    /**
     * start Animation.
     */
    fun playAnimation() {
        animView.playAnimation()
    }

    /**
     * 设置动画资源
     * @param animRes resource id of the animation.
     */
    fun setAnimRes(animRes: Int) {
        if (animRes > 0) {
            animView.setAnimation(animRes)
        }
    }

    /**
     * call when view attach to window
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Only INVISIBLE blocks autoplay. A GONE animation view is still played.
        if (autoPlay && animView.visibility != View.INVISIBLE) {
            animView.playAnimation()
        }
    }

    /**
     * Since super is not called, no child gets onRestoreInstanceState. Saving is not overridden,
     * so state is still written but never read back.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        // skip restoring the state of the empty view and all its child views
    }

    /**
     * @param changed Ignored.
     * @param l       Ignored.
     * @param t       Ignored.
     * @param r       Ignored.
     * @param b       Ignored.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The group's bounds are set only here, from sizes set in onMeasure. The edges passed in
        // are not used.
        val emptyStateGroupHeight = emptyStateGroup.measuredHeight
        // small尺寸时默认让EmptyView位于中间
        val halfOffsetFactor =
            if (resolveSizeType(measuredWidth, measuredHeight) == SIZE_TYPE_SMALL) 0.5f else 0.45f
        // The free height is split by the factor and clamped at 0 when the group is taller than
        // this view. For example, height 1000 and group 400 give 600 × 0.45 = 270, or 300 for
        // small.
        val offset =
            MathUtil.roundToInt((measuredHeight - emptyStateGroupHeight) * halfOffsetFactor).coerceAtLeast(0)
        // paddingTop is added on top of an offset computed from the full measured height, so
        // bottom padding does not shrink the space.
        val emptyStateGroupTop = paddingTop + offset
        val emptyStateGroupBottom = emptyStateGroupTop + emptyStateGroup.measuredHeight
        // Centred across the full measured width, with horizontal padding ignored. A group wider
        // than this view gets a negative left edge.
        val emptyStateGroupLeft = (measuredWidth - emptyStateGroup.measuredWidth) / 2
        val emptyStateGroupRight =
            emptyStateGroupLeft + emptyStateGroup.measuredWidth

        // layout emptyStateGroup
        emptyStateGroup.layout(
            emptyStateGroupLeft,
            emptyStateGroupTop,
            emptyStateGroupRight,
            emptyStateGroupBottom,
        )

    }

    /**
     * Measure emptyStateGroup(include child view) and self.
     * If the height mode is not EXACTLY, the height follows emptyStateGroup.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The spec size is used whatever the mode. A spec with size 0 resolves to SMALL under
        // automatic sizing.
        val sizeType = resolveSizeType(width, heightSize)
        // Medium scales by 0.6, so animWidth 200 becomes 120. Small scales by 0, giving a 0×0
        // animation size. Large and any other type keep full size.
        val scale = when (sizeType) {
            SIZE_TYPE_MEDIUM -> {
                0.6f
            }

            SIZE_TYPE_SMALL -> {
                0f
            }

            else -> {
                1f
            }
        }
        // Must come before measureChild so that the group's measured height includes the scaled
        // animation.
        animView.setAnimSize(
            Size(
                (animWidth * scale).toInt(),
                (animHeight * scale).toInt(),
            ),
        )
        measureChild(emptyStateGroup, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            widthMeasureSpec,
            if (heightMode != MeasureSpec.EXACTLY) {
                // Outside EXACTLY mode, this view's height follows the group's measured height,
                // which onLayout then treats as the space to split.
                MeasureSpec.makeMeasureSpec(emptyStateGroup.measuredHeight, heightMode)
            } else {
                heightMeasureSpec
            },
        )
    }

    /**
     * set action button text according to a string resource id.
     * @param resId string resource id of button text.
     */
    fun setActionText(@StringRes resId: Int) {
        // Visibility follows the resolved string, so an empty resource hides the button. actionText
        // is not updated.
        actionBt.setText(resId)
        actionBt.visibility = if (actionBt.text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * set title text according to a string resource id.
     * @param resId string resource id of title text.
     */
    fun setTitleText(@StringRes resId: Int) {
        // Visibility follows the resolved string, the same as setActionText. titleText keeps its
        // previous value, so its getter can disagree with what is shown.
        title.setText(resId)
        title.visibility = if (title.text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * set subtitle according to passed string resource id.
     * @param subtitleRes string resource id of subtitle.
     */
    fun setSubtitle(@StringRes subtitleRes: Int) {
        // subtitleText is not updated here, so reading it afterwards returns the last value set
        // through the property or the attributes.
        subTitle.setText(subtitleRes)
        subTitle.visibility = if (subTitle.text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * register a callback to be invoked when button is clicked.
     * @param l callback to be invoked when button is clicked.
     */
    fun setOnButtonClickListener(l: OnClickListener) {
        actionBt.setOnClickListener(l)
    }

    init {
        // Fallbacks used only when the animHeight or animWidth attributes are absent.
        val defaultAnimHeight = resources.getDimensionPixelSize(
            com.support.component.R.dimen.coui_component_empty_anim_view_height_normal
        )
        val defaultAnimWidth = resources.getDimensionPixelSize(
            com.support.component.R.dimen.coui_component_empty_anim_view_width_normal
        )
        // overScrollMode and the scroll bar flags are set directly on this layout, which has no
        // scrolling code of its own.
        overScrollMode = OVER_SCROLL_ALWAYS
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        // This must come before any access to title, subTitle, actionBt or animView. Those lazy
        // lookups search this view, and the group is not attached until this call.
        addView(
            emptyStateGroup,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ),
        )
        COUITextViewCompatUtil.setPressRippleDrawable(actionBt)
        context.obtainStyledAttributes(
            attrs,
            com.support.component.R.styleable.COUIEmptyStateView,
            defStyleAttr,
            defStyleRes,
        ).apply {
            autoPlay = getBoolean(
                com.support.component.R.styleable.COUIEmptyStateView_anim_autoPlay,
                false,
            )
            // Assigning through the setters applies each text to its view, so a missing attribute
            // becomes "" and the matching view is GONE from the start.
            actionText =
                getString(com.support.component.R.styleable.COUIEmptyStateView_actionText) ?: ""
            titleText =
                getString(com.support.component.R.styleable.COUIEmptyStateView_titleText) ?: ""
            subtitleText =
                getString(com.support.component.R.styleable.COUIEmptyStateView_subtitleText) ?: ""
            rawAnimRes = getResourceId(
                com.support.component.R.styleable.COUIEmptyStateView_anim_rawRes,
                -1,
            )
            animFileName =
                getString(com.support.component.R.styleable.COUIEmptyStateView_anim_fileName) ?: ""
            imageRes = getResourceId(
                com.support.component.R.styleable.COUIEmptyStateView_android_src,
                -1,
            )
            animHeight = getDimensionPixelSize(
                com.support.component.R.styleable.COUIEmptyStateView_animHeight,
                defaultAnimHeight,
            )
            animWidth = getDimensionPixelSize(
                com.support.component.R.styleable.COUIEmptyStateView_animWidth,
                defaultAnimWidth,
            )
            // Read after the animation size so that the setter's requestLayout call, if it fires,
            // sees final sizes.
            emptyViewSizeType = getInteger(
                com.support.component.R.styleable.COUIEmptyStateView_emptyViewSizeType,
                SIZE_TYPE_NORMAL,
            )
            val titleTopMargin =
                context.resources.getDimensionPixelSize(com.oplus.gallery.foundation.ui.R.dimen.permission_photo_video_title_top)
            val subTitleTopMargin =
                context.resources.getDimensionPixelSize(com.oplus.gallery.foundation.ui.R.dimen.permission_photo_video_sub_title_top)
            title.updateMargin(top = titleTopMargin)
            subTitle.updateMargin(top = subTitleTopMargin)
            // A null family with BOLD gives the default typeface in bold, so any font set in the
            // layout for these views is replaced.
            title.setTypeface(null, Typeface.BOLD)
            subTitle.setTypeface(null, Typeface.BOLD)
            // The styled attributes must be recycled after reading. Nothing reads them after this
            // point.
            recycle()
        }
    }
}
