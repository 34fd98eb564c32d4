/*
 * Builds and animates a filter panel inside a FrameLayout: a mask, a layout of chips for media
 * types and favorites, and an "all photos" chip. showFilterPanel fills the chips from a string
 * array and the current selections, and wires the cancel and OK listeners. It then measures the
 * layout to get a slide distance, registers animation elements on one shared driver and starts it
 * with true; dismiss starts the same driver with false. Touches caught by the intercept mask
 * element go through onInterceptTouch, which forwards hits inside the chip area and treats any
 * other touch as a cancel. The isHiding flag links dismiss to setVisibility and applyResetState,
 * which release the elements once the panel is hidden, while removeListener releases all of them.
 */
package com.oplus.gallery.basebiz.widget.filter

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.google.android.material.chip.ChipGroup
import com.oplus.aiunit.vision.ClickInterceptListener
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.MultiActionClickListener
import com.oplus.aiunit.vision.PersonalFilterCheckListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelAnimationDriver
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintContentElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintDismissElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintInterceptMaskElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintLayoutElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintMaskElement
import com.oplus.gallery.basebiz.uikit.controller.filter.FilterPanelTintShowElement
import com.oplus.gallery.basebiz.widget.FilterWindowClickListener
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty.MEDIA_TYPE
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty.OTHER
import com.oplus.gallery.foundation.ui.systembar.SystemBarController
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils

