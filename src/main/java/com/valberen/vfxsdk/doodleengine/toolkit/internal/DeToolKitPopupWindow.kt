/*
 * Shows a tool popup attached to a drawing toolkit view, places it next to an anchor button inside
 * that toolkit, and animates it in and out. show first sizes the window with measurePopupWindow,
 * then either runs its own table of placements (when limitToScreen is set) or hands off to
 * positionPopup. Most paths end in showAsDropDown or showAtLocation and leave pivotX and pivotY
 * pointing at the anchor, in the content view's own pixels. Those pivots are shared state: the
 * enter animation in show and the exit animation in dismiss both scale around them. positionPopup
 * also stores its offsets so forceUpdate can move an open popup, and the animating flag lets a
 * second dismiss during the exit fade close the window at once.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.oplus.aiunit.vision.AiUnitUtils
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import com.valberen.vfxsdk.doodleengine.util.getCurrentWindowHeight
import com.valberen.vfxsdk.doodleengine.util.getCurrentWindowWidth
import java.util.Locale

/**
 * InflateParams is suppressed because the content layout is inflated with a null parent; a popup's
 * content view has no parent to pass. toolkitOrientation 0 selects the placements above or below
 * the toolkit, and any other value places the popup beside it. mainViewFlag is read only once,
 * when mainViewMode is initialised.
 */