class PersonalFilterPanelView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Each constructor calls initViews, so the child views exist before any public method
        // runs.
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    /**
     * Elements registered by showFilterPanel on the shared driver. They are released by
     * removeListener, by applyResetState, or by the deferred reset in setVisibility.
     */
    private val showElements = ArrayList<DirectionAnimationElement>()

    /**
     * Filled only by the otherTintAction callback, and cleared before each new invocation so it
     * holds just the latest callback's elements.
     */
    private val dismissElements = ArrayList<DirectionAnimationElement>()

    /**
     * Set by dismiss and cleared by showFilterPanel or by the reset after hiding. It makes
     * repeated dismiss calls no-ops while a hide is running.
     */
    var isHiding = false

    private var maskView: View? = null
    private var filterLayout: FrameLayout? = null
    internal var chipGroup: ChipGroup? = null
    internal var allPhotosChip: COUIChip? = null
    private var okText: TextView? = null
    private var contentChips: LinearLayout? = null
    /**
     * Created once, on the first showFilterPanel, from that activity's window. It is only read in
     * onInterceptTouch to shift the content bounds past a side navigation bar.
     */
    private var systemBarController: SystemBarController? = null
    private var otherTintAction: ((
        animationDriver: IProgressChanger<Boolean>,
        dismissElements: MutableList<DirectionAnimationElement>,
        dark: Boolean
    ) -> Unit)? = null
    /**
     * Passed as the dark argument to otherTintAction during dismiss. Each showFilterPanel resets
     * it to false.
     */
    internal var otherTintFlag = false

    /**
     * One driver is shared by every show and dismiss element, so start(true), start(false) and
     * cancel act on all of them together.
     */
    private val animationDriver by lazy {
        FilterPanelAnimationDriver()
    }

    /**
     * By default a cancel closes the panel. removeListener nulls it, after which the cancel button
     * gets no listener on the next show and outside touches only log an error.
     */
    private var cancelClickListener: OnClickListener? = OnClickListener { dismiss() }

    private fun initViews() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.main_timeline_filter_view, this, true)
        maskView = findViewById(R.id.filter_mask)
        filterLayout = findViewById(R.id.layout_filter)
        allPhotosChip = findViewById(R.id.chip_all_photos)
        chipGroup = findViewById(R.id.cgroup_filter)
        okText = findViewById(R.id.tv_filter_ok)
        contentChips = findViewById(R.id.content_chips)
        filterLayout?.setBackgroundResource(R.drawable.main_select_album_list_background)
    }

    /**
     * 取消不必要的动画
     */
    fun cancelUnnecessaryAnimation() {
        // Each element is unregistered before the list is cleared, so no stale element keeps
        // driving animation from the shared driver.
        dismissElements.forEach {
            it.unregister()
        }
        dismissElements.clear()
    }

    private fun updateChipState(
        selects: Map<DataFilterProperty, Set<Int>>?,
        chip: COUIChip,
        property: DataFilterProperty,
        type: Int
    ) {
        // A chip is checked only when its type is in the selected set for the property. For
        // example, selects {MEDIA_TYPE: {2}} checks the chip updated with (MEDIA_TYPE, 2) and
        // unchecks the one with (MEDIA_TYPE, 1).
        if (selects?.get(property)?.contains(type) == true) {
            chip.isChecked = true
            allPhotosChip?.isChecked = false
        } else {
            chip.isChecked = false
        }
    }

    fun dismiss() {
        // Both guards make dismiss idempotent: a hidden panel or a hide already in progress does
        // not restart the driver.
        if (visibility != View.VISIBLE) {
            return
        }

        if (isHiding) {
            return
        }
        isHiding = true // 设置隐藏标志位
        // In light mode, any earlier dismiss elements are dropped before the callback registers
        // fresh ones with the current otherTintFlag. In night mode, the callback is skipped.
        if (!COUIDarkModeUtil.isNightMode(context)) {
            cancelUnnecessaryAnimation()
            otherTintAction?.invoke(animationDriver, dismissElements, otherTintFlag)
        }
        animationDriver.start(false)
    }

    fun removeListener() {
        showElements.forEach {
            it.unregister()
        }
        showElements.clear()

        dismissElements.forEach {
            it.unregister()
        }
        dismissElements.clear()

        cancelClickListener = null
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            // The reset is posted rather than run inline, so it happens after the current message.
            // If showFilterPanel runs first, it clears isHiding and the posted block does nothing.
            post {
                if (isHiding) {
                    isHiding = false
                    animationDriver.cancel()
                    cancelUnnecessaryAnimation()
                    showElements.forEach {
                        it.unregister()
                    }
                    showElements.clear()
                }
            }
        }
    }

    /**
     * The reset a hidden panel runs after its hide: a hide in progress is ended and its elements released.
     */
    internal fun applyResetState() {
        // Runs only while a hide is in progress. It cancels the driver and releases both element
        // lists, so a later show starts with empty lists.
        if (isHiding) {
            isHiding = false
            animationDriver.cancel()
            cancelUnnecessaryAnimation()
            showElements.forEach { it.unregister() }
            showElements.clear()
        }
    }

    /**
     * Forwards touches inside the content area to the chips, otherwise treats the touch as a cancel click.
     */
    internal fun onInterceptTouch(dataConfig: PersonalFilterPanelDataConfig, view: View, event: MotionEvent): Boolean {
        // A multi-touch event is not consumed. The offset copy built below carries a single
        // pointer only.
        if (event.pointerCount > 1) {
            return false
        }
        val contentWidth = contentChips?.width ?: 0
        // The chip area is shifted down by anchorViewTopMargin. For example, with chip top 50,
        // bottom 350 and a margin of 100, hits are accepted for y in 150..450.
        val contentTop = (contentChips?.top ?: 0) + dataConfig.anchorViewTopMargin
        val contentBottom = (contentChips?.bottom ?: 0) + dataConfig.anchorViewTopMargin
        // In LTR the chips sit at the right edge. For example, a view width of 1080 with a content
        // width of 400 gives a start of 680 and an end of 1080.
        var contentStart = if (ResourceUtils.isRTL(context)) 0 else view.width - contentWidth
        // A right navigation bar moves the start to 0, and a left one moves it to the bar's size.
        // For example, a left bar of 120 gives 120..520 for a content width of 400.
        if ((systemBarController?.rightNaviBarHeight() ?: 0) > 0) {
            contentStart = 0
        } else if ((systemBarController?.leftNaviBarHeight() ?: 0) > 0) {
            systemBarController?.let {
                contentStart = it.leftNaviBarHeight()
            }
        }
        val contentEnd = contentStart + contentWidth
        val touchX = event.x.toInt()
        val touchY = event.y.toInt()
        if ((touchX in contentStart..contentEnd) && (touchY in contentTop..contentBottom)) {
            var result = true
            // The copy is translated into the chip layout's coordinates. For example, a touch at
            // (700, 200) with start 680 and top 150 becomes (20, 50).
            val offsetEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x - contentStart,
                event.y - contentTop,
                event.metaState
            )
            val chips = contentChips
            if (chips != null) {
                result = chips.dispatchTouchEvent(offsetEvent)
            } else {
                GLog.w(
                    TAG, 3,
                    "onInterceptTouch log, filterContentChips:$contentChips, event:(${event.x}, ${event.y}), " +
                        "content($contentWidth, $contentTop, $contentBottom, $contentStart, $contentEnd), " +
                        "offsetEvent:(${offsetEvent.x}, ${offsetEvent.y})"
                )
            }
            // The obtained event is recycled after dispatch, whichever branch ran.
            offsetEvent.recycle()
            return result
        }
        // Every event outside the chip area triggers the cancel listener, including move and up
        // events. Repeated dismiss calls are absorbed by the isHiding guard.
        cancelClickListener?.onClick(view) ?: GLog.e(
            TAG, 3,
            "onInterceptTouch error, cancelClickListener:$cancelClickListener, event:(${event.x}, ${event.y}), " +
                "content($contentWidth, $contentTop, $contentBottom, $contentStart, $contentEnd)"
        )
        // Outside touches are always consumed, whether or not a cancel listener exists.
        return true
    }

    fun showFilterPanel(
        activity: Activity,
        owner: LifecycleOwner,
        dataConfig: PersonalFilterPanelDataConfig,
        listener: FilterWindowClickListener?,
        otherTintAnimationElements: (
            animationDriver: IProgressChanger<Boolean>,
            dismissElements: MutableList<DirectionAnimationElement>,
            dark: Boolean
        ) -> Unit
    ) {
        val typesId = dataConfig.typesId
        val selects = dataConfig.selects
        allPhotosChip?.setOnCheckedChangeListener(PersonalFilterCheckListener(this, 0))
        val types = context.resources?.getStringArray(typesId)
        // The "all photos" chip is unchecked while the chips are rebuilt, and its final state is
        // set after the loop.
        allPhotosChip?.isChecked = false
        // Old chips are removed first, so repeated shows do not duplicate entries.
        chipGroup?.removeAllViews()
        types?.forEach { type ->
            val chip = LayoutInflater.from(context).inflate(R.layout.item_filter_child_chip, chipGroup, false) as COUIChip
            chip.text = type
            // Types are matched by display text against string resources. A type matching none of
            // the three keeps its default check state, but still gets the listener.
            when (chip.text) {
                context.resources?.getString(R.string.base_media_type_image) -> {
                    // image
                    updateChipState(selects, chip, MEDIA_TYPE, 1)
                }

                context.resources?.getString(R.string.model_camera_video_name) -> {
                    // video
                    updateChipState(selects, chip, MEDIA_TYPE, 2)
                }

                context.resources?.getString(R.string.base_favorites) -> {
                    // favorites
                    updateChipState(selects, chip, OTHER, 1)
                }
            }
            chip.setOnCheckedChangeListener(PersonalFilterCheckListener(this, 1))
            chipGroup?.addView(chip)
        }
        // Because && binds tighter than ||, this is true when selects is null or has neither a
        // MEDIA_TYPE nor an OTHER key. It overrides any unchecking done in updateChipState.
        allPhotosChip?.isChecked = selects == null ||
            selects.containsKey(MEDIA_TYPE).not() && selects.containsKey(OTHER).not()

        filterLayout?.setOnClickListener(ClickInterceptListener.FILTER_PANEL) // 拦截点击事件不向下传递
        findViewById<TextView>(R.id.tv_filter_cancel).setOnClickListener(cancelClickListener)
        okText?.setOnClickListener(MultiActionClickListener(this, selects, listener, 4))
        this.otherTintAction = otherTintAnimationElements
        // Each show restarts with a false dark flag for the next dismiss.
        otherTintFlag = false

        if (systemBarController == null) {
            systemBarController = SystemBarController(activity.window)
        }

        // The top padding is set to anchorViewHeight before measuring, so the slide distance
        // includes it. For example, a measured height of 600 gives -600. With no layout, the
        // distance is 0.
        val fromYDelta = filterLayout?.let {
            it.setPaddingRelative(
                it.paddingStart,
                dataConfig.anchorViewHeight,
                it.paddingEnd,
                it.paddingBottom
            )
            it.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            (-it.measuredHeight).apply {
                GLog.d(TAG, 5) {
                    LogMessageBuilder.newLogBuilder("showFilterPopupWindow fromYDelta:")
                        .append(this)
                        .append(" dataConfig:")
                        .append(dataConfig)
                        .toString()
                }
            }
        } ?: 0
        /*动画显示*/
        FilterPanelTintShowElement(this, animationDriver).also {
            it.register(owner)
            showElements.add(it)
        }
        FilterPanelTintDismissElement(this, animationDriver).also {
            it.register(owner)
            showElements.add(it)
        }
        // The layout and content elements are registered only when there is a non-zero slide
        // distance.
        filterLayout?.takeIf { fromYDelta != 0 }?.also { layout ->
            FilterPanelTintLayoutElement(layout, fromYDelta, animationDriver).also {
                it.register(owner)
                showElements.add(it)
            }
            contentChips?.also { chipLayout ->
                FilterPanelTintContentElement(chipLayout, layout, animationDriver).also {
                    it.register(owner)
                    showElements.add(it)
                }
            }
        }
        maskView?.also { mask ->
            FilterPanelTintMaskElement(mask, animationDriver).also {
                it.register(owner)
                showElements.add(it)
            }
        }
        // This element feeds intercepted touches to onInterceptTouch with the same dataConfig used
        // for this show.
        FilterPanelTintInterceptMaskElement(
            activity,
            { view, event -> onInterceptTouch(dataConfig, view, event) },
            animationDriver
        ).also {
            it.register(owner)
            showElements.add(it)
        }

        // In light mode, the dismiss elements are prepared up front with a false dark flag, so
        // they are ready before any dismiss.
        if (!COUIDarkModeUtil.isNightMode(activity)) {
            cancelUnnecessaryAnimation()
            otherTintAction?.invoke(animationDriver, dismissElements, false)
        }
        animationDriver.start(true)
        // Cleared after the driver starts, so a following dismiss is not blocked and a posted hide
        // reset skips its work.
        isHiding = false
    }

    companion object {
        private const val TAG = "PersonalFilterPanelView"

        internal fun isFiltersEqual(
            oldSelects: Map<DataFilterProperty, Set<Int>>,
            newSelects: Map<DataFilterProperty, Set<Int>>
        ): Boolean {
            // Maps of different sizes are never equal. After that check, every key of oldSelects
            // must exist in newSelects with a set of the same size.
            if (oldSelects.size != newSelects.size) {
                return false
            }
            for ((property, types) in oldSelects) {
                if (!newSelects.containsKey(property)) {
                    return false
                }
                val otherTypes = newSelects[property]
                if (otherTypes == null || types.size != otherTypes.size) {
                    return false
                }
                // The comparison uses containment plus equal size, so order does not matter. For
                // example, {MEDIA_TYPE: {1,2}} equals {MEDIA_TYPE: {2,1}}, but differs from
                // {MEDIA_TYPE: {1}}.
                for (type in types) {
                    if (!otherTypes.contains(type)) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