@SuppressLint("InflateParams")
class DeToolKitPopupWindow(
    private val context: Context,
    internal var toolkitOrientation: Int,
    var mainViewFlag: Boolean,
    private val paintView: PaintView
) :
    PopupWindow(context, null, 0) {

    /**
     * True from the start of the exit animation until the window is closed; dismiss reads it to
     * choose between animating and closing at once.
     */
    private var animating = false
    /**
     * Offsets last computed by positionPopup, relative to the toolkit's bottom-left corner as
     * showAsDropDown expects; forceUpdate passes them to update. show's limitToScreen path does
     * not store its offsets here.
     */
    private var offsetX = 0
    private var offsetY = 0


    private val logTag = "PAINT:DeToolKitPopupWindow"

    /**
     * Milliseconds, used by both the enter and the exit animation so their scale and alpha parts
     * finish together.
     */
    private val animationDuration = 300L

    /**
     * getDimension returns pixels as a float. measurePopupWindow subtracts this from the window
     * height to cap the popup height.
     */
    private var colorPickerMaxHeight = context.resources.getDimension(
        R.dimen.de_toolkit_color_picker_max_height
    )
    /**
     * Window heights at or below this switch show's non-main-view layout; positionPopup does not
     * read it, except in a log line.
     */
    private var breakpointY =
        context.resources.getDimension(R.dimen.de_toolkit_breakpoint_y)

    /**
     * Window widths at or below this switch layouts in both show and positionPopup.
     */
    private var breakpointX =
        context.resources.getDimension(R.dimen.de_toolkit_breakpoint_x)

    /**
     * Minus popupShadowPadding, this gives the visible gap, called margin, between the toolkit and
     * the popup.
     */
    private var popupOffset =
        context.resources.getDimension(R.dimen.de_toolkit_popup_window_offset)

    /**
     * Added to or subtracted from the main view's window position so the popup lines up with the
     * drawn edge rather than the shadow.
     */
    private var shadowPadding =
        context.resources.getDimension(R.dimen.de_toolkit_shadow_padding)

    /**
     * Base of xMargin in show, the horizontal distance from the toolkit's side to the popup in
     * main-view positions 0, 2, 6 and 8.
     */
    private var marginToBorder =
        context.resources.getDimension(R.dimen.de_toolkit_margin_to_border)

    /**
     * In show's main-view cases, half of this is added to the vertical target, and all of it is
     * added to the horizontal shift when a popup moves aside.
     */
    private var heightScale =
        context.resources.getDimension(R.dimen.de_toolkit_height_scale)

    /**
     * Base of yMargin, and part of the extra horizontal shift in main-view positions 2 and 8 when
     * the popup moves aside.
     */
    private var popupOffsetFold =
        context.resources.getDimension(R.dimen.de_toolkit_popup_window_offset_fold)

    private val popupShadowPadding =
        context.resources.getDimension(R.dimen.de_toolkit_popup_window_shadow_padding)

    /**
     * Limit used in show to decide whether a popup near the toolkit's top or bottom must move
     * aside instead.
     */
    private val popupOffsetFoldThreshold =
        context.resources.getDimension(R.dimen.de_toolkit_popup_window_offset_fold_thre)

    /**
     * One interpolator instance is shared by all four animations built in show and dismiss.
     */
    private val interpolator: Interpolator =
        AnimationUtils.loadInterpolator(context, R.anim.curve_opacity_inout)//动画插值器

    /**
     * Pivots are absolute pixel positions inside the content view, because both ScaleAnimations
     * use Animation.ABSOLUTE. Each placement branch overwrites them so the popup appears to grow
     * out of, and shrink back into, the anchor.
     */
    private var pivotX = 0.5f
    private var pivotY = 1.0f
    /**
     * Captured from the constructor argument at construction; assigning mainViewFlag later does
     * not change which layout path is taken.
     */
    private var mainViewMode: Boolean = mainViewFlag

    init {
        // 加载contentView的布局文件
        contentView = LayoutInflater.from(context).inflate(
            R.layout.de_toolkit_popup_window_content, null
        )

        // A transparent drawable gives the window a background without painting anything, so only
        // the content layout's own drawing shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the popup are reported to it, and PopupWindow's default handling then
        // dismisses it.
        isOutsideTouchable = true
        isTouchable = true
        // When IPESettingManager.isSupportStylus returns true, the window is not focusable and
        // does not take input focus from the window beneath.
        isFocusable = !IPESettingManager.isSupportStylus(context)
        // The platform transitions are cleared so only the view animations started in show and
        // dismiss run.
        exitTransition = null
        enterTransition = null

        if (toolkitOrientation == 0) {
            pivotX = contentView.measuredWidth / 2f
            pivotY = contentView.measuredHeight.toFloat()
        } else {
            pivotX = contentView.measuredWidth.toFloat()
            pivotY = contentView.measuredHeight / 2f
        }

        context.resources.getDimensionPixelSize(
            R.dimen.de_toolkit_breakpoint_x)
    }

    //获取当前View在窗口中的位置
    fun getLocationInWindow(view: View): IntArray {
        // Coordinates are relative to the window, not the screen. Every offset in this class is a
        // difference of two such positions, so the window's own origin cancels out.
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        return location
    }



    //设置popupWindow弹窗的位置
    fun positionPopup(anchor: View, toolkit: View, keyboardShowing: Boolean) {
        // The raw UNSPECIFIED constant equals makeMeasureSpec(0, UNSPECIFIED), so both views
        // report their natural size even if they have not been laid out yet.
        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val toolkitPosition = getLocationInWindow(anchor)
        // Despite its name, toolkitPosition holds the anchor's location, and a2tPosition holds the
        // toolkit's; toolkitPosition minus a2tPosition is the anchor's position inside the
        // toolkit.
        val a2tPosition = getLocationInWindow(toolkit)/* Anchor(toolkitPosition), Toolkit(expanded) */
        // The double-bang throws if the context does not lead to an activity, so this method must
        // only be called while the popup's activity is available.
        val activity = context.getActivityFromView()!!
        val windowHeight = activity.getCurrentWindowHeight()
        val windowWidth = activity.getCurrentWindowWidth()
        // Text direction comes from the default locale, not from the views' layout direction.
        val isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(
            Locale.getDefault()
        ) == ViewCompat.LAYOUT_DIRECTION_LTR
        // Only the drawing is shrunk. For example, a window 360 wide and content 480 wide give a
        // scale of 0.75 on both axes, but measuredWidth stays 480 and the offsets below still use
        // it.
        if (windowWidth < contentView.measuredWidth) {
            contentView.scaleX =
                windowWidth.toFloat() / contentView.measuredWidth
            contentView.scaleY =
                windowWidth.toFloat() / contentView.measuredWidth
        }
        Log.d(
            logTag,
            "window size: $windowWidth $windowHeight, limit: $breakpointX, $breakpointY"
        )
        // For example, a popupOffset of 12 px and a popupShadowPadding of 4 px leave an 8 px gap
        // between the toolkit and the popup's visible edge.
        val margin = (popupOffset - popupShadowPadding).toInt()
        var xOff = 0
        var yOff = 0
        // In main-view mode, the layout is chosen by the rotation of R.id.main_view; only 0, 90
        // and -90 degrees are placed.
        if(mainViewMode) {
            val mainView = toolkit.findViewById<View>(R.id.main_view)
            val mainViewPosition = getLocationInWindow(mainView)
            if (mainView.rotation == 0f) {
                // The unclamped value centres the popup on the anchor, then the popup is pushed
                // back inside the window. For example, with toolkit x 100, anchor x 150, anchor
                // width 40, content width 300 and window 400, the result is -80, and the popup
                // spans 20 to 320, so it is kept.
                xOff = if (isLtr) {
                    (
                            toolkitPosition[0] - a2tPosition[0] +
                                    anchor.measuredWidth / 2 -
                                    contentView.measuredWidth / 2)
                        .let {
                            if (a2tPosition[0] + it < 0) -a2tPosition[0]
                            else if (a2tPosition[0] + it + contentView.measuredWidth > windowWidth) windowWidth - contentView.measuredWidth - a2tPosition[0]
                            else it
                        }
                        .also {
                            // This is the anchor's centre measured from the popup's left edge. In
                            // the example above, 150 - 100 + 20 - (-80) gives 150, so the scale
                            // animation centres on the anchor even after clamping.
                            pivotX = (toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth / 2 - it).toFloat()
                        }

                } else {
                    (
                            toolkitPosition[0] - a2tPosition[0] -
                                    toolkit.measuredWidth +
                                    anchor.measuredWidth / 2 +
                                    contentView.measuredWidth / 2)
                        .let {
                            // The RTL offset adds half the content width and subtracts the toolkit
                            // width. The clamps keep the popup's left edge (a2t + toolkit width +
                            // offset - content width) at 0 or more and its right edge (a2t +
                            // toolkit width + offset) inside windowWidth.
                            if (a2tPosition[0] + toolkit.measuredWidth + it - contentView.measuredWidth < 0)
                                contentView.measuredWidth - a2tPosition[0] - toolkit.measuredWidth
                            else if (a2tPosition[0] + toolkit.measuredWidth + it > windowWidth) windowWidth - a2tPosition[0] - toolkit.measuredWidth
                            else it
                        }
                        .also {
                            // This mirrors the LTR pivot: the anchor centre is measured from the
                            // toolkit's right side and shifted by the clamped offset.
                            pivotX = (toolkit.measuredWidth - (toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth / 2) + it).toFloat()
                        }
                }

                //气泡显示在Toolbar上方
                if (mainView!!.y > toolkit.measuredHeight / 2) {
                    // The main view sits in the lower half of the toolkit, so the popup goes above
                    // it: its bottom lands margin above the main view's top, with shadowPadding
                    // allowing for the shadow. Adding -toolkit.measuredHeight moves
                    // showAsDropDown's reference from the toolkit's bottom edge to its top.
                    yOff = -toolkit.measuredHeight +
                            mainViewPosition[1] +
                            shadowPadding.toInt() - a2tPosition[1] - contentView.measuredHeight - margin
                    pivotY = contentView.measuredHeight.toFloat()
                } else {
                    //气泡显示在Toolkit下方
                    yOff = -toolkit.measuredHeight +
                            mainViewPosition[1] + mainView.measuredHeight -
                            0 - shadowPadding.toInt() - a2tPosition[1] +
                            margin
                    // Below the main view, the popup's top sits margin under the main view's
                    // bottom edge, and the animation grows from the popup's top edge.
                    pivotY = 0f
                }

                // showAsDropDown offsets from the toolkit's bottom-left corner. PopupWindow
                // ignores this call while the window is already showing, which is why forceUpdate
                // follows it with update.
                showAsDropDown(toolkit, xOff, yOff)
            } else if (mainView.rotation == 90f) {
                // With the main view turned 90 degrees, the anchor's measuredWidth is its extent
                // along the window's vertical axis. The popup is centred on that extent, then
                // clamped so its top stays at window y 0 or lower and its bottom stays within
                // windowHeight.
                yOff = (
                        toolkitPosition[1] - a2tPosition[1] -
                                toolkit.measuredHeight +
                                anchor.measuredWidth / 2 -
                                contentView.measuredHeight / 2)
                    .let {
                        if (a2tPosition[1] + toolkit.measuredHeight + it < 0) -a2tPosition[1] - toolkit.measuredHeight
                        else if (a2tPosition[1] + toolkit.measuredHeight + it + contentView.measuredHeight > windowHeight) windowHeight - contentView.measuredHeight - a2tPosition[1] - toolkit.measuredHeight
                        else it
                    }
                    .also {
                        // This is the anchor's vertical centre measured from the popup's top after
                        // clamping.
                        pivotY = (toolkitPosition[1] - a2tPosition[1] +
                                anchor.measuredWidth / 2 -
                                toolkit.measuredHeight - it).toFloat()
                    }

                // The popup's left edge is placed margin past the main view's reported x, less
                // shadowPadding; the animation grows from the left edge.
                xOff =
                    mainViewPosition[0] - shadowPadding.toInt() - a2tPosition[0] + if (isLtr) margin else -toolkit.measuredWidth + margin + contentView.measuredWidth
                pivotX = 0f

                showAsDropDown(toolkit, xOff, yOff)
            } else if (mainView.rotation == -90f) {
                // This mirrors the 90-degree case for -90 degrees: the centring and clamping are
                // the same, but the anchor's half width is subtracted.
                yOff = (-toolkit.measuredHeight +
                        toolkitPosition[1] - a2tPosition[1] -
                        anchor.measuredWidth / 2 - contentView.measuredHeight / 2).let {
                    if (a2tPosition[1] + toolkit.measuredHeight + it < 0) -a2tPosition[1] - toolkit.measuredHeight
                    else if (a2tPosition[1] + toolkit.measuredHeight + it + contentView.measuredHeight > windowHeight) windowHeight - contentView.measuredHeight - a2tPosition[1] - toolkit.measuredHeight
                    else it
                }.also {
                    pivotY =
                        (toolkitPosition[1] - a2tPosition[1] - anchor.measuredWidth / 2 - toolkit.measuredHeight - it).toFloat()
                }
                // Here the popup's right edge lands margin before the main view's reported x, plus
                // shadowPadding, so the animation grows from the right edge.
                xOff =
                    mainViewPosition[0] + shadowPadding.toInt() - a2tPosition[0] + if (isLtr) -contentView.measuredWidth - margin else -toolkit.measuredWidth - margin
                pivotX = contentView.measuredWidth.toFloat()
                showAsDropDown(toolkit, xOff, yOff)
            } else {
                yOff = 0
            }
            // These are saved so forceUpdate can reapply the same placement with update.
            offsetX = xOff
            offsetY = yOff
        }else {
            //普通展开
            if (toolkitOrientation == 0) {
                // A wide window, or a shown keyboard, centres the popup on the anchor; otherwise,
                // further down, it is centred on the whole toolkit.
                if (windowWidth > breakpointX || keyboardShowing) {
                    xOff = if (isLtr) {
                        (anchor.measuredWidth / 2 - contentView.measuredWidth / 2 +
                                toolkitPosition[0] - a2tPosition[0])
                            .let {
                                if (a2tPosition[0] + it < 0) {
                                    -a2tPosition[0]
                                } else if (a2tPosition[0] + it + contentView.measuredWidth >
                                    windowWidth
                                ) {
                                    windowWidth - contentView.measuredWidth - a2tPosition[0]
                                } else {
                                    it
                                }
                            }
                            .also {
                                val offset = (toolkitPosition[0] - a2tPosition[0]
                                        + anchor.measuredWidth / 2 - it)
                                pivotX = offset.toFloat()
                            }
                    } else {
                        // The RTL offset is not clamped. Its pivot works out to the anchor terms
                        // cancelling: newOffset is toolkit width minus half the content width, so
                        // pivotX is half the content width (for example 150 for content 301, using
                        // integer division).
                        val offset = (toolkitPosition[0]
                                - a2tPosition[0]
                                + anchor.measuredWidth / 2
                                - toolkit.measuredWidth
                                + contentView.measuredWidth / 2
                                )
                        val newOffset = toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth / 2 - offset
                        pivotX = (toolkit.measuredWidth - newOffset).toFloat()
                        offset
                    }
                    // This puts the popup's bottom margin pixels above the toolkit's top. For
                    // example, content 500, toolkit 120 and margin 8 give -628.
                    yOff = -(contentView.measuredHeight + toolkit.measuredHeight) - margin
                    showAsDropDown(toolkit, xOff, yOff)
                    // Setting the pivot after showAsDropDown still works, because show builds the
                    // animation only after positionPopup returns.
                    pivotY = contentView.measuredHeight.toFloat()
                } else {
                    // In a narrow window, the popup is centred on the toolkit rather than the
                    // anchor; the RTL form adds the width difference instead of subtracting it.
                    // Both yOff branches below compute the same value.
                    xOff = if (isLtr) toolkit.measuredWidth / 2 - contentView.measuredWidth / 2 else getContentView().measuredWidth / 2 - toolkit.measuredWidth / 2
                    yOff = if (isLtr) -(contentView.measuredHeight + toolkit.measuredHeight) - margin else -(contentView.measuredHeight + toolkit.measuredHeight) - margin
                    showAsDropDown(toolkit, xOff, yOff)
                    // LTR still points the pivot at the anchor's centre; RTL grows from the
                    // popup's right edge.
                    pivotX = if (isLtr) (toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth / 2 - xOff).toFloat() else contentView.measuredWidth.toFloat()
                    pivotY = contentView.measuredHeight.toFloat()
                }
            } else {
                //Landscape
                xOff =
                    (if (isLtr) -contentView.measuredWidth else -toolkit.measuredWidth)
                // For a non-zero toolkitOrientation, the popup sits left of the toolkit in LTR.
                // offsetRatioY takes the value from AiUnitUtils.measuredHeightRatioOffset,
                // subtracts half the content height and the toolkit's top, and subtracts the
                // toolkit height to match showAsDropDown's bottom reference.
                val offsetRatioY =
                    AiUnitUtils.measuredHeightRatioOffset(anchor, 2, toolkitPosition[1]) -
                            contentView.measuredHeight / 2 - a2tPosition[1] - toolkit.measuredHeight

                // 不让popupWindow超出屏幕底部.
                yOff =
                    if (a2tPosition[1] + contentView.measuredHeight + offsetRatioY > 0) -a2tPosition[1] - contentView.measuredHeight else if (a2tPosition[1] + offsetRatioY < -(toolkit.measuredHeight)) -a2tPosition[1] - toolkit.measuredHeight else offsetRatioY

                // The yOff above is offsetRatioY, replaced by -a2t - content height when a2t +
                // content height + offsetRatioY is above 0, or by -a2t - toolkit height when a2t +
                // offsetRatioY is below minus the toolkit height.
                showAsDropDown(toolkit, xOff, yOff)
                pivotX = contentView.measuredWidth.toFloat()
                // This is the same AiUnitUtils value minus the popup's top in window coordinates
                // (toolkit y + yOff + toolkit height).
                pivotY = (AiUnitUtils
                    .measuredHeightRatioOffset(anchor, 2, toolkitPosition[1]) -
                        (a2tPosition[1] + yOff + toolkit.measuredHeight)).toFloat()
            }
            offsetX = xOff
            offsetY = yOff
        }
    }

    /**
     * Closing is animated, shrinking from 1 to 0.8 and fading out around the last pivot; the
     * window is closed only when the fade ends.
     */
    override fun dismiss() {
        if (!animating) {
            val scaleAnimation =
                ScaleAnimation(
                    1f, 0.8f, 1f, 0.8f,
                    Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY
                ).apply {
                    duration = animationDuration
                    interpolator = this@DeToolKitPopupWindow.interpolator
                }
            val alphaAnimation = AlphaAnimation(1f, 0f).apply {
                duration = animationDuration
                interpolator = this@DeToolKitPopupWindow.interpolator
                // Only the alpha animation has the listener; since both parts share one duration,
                // its end also marks the end of the scale.
                setAnimationListener(animationListener)
            }
            val animationSet =
                AnimationSet(false).apply {
                    addAnimation(scaleAnimation)
                    addAnimation(alphaAnimation)
                }
            // The animation runs on the content view while the window stays open;
            // animationListener then calls dismissInternal.
            getContentView().startAnimation(animationSet)
        } else {
            // A dismiss that arrives during the exit animation closes the window at once. The
            // later onAnimationEnd calls dismiss again, which PopupWindow ignores because the
            // window is no longer showing.
            super.dismiss()
            animating = false
        }
    }

    /**
     * This calls the superclass dismiss directly, bypassing the animated override; it is used by
     * the exit animation's listener.
     */
    private fun dismissInternal() {
        super.dismiss()
        animating = false
    }

    /**
     * Force to update the pop-up windows position.
     * @param anchor The view next to which the pop-up window is positioned.
     * @param toolkit The view to calculate the location of popWindows.
     */
    fun forceUpdate(anchor: View, toolkit: View) {
        // The order matters: the size is reset without screen limits, positionPopup recomputes
        // offsetX and offsetY (its showAsDropDown calls do nothing on a showing window), and
        // update then moves and resizes the popup. The keyboard flag is always passed as false
        // here.
        measurePopupWindow(false)
        positionPopup(anchor, toolkit, false)
        update(toolkit, offsetX, offsetY, width, height)
    }

    /**
     * With limitToScreen, the width is capped at the display width, and, unless fullHeight is set,
     * the height is capped at the activity window height minus colorPickerMaxHeight. For example,
     * a window 2000 tall and a cap of 600 turn content 1600 tall into 1400. That branch requires
     * an activity, or the double-bang throws.
     */
    fun measurePopupWindow(limitToScreen: Boolean, fullHeight: Boolean = false) {
        contentView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // The width cap uses the whole display's width from displayMetrics, while the height cap
        // uses the activity window's height.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val contentWidth =
            if (limitToScreen && contentView.measuredWidth > screenWidth) screenWidth else contentView.measuredWidth

        val activity = context.getActivityFromView()
        val windowHeight: Int? = activity?.getCurrentWindowHeight()
        val windowWidth: Int? = activity?.getCurrentWindowWidth()
        setWidth(contentWidth)

        var contentHeight = contentView.measuredHeight
        if (limitToScreen && !fullHeight) {
            contentHeight = (
                    if (contentView.measuredHeight > windowHeight!!
                            - colorPickerMaxHeight.toInt()
                    ) {
                        windowHeight - colorPickerMaxHeight.toInt()
                    } else {
                        contentView.measuredHeight
                    })
        }
        setHeight(contentHeight)
        // These log lines only report values; the dp conversions below use paintView's display
        // metrics and do not affect layout.
        Log.d(
            logTag, StringBuilder("measurePopupwindow: ")
                .append("popWindowHeight:").append(height)
                .append(", popWindowWidth:").append(width).toString()
        )
        Log.d(
            logTag, StringBuilder("measurePopupwindow: ")
                .append("windowHeight:").append(windowHeight)
                .append(", windowWidth:").append(windowWidth).toString()
        )
        Log.d(
            logTag, StringBuilder("measurePopupwindow: ")
                .append("80dp: ").append(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        paintView.context.resources.displayMetrics
                    )
                ).toString()
        )
        Log.d(
            logTag, StringBuilder("measurePopupwindow: ")
                .append("732dp: ").append(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        732f,
                        paintView.context.resources.displayMetrics
                    )
                ).toString()
        )
    }

    /**
     * The inflated content root must be a FrameLayout, or the cast throws ClassCastException. Each
     * call adds one more child and never removes the earlier ones.
     */
    fun setCustomizeContent(content: View) {
        val frameLayout = contentView as FrameLayout
        frameLayout.addView(content)
    }

    /**
     * Show popup window with a scale and alpha animation.
     *
     * @param anchor The view next to which the pop-up window is positioned.
     * @param position The position where the popup window will be displayed.
     * @param toolkit The view to calculate the location of popWindows.
     * @param limitToScreen Condition to calculate the measured height of popup window.
     * @param fullHeight keeps the measured content height instead of limiting it to the window height.
     * @param keyboardShowing positions the popup next to the anchor even in a narrow window.
     */
    fun show(
        anchor: View, toolkit: View, position: Int, limitToScreen: Boolean,
        fullHeight: Boolean = false, keyboardShowing: Boolean = false
    ) {
        // Sizing must come first, because every placement below reads contentView.measuredWidth
        // and measuredHeight. Once a branch has placed the popup and set the pivots, the enter
        // animation is built.
        measurePopupWindow(limitToScreen, fullHeight)
        when {
            limitToScreen -> {
                // These views are measured again with UNSPECIFIED, so positions use natural sizes,
                // while the window size set by measurePopupWindow may be capped.
                anchor.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                val toolkitPosition = getLocationInWindow(anchor)
                val a2tPosition =
                    getLocationInWindow(toolkit)/* Anchor(toolkitPosition), Toolkit(expanded) */
                val activity = context.getActivityFromView()
                val windowHeight: Int? = activity?.getCurrentWindowHeight()
                val windowWidth: Int? = activity?.getCurrentWindowWidth()
                val isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(
                    Locale.getDefault()
                ) == ViewCompat.LAYOUT_DIRECTION_LTR
                // The double-bang throws if no activity is found; windowHeight is dereferenced the
                // same way below.
                if (windowWidth!! < contentView.measuredWidth) {
                    contentView.scaleX =
                        windowWidth.toFloat() / contentView.measuredWidth
                    contentView.scaleY =
                        windowWidth.toFloat() / contentView.measuredWidth
                }
                val margin = (popupOffset - popupShadowPadding).toInt()
                // yMargin is the vertical gap from the main view's reference point. xMargin is the
                // gap from the toolkit's side and is widened when a popup moves aside.
                val yMargin = (popupOffsetFold - popupShadowPadding).toInt()
                var xMargin = (marginToBorder - popupShadowPadding).toInt()
                Log.d(
                    logTag,
                    "window size: $windowWidth $windowHeight, limit: $breakpointX, $breakpointY"
                )
                // In main-view mode, position chooses among the placements 0, 1, 2, 3, 5, 6, 7 and
                // 8; any other value leaves both offsets at 0 and keeps the previous pivots.
                if(mainViewMode) {
                    val mainView = toolkit.findViewById<View>(R.id.main_view)
                    val mainViewPosition = getLocationInWindow(mainView)
                    var xOff = 0
                    var yOff = 0
                    when (position) {

                        // Position 0 puts the popup xMargin from the toolkit's left, with its top
                        // just below the AiUnitUtils reference point plus half of heightScale and
                        // yMargin.
                        0 -> {
                            var targetY = AiUnitUtils.measuredHeightRatioOffset(
                                mainView,
                                2,
                                mainViewPosition[1]) - a2tPosition[1] + heightScale.toInt() / 2 + yMargin

                            // If the popup's bottom would come within popupOffsetFoldThreshold of
                            // the toolkit's bottom, it moves right by heightScale plus yMargin,
                            // and its top rises to half of heightScale plus popupShadowPadding
                            // above the reference point.
                            if (targetY + contentView.measuredHeight >
                                toolkit.measuredHeight - popupOffsetFoldThreshold){
                                xMargin = (marginToBorder + heightScale + yMargin).toInt()
                                targetY = AiUnitUtils.measuredHeightRatioOffset(
                                    mainView,
                                    2,
                                    mainViewPosition[1]) - a2tPosition[1] - (heightScale / 2 + popupShadowPadding).toInt()
                            }

                            if (isLtr) {
                                pivotX = 0f
                                xOff = xMargin
                            } else {
                                pivotX = 0f
                                xOff = -toolkit.measuredWidth +
                                        contentView.measuredWidth + xMargin
                            }

                            yOff = -toolkit.measuredHeight + targetY
                            pivotY = 0f
                        }
                        // Position 1 hangs the popup margin below the main view, with its left
                        // edge at the anchor's left, or in RTL its right edge at the anchor's
                        // right.
                        1 -> {
                            if (isLtr) {
                                pivotX = 0f
                                xOff = toolkitPosition[0] - a2tPosition[0]
                            } else {
                                pivotX = contentView.measuredWidth.toFloat()
                                xOff = -toolkit.measuredWidth +
                                        toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth
                            }
                            yOff = -toolkit.measuredHeight + mainViewPosition[1] + mainView.measuredHeight- shadowPadding.toInt() - a2tPosition[1] + margin
                            pivotY = 0f
                        }
                        // Position 2 puts the popup's right edge xMargin inside the window's right
                        // edge, using the same vertical target and move-aside test as position 0.
                        2 -> {
                            xOff = windowWidth - xMargin - a2tPosition[0] - contentView.measuredWidth
                            var targetY = AiUnitUtils.measuredHeightRatioOffset(
                                mainView,
                                2,
                                mainViewPosition[1]) -
                                    a2tPosition[1] +
                                    heightScale.toInt() / 2 +
                                    yMargin
                            if (targetY + contentView.measuredHeight > toolkit.measuredHeight - popupOffsetFoldThreshold) {
                                // When moving aside here, the popup also shifts left by
                                // heightScale plus popupOffsetFold, away from the right border.
                                xOff = windowWidth - xMargin - a2tPosition[0] - (heightScale + popupOffsetFold).toInt() - contentView.measuredWidth
                                targetY = AiUnitUtils.measuredHeightRatioOffset(
                                    mainView,
                                    2,
                                    mainViewPosition[1]) -
                                        a2tPosition[1] -
                                        (heightScale / 2 + popupShadowPadding).toInt()
                            }
                            if (isLtr) {
                                pivotX = contentView.measuredWidth.toFloat()
                            } else {
                                xOff += -toolkit.measuredWidth + contentView.measuredWidth
                                pivotX = contentView.measuredWidth.toFloat()
                            }

                            yOff = -toolkit.measuredHeight + targetY
                            pivotY = 0f
                        }
                        // Position 3 places the popup to the side of the main view. In LTR its top
                        // aligns with the anchor's top; in RTL its bottom aligns with the anchor's
                        // y plus its measuredWidth, and it grows from that bottom edge.
                        3 -> {
                            if (isLtr) {
                                xOff = mainViewPosition[0] - shadowPadding.toInt() - a2tPosition[0] + margin
                                yOff = -toolkit.measuredHeight + toolkitPosition[1] - a2tPosition[1]
                                pivotY = 0f
                            } else {
                                xOff = -toolkit.measuredWidth +
                                        mainViewPosition[0] - shadowPadding.toInt() - a2tPosition[0] + margin + contentView.measuredWidth
                                yOff = -toolkit.measuredHeight + toolkitPosition[1] - a2tPosition[1] + anchor.measuredWidth - contentView.measuredHeight
                                pivotY = contentView.measuredHeight.toFloat()
                            }
                            pivotX = 0f
                        }
                        // Position 5 mirrors position 3 on the other side of the main view,
                        // growing from the popup's right edge.
                        5 -> {
                            if (isLtr) {
                                xOff = mainViewPosition[0] + shadowPadding.toInt() - a2tPosition[0] - contentView.measuredWidth - margin
                                yOff = -toolkit.measuredHeight + toolkitPosition[1] - a2tPosition[1] - contentView.measuredHeight
                                pivotY = contentView.measuredHeight.toFloat()
                            } else {
                                xOff = -toolkit.measuredWidth +
                                        mainViewPosition[0] + shadowPadding.toInt() - a2tPosition[0] - margin
                                yOff = -toolkit.measuredHeight + toolkitPosition[1] - a2tPosition[1] - anchor.measuredHeight
                                pivotY = 0f
                            }
                            pivotX = contentView.measuredWidth.toFloat()
                        }
                        // Position 6 mirrors position 0 above the reference point: the popup's
                        // bottom sits half of heightScale plus yMargin above it, and it grows from
                        // that bottom edge.
                        6 -> {
                            var targetY = AiUnitUtils.measuredHeightRatioOffset(
                                mainView,
                                2,
                                mainViewPosition[1]) -
                                    a2tPosition[1] -
                                    heightScale.toInt() / 2 -
                                    yMargin -
                                    contentView.measuredHeight

                            // If the top would fall inside popupOffsetFoldThreshold of the
                            // toolkit's top, the popup moves aside, and its bottom drops below the
                            // reference point by half of heightScale plus popupShadowPadding.
                            if (targetY < popupOffsetFoldThreshold){
                                xMargin = (marginToBorder + heightScale + yMargin).toInt()
                                targetY = AiUnitUtils.measuredHeightRatioOffset(
                                    mainView,
                                    2,
                                    mainViewPosition[1]) -
                                        a2tPosition[1] +
                                        (heightScale / 2 + popupShadowPadding).toInt() -
                                        contentView.measuredHeight
                            }
                            if (isLtr) {
                                pivotX = 0f
                                xOff = xMargin
                            } else {
                                xOff = -toolkit.measuredWidth + xMargin + contentView.measuredWidth
                                pivotX = 0f
                            }

                            yOff = -toolkit.measuredHeight + targetY
                            pivotY = contentView.measuredHeight.toFloat()
                        }
                        // Position 7 is the above-the-main-view counterpart of position 1: the
                        // popup's bottom sits margin above the main view's top.
                        7 -> {
                            xOff = toolkitPosition[0] - a2tPosition[0]
                            if (isLtr) {
                                pivotX = 0f
                            } else {
                                xOff = -toolkit.measuredWidth + toolkitPosition[0] - a2tPosition[0] + anchor.measuredWidth
                                pivotX = contentView.measuredWidth.toFloat()
                            }
                            yOff = -toolkit.measuredHeight + mainViewPosition[1] + shadowPadding.toInt() - a2tPosition[1] - contentView.measuredHeight - margin
                            pivotY = contentView.measuredHeight.toFloat()
                        }
                        // Position 8 combines position 2's right-edge x with position 6's
                        // above-the-reference y and move-aside test.
                        8 -> {
                            xOff = windowWidth - xMargin - a2tPosition[0] - contentView.measuredWidth
                            if (isLtr) {
                                pivotX = contentView.measuredWidth.toFloat()
                            } else {
                                xOff += -toolkit.measuredWidth + contentView.measuredWidth
                                pivotX = contentView.measuredWidth.toFloat()
                            }
                            var targetY = AiUnitUtils.measuredHeightRatioOffset(
                                mainView,
                                2,
                                mainViewPosition[1]) -
                                    a2tPosition[1] -
                                    heightScale.toInt() / 2 -
                                    yMargin -
                                    contentView.measuredHeight

                            if (targetY < popupOffsetFoldThreshold){
                                xOff = windowWidth - xMargin - a2tPosition[0] - (heightScale + popupOffsetFold).toInt() - contentView.measuredWidth
                                if (isLtr) {
                                    pivotX = contentView.measuredWidth.toFloat()
                                } else {
                                    xOff += -toolkit.measuredWidth + contentView.measuredWidth
                                    pivotX = contentView.measuredWidth.toFloat()
                                }
                                targetY = AiUnitUtils.measuredHeightRatioOffset(
                                    mainView,
                                    2,
                                    mainViewPosition[1]) -
                                        a2tPosition[1] +
                                        (heightScale / 2 + popupShadowPadding).toInt() -
                                        contentView.measuredHeight
                            }

                            yOff = -toolkit.measuredHeight + targetY
                            pivotY = contentView.measuredHeight.toFloat()
                        }
                    }
                    showAsDropDown(toolkit, xOff, yOff)
                } else {
                    // Without main-view mode, the layout depends on the window size. For example,
                    // a window 700 wide and 900 tall, with both breakpoints at or above those
                    // values, takes this first branch and centres the popup over the window
                    // holding paintView.
                    if (windowWidth <= breakpointX && windowHeight!! <= breakpointY) {
                        showAtLocation(paintView, Gravity.CENTER, 0, 0)
                        if (toolkitOrientation == 0) {
                            // This pivot is the anchor's centre minus the centred popup's left
                            // edge. For example, window 800, content 400 and anchor x 300 with
                            // width 60 give 300 + 30 - 200 = 130.
                            pivotX = toolkitPosition[0] + anchor.measuredWidth / 2f -
                                    (windowWidth / 2f - contentView.measuredWidth / 2f)
                            pivotY = contentView.measuredHeight.toFloat()
                        } else {
                            pivotX = contentView.measuredWidth.toFloat()
                            pivotY = (toolkitPosition[1] - (windowHeight / 2 -
                                    contentView.measuredHeight / 2)).toFloat()
                        }
                    } else if (windowWidth <= breakpointX) {
                        // A narrow but tall window centres a horizontal-toolkit popup over the
                        // toolkit with its bottom at the toolkit's top, and centres a side-toolkit
                        // popup on the window.
                        if (toolkitOrientation == 0) {
                            if (isLtr) {
                                showAsDropDown(toolkit,
                                    (toolkit.measuredWidth / 2 - contentView.measuredWidth / 2),
                                    -(contentView.measuredHeight + toolkit.measuredHeight)
                                )
                                pivotX = 0f
                                pivotY = contentView.measuredHeight.toFloat()
                            } else {
                                // rtl, draw bottom right
                                showAsDropDown(toolkit,
                                    (getContentView().measuredWidth / 2 - toolkit.measuredWidth / 2),
                                    -(contentView.measuredHeight + toolkit.measuredHeight)
                                )
                                pivotX = contentView.measuredWidth.toFloat()
                                pivotY = contentView.measuredHeight.toFloat()
                            }
                        } else {
                            showAtLocation(paintView, Gravity.CENTER, 0, 0)
                            pivotX = contentView.measuredWidth.toFloat()
                            pivotY = 0f
                        }
                    } else if (windowHeight!! <= breakpointY) {
                        if (toolkitOrientation == 0) {
                            showAtLocation(paintView, Gravity.CENTER, 0, 0)
                            pivotX = if (isLtr) {
                                0f
                            } else {
                                contentView.measuredWidth.toFloat()
                            }
                            pivotY = contentView.measuredHeight.toFloat()
                        } else {
                            // ltr default
                            showAsDropDown(toolkit,
                                (-if (isLtr) contentView.measuredWidth else toolkit.measuredWidth),
                                -(toolkit.measuredHeight / 2 + contentView.measuredHeight / 2)
                            )
                            pivotX = contentView.measuredWidth.toFloat()
                            pivotY = 0f
                        }
                    } else if (toolkitOrientation == 0) {
                        // A window above both breakpoints aligns the popup's left edge with the
                        // anchor (in RTL, its right edge), with its bottom popupOffset above the
                        // toolkit's top.
                        if (isLtr) {
                            val xOffset = toolkitPosition[0] - a2tPosition[0]
                            val yOffset = -(contentView.measuredHeight +
                                    toolkit.measuredHeight + popupOffset).toInt()
                            showAsDropDown(toolkit, xOffset, yOffset)
                            pivotX = 0f
                            pivotY = contentView.measuredHeight.toFloat()
                        } else {
                            // rtl, draw top right
                            val xOffset = toolkitPosition[0] -
                                    a2tPosition[0] - toolkit.measuredWidth + anchor.measuredWidth
                            val yOffset = -(contentView.measuredHeight +
                                    toolkit.measuredHeight + popupOffset).toInt()
                            showAsDropDown(toolkit, xOffset, yOffset)
                            pivotX = contentView.measuredWidth.toFloat()
                            pivotY = contentView.measuredHeight.toFloat()
                        }
                    } else {
                        // ltr default
                        val xOffset = -
                        (if (isLtr) contentView.measuredWidth else toolkit.measuredWidth)
                        // This puts the popup's top at the anchor's top: tp - a2t - toolkit
                        // height, measured from the toolkit's bottom. Its right edge sits at the
                        // toolkit's left in LTR.
                        val yOffset = -(toolkit.measuredHeight +
                                a2tPosition[1] - toolkitPosition[1])
                        showAsDropDown(toolkit, xOffset, yOffset)
                        pivotX = contentView.measuredWidth.toFloat()
                        pivotY = 0f
                    }
                }
            }
            else -> {
                positionPopup(anchor, toolkit, keyboardShowing)
            }
        }
        // The enter animation is the exit animation reversed, scaling from 0.8 to 1 and fading in
        // around the pivots set by whichever branch ran above.
        val scaleAnimation =
            ScaleAnimation(
                0.8f, 1f, 0.8f, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY
            ).apply {
                duration = animationDuration
                interpolator = this@DeToolKitPopupWindow.interpolator
            }
        val alphaAnimation = AlphaAnimation(0f, 1f).apply {
            duration = animationDuration
            interpolator = this@DeToolKitPopupWindow.interpolator
        }
        val animationSet =
            AnimationSet(false).apply {
                addAnimation(scaleAnimation)
                addAnimation(alphaAnimation)
            }
        getContentView().startAnimation(animationSet)
    }

    /**
     * This listener is attached to the exit fade: its start raises animating so a repeated dismiss
     * closes at once, and its end closes the window.
     */
    private val animationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            animating = true
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            dismissInternal()
            animating = false
        }
    }
}
