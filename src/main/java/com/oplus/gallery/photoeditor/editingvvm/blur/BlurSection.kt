/*
 * Runs the blur tool's toolbar: a menu list of blur types, a rule scroller for strength and a
 * BlurView overlay on the preview. User actions go out as BlurUiBean messages on the two-way
 * "BlurVM/UiState" channel and as BlurParams on "BlurVM/UpdateBlur". State coming back on that
 * same channel reaches blurUiBeanObserver, which selects menu items, sets item progress text and
 * moves the scroller. Index 1 is treated as the linear type and every other index as the circular
 * type. onCreate wires the views and subscriptions before any listener can send anything, and
 * onDestroy undoes each subscription and removes the overlay.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur

import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.CompareTarget
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.photoeditor.widget.RuleScrollerView

/**
 * Registers itself with the menu list as both the adsorption listener and the center-view
 * listener, so a scroll that stops on an item also selects that item.
 */
class BlurSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus),
    EditorLinearListView.OnAdsorptionChangeListener,
    EditorLinearListView.OnCenterViewChangedListener {

    /**
     * Built at construction time, added next to the compare button in onCreate and removed again
     * in onDestroy.
     */
    private val blurView = BlurView(activity)

    /**
     * Null until onCreate finds it in sectionContainerView, and stays null if that id is missing,
     * so every use goes through a safe call.
     */
    private var menuItemListView: EditorLinearListView? = null

    private var ruleScrollerView: RuleScrollerView? = null

    /**
     * Returned by subscribeDuplexT in onCreate; until then it is null, and any notify sent before
     * that is silently dropped.
     */
    private var uiStateChannel: NotifierChannel<Unit>? = null

    /**
     * Starts with an empty list; menuListObserver replaces the whole list when the VM publishes
     * the menu items.
     */
    private val menuAdapter = object : EditorMenuAdapter<EditorMenuItemViewData>(activity, emptyList()) {

        // These colors are resolved once, when the section is constructed, and reused for every
        // bind.
        private val selectedMaskColor =
            activity.getColor(com.oplus.gallery.basebiz.R.color.adjust_editor_menu_item_mask)

        private val normalMaskColor =
            activity.getColor(com.oplus.gallery.basebiz.R.color.adjust_editor_menu_item_normal_mask)

        private val progressUndoneColor =
            activity.getColor(com.oplus.gallery.basebiz.R.color.adjust_editor_menu_item_progress_undone_color)

        private val normalProgressUndoneColor =
            activity.getColor(com.oplus.gallery.basebiz.R.color.adjust_editor_menu_item_normal_progress_undone_color)

        override fun getItemLayoutId(position: Int) = com.oplus.gallery.basebiz.R.layout.base_editor_menu_adjust_item_layout

        // Chooses the background and unfinished-progress colors from the item's selection state at
        // bind time, so an item changes color only after updateItemView rebinds it. Progress is
        // drawn with round caps, and nothing is drawn when progress is zero.
        override fun bindData(holder: BaseRecycleViewHolder?, position: Int, data: EditorMenuItemViewData?) {
            super.bindData(holder, position, data)
            val menuItemView = getMenuItemView(holder)
            menuItemView.normalDrawFlag = 131
            menuItemView.selectedDrawFlag = 147
            menuItemView.itemBackgroundColor = if (menuItemView.isSelected) selectedMaskColor else normalMaskColor
            menuItemView.progressUndoneColor = if (menuItemView.isSelected) progressUndoneColor else normalProgressUndoneColor
            menuItemView.isDrawProgress = true
            menuItemView.isDrawZeroProgress = false
            menuItemView.progressPaintCap = Paint.Cap.ROUND
        }
    }

    private val menuItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, 3) {
                "[onItemSelected] isCircularId: ${
                    view.id == R.id.picture3d_editor_id_blurring_circular
                }, position: $position"
            }

            // Sends the new index through the channel; blurUiBeanObserver then receives
            // SELECTED_INDEX and calls onSelectedIndexChanged without animation.
            uiStateChannel?.notify(BlurUiBean(BlurBeanId.SELECTED_INDEX, position))
            vBus.notifyOnce<Any>("BlurVM/GetCurrentEntry")
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, 3) {
                "[onItemUnselected] isCircularId: ${
                    view.id == R.id.picture3d_editor_id_blurring_circular
                }, position: $position"
            }

            // clear the progress text of the unselected item
            menuAdapter.data[position]?.centerText = ""
            // Rebinds the item so the cleared text and the unselected colors show.
            menuAdapter.updateItemView(position)
        }

        // Selection is handled only through onItemSelected and onItemUnselected.
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData?) { }
    }

    private val ruleSelectValueChangeListener = object : RuleScrollerView.OnSelectValueChangeListener {

        // Starts at 0, so the first tick away from scroller index 0 vibrates.
        private var lastVibratedIndex = 0

        override fun canSelectValueChange() = true

        override fun onSelectValueChanged(index: Int, fromUser: Boolean) {
            // Only user drags are forwarded. Values that onSelectedIndexChanged sets on the
            // scroller in code do not flow back into the channel.
            if (fromUser) {
                val uiState = vBus.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()

                // If selectedIndex is 1, for example, the index goes out as linearProgress. Any
                // other value, including the default when no state is stored yet, goes out as
                // circleProgress.
                if (uiState.selectedIndex == 1) {
                    uiStateChannel?.notify(BlurUiBean(BlurBeanId.LINEAR_PROGRESS, linearProgress = index))
                } else {
                    uiStateChannel?.notify(BlurUiBean(BlurBeanId.CIRCLE_PROGRESS, circleProgress = index))
                }

                ruleScrollerView?.apply {
                    // Vibrates once per new scroller tick. The takeIf lambda reads scrollerIndex,
                    // not the callback's index; for example, scrollerIndex values 3, 3, 4 vibrate
                    // only on reaching 4.
                    val newIndex = scrollerIndex.takeIf { index -> index != lastVibratedIndex }
                    if (newIndex != null) {
                        VibratorUtils.vibrateInSubThread(activity, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true)
                        lastVibratedIndex = newIndex
                    }
                }
            }
        }

        // Sends the final value again whether or not it came from the user, then pushes the
        // overlay's current geometry to the VM.
        override fun onChangeValueComplete(index: Int) {
            GLog.d(TAG, 3) { "[onChangeValueComplete] value: $index" }
            val uiState = vBus.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()

            if (uiState.selectedIndex == 1) {
                uiStateChannel?.notify(BlurUiBean(BlurBeanId.LINEAR_PROGRESS, linearProgress = index))
            } else {
                uiStateChannel?.notify(BlurUiBean(BlurBeanId.CIRCLE_PROGRESS, circleProgress = index))
            }

            // notify VM
            vBus.notifyOnce<Any>(
                "BlurVM/UpdateBlur", BlurParams(
                    radius = blurView.blurRadius,
                    centerX = blurView.centerX,
                    centerY = blurView.centerY,
                    angle = blurView.rotatedAngle,
                    imageRect = blurView.imageDrawingBound
                )
            )
            // Re-enables the touch that onStartChangeValue turned off.
            menuItemListView?.setTouchable(true)
        }

        // Locks the menu list for the whole drag so the blur type cannot change while its strength
        // is being set, and shows the overlay.
        override fun onStartChangeValue() {
            GLog.d(TAG, 3) { "[onStartChangeValue] menuListView setTouchable false" }
            menuItemListView?.setTouchable(false)
            blurView.showView()
        }
    }

    /**
     * Pressing the overlay shows the image before the effect and releasing it restores the effect.
     * Only onDown returns true, which claims the gesture; every other callback declines it.
     */
    private val blurViewGestureListener = object : GestureRecognizerView.SimpleGestureListener {
        override fun onDown(focusX: Float, focusY: Float): Boolean {
            vBus.notifyOnce<Any>("OperatingVM/CompareTarget", CompareTarget.PreEffect)
            return true
        }

        override fun onUp(focusX: Float, focusY: Float): Boolean {
            vBus.notifyOnce<Any>("OperatingVM/CompareTarget", CompareTarget.RecoverEffect)
            return false
        }

        override fun onScroll(distanceX: Float, distanceY: Float): Boolean = false

        override fun onLongPress(event: MotionEvent?): Boolean = false

        override fun scaleAndRotate(
            focusX: Float,
            focusY: Float,
            scaleFactor: Float,
            rotation: Float,
            detector: ScaleRotateDetector?
        ): Boolean = false

        override fun scaleAndRotateBegin(focusX: Float, focusY: Float, scaleFactor: Float, rotation: Float): Boolean = false

        override fun scaleAndRotateEnd(focusX: Float, focusY: Float, scaleFactor: Float, rotation: Float): Boolean = false
    }

    /**
     * Dispatches on the bean's id. Progress beans update only the item that matches the bean's
     * selectedIndex.
     */
    private val blurUiBeanObserver: (data: BlurUiBean) -> Unit = { data ->
        when (data.id) {
            // SET_DEFAULT is the last thing onCreate sends. It applies the stored index with
            // animation and redraws that item.
            BlurBeanId.SET_DEFAULT -> {
                GLog.d(TAG, 3) { "[setDefaultBlurUiBean]" }
                onSelectedIndexChanged(data.selectedIndex, true)
                menuAdapter.updateItemView(data.selectedIndex)
            }
            BlurBeanId.SELECTED_INDEX -> onSelectedIndexChanged(data.selectedIndex, false)
            BlurBeanId.CIRCLE_PROGRESS -> {
                // Ignored unless the circular item is selected. loadProgress and oldLoadProgress
                // get the same value, and centerText shows the integer; for example,
                // circleProgress 35 becomes "35".
                if (data.selectedIndex == 0) {
                    menuAdapter.data[0].apply {
                        loadProgress = data.circleLoadProgress
                        oldLoadProgress = data.circleLoadProgress
                        centerText = data.circleProgress.toString()
                    }
                    menuAdapter.updateItemView(0)
                }
            }
            BlurBeanId.LINEAR_PROGRESS -> {
                // Same as the circular case, but for item 1 and the linear fields.
                if (data.selectedIndex == 1) {
                    menuAdapter.data[1].apply {
                        loadProgress = data.linearLoadProgress
                        oldLoadProgress = data.linearLoadProgress
                        centerText = data.linearProgress.toString()
                    }
                    menuAdapter.updateItemView(1)
                }
            }
            else -> GLog.w(TAG, 3) { "[blurUiBeanObserver] do nothing. id: ${data.id}" }
        }
    }

    /**
     * Replaces the adapter's entire list.
     */
    private val menuListObserver: (data: List<EditorMenuItemViewData>) -> Unit = { data ->
        menuAdapter.data = data
    }

    /**
     * Any editor result state hides the overlay, whatever its value.
     */
    private val editorResultObserver: (data: EditorResultState) -> Unit = { stateArgs ->
        GLog.i(TAG, 3) { "[onEditorResultStateChanged] state: $stateArgs" }
        blurView.hideView()
    }

    /**
     * Selects the item and keeps it focused. It then asks the VM for the current entry through
     * notifyOnce and applies that entry's blur type and progress to the overlay and scroller. It
     * always finishes by pushing the overlay's geometry to the VM, even when no entry comes back.
     */
    private fun onSelectedIndexChanged(index: Int, needAnimate: Boolean) {
        GLog.d(TAG, 3) { "[onSelectedIndexChanged] index: $index, needAnimate: $needAnimate" }
        menuAdapter.select(index)
        menuItemListView?.setKeepFocusItemPosition(index)

        val currentEntry = vBus.notifyOnce<BlurEntry>("BlurVM/GetCurrentEntry")
        currentEntry?.let {
            blurView.setBlurType(it.attr, needAnimate)
            val value = it.currentProgress

            // For example, if the scroller shows 20 and the entry's progress is 50, this is true
            // and the scroller animates. If the values are equal it does not. With no scroller it
            // defaults to true, but the animate call is then a safe-call no-op.
            val needAnimation = ruleScrollerView?.let { rule ->
                rule.currentValue != value
            } ?: true

            ruleScrollerView?.apply {
                currentValue = value
                // Stops any fling still running so it cannot overwrite the value just set.
                stopFling()
            }

            if (needAnimation) {
                ruleScrollerView?.updateWithAnimation()
            }
        }

        vBus.notifyOnce<Any>(
            "BlurVM/UpdateBlur",
            BlurParams(
                radius = blurView.blurRadius,
                centerX = blurView.centerX,
                centerY = blurView.centerY,
                angle = blurView.rotatedAngle,
                imageRect = blurView.imageDrawingBound
            )
        )
    }

    // CenterView adsorption complete
    override fun adsorptionComplete(view: View, position: Int) {
        // When the list snaps onto a different item, a simulated click makes the selection follow
        // the scroll. Snapping onto the item already selected does nothing, which avoids a
        // redundant reselect.
        if (position != menuAdapter.selectedPosition) {
            view.performClick()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // init views
        GLog.d(TAG, 3) { "[onCreate] init views" }
        val compareBtn = sectionBus.rootView.findViewById<View>(R.id.compare_button)
        addExtraViewToBaseUIView(blurView, compareBtn)
        // If the preview VM has no gesture animator, the overlay goes without one and only a
        // warning is logged.
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let {
            blurView.setGestureAnimator(it)
        } ?: GLog.w(TAG, 3) { "[onCreate] gestureAnimator is null" }

        // The listener's arguments are ignored. The parameters are read back from blurView, so
        // every field reflects the overlay's current state.
        blurView.setBlurChangedListener { _, _, _, _, _ ->
            vBus.notifyOnce<Any>(
                "BlurVM/UpdateBlur",
                BlurParams(
                    radius = blurView.blurRadius,
                    centerX = blurView.centerX,
                    centerY = blurView.centerY,
                    angle = blurView.rotatedAngle,
                    imageRect = blurView.imageDrawingBound
                )
            )
        }
        blurView.setSimpleGestureListener(blurViewGestureListener)
        blurView.setForceDarkAllowed(false)

        menuAdapter.apply {
            setItemClickListener(menuItemClickListener)
            setSelectedVibratorEnable(true)
            // Tapping the selected item cannot clear it, so one blur type is always selected.
            setCanUnselectCurrentPosition(false)
        }

        menuItemListView = sectionContainerView?.findViewById<EditorLinearListView>(R.id.menu_item_list)?.apply {
            setDisplayInCenter(true)
            horizontalFlingFriction = EditorLinearListView.ADJUST_FRICTION_COEFFICIENT
            setOverScrollEnable(true)
            adapter = menuAdapter
            setOnAdsorptionChangeListener(this@BlurSection)
            setOnCenterViewChangedListener(this@BlurSection)
        }

        ruleScrollerView = sectionContainerView?.findViewById<RuleScrollerView>(R.id.scroller_view)?.apply {
            setOnSelectValueChangeListener(ruleSelectValueChangeListener)
            setDefaultIndex(0)
        }
        // The observers are subscribed before InitData is requested, so whatever the VM publishes
        // in response reaches them. SET_DEFAULT goes last, after data initialization has been
        // requested.
        uiStateChannel = vBus.subscribeDuplexT("BlurVM/UiState", blurUiBeanObserver)
        vBus.subscribeT("BlurVM/MenuItemList", menuListObserver)
        vBus.subscribeT("Pipeline/EditorResultState", editorResultObserver)
        vBus.notifyOnce<Any>("BlurVM/InitData")
        uiStateChannel?.notify(BlurUiBean(BlurBeanId.SET_DEFAULT))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each subscription made in onCreate is removed with the same key and observer.
        vBus.unsubscribeDuplexT("BlurVM/UiState", uiStateChannel, blurUiBeanObserver)
        vBus.unsubscribe("BlurVM/MenuItemList", menuListObserver)
        vBus.unsubscribe("Pipeline/EditorResultState", editorResultObserver)
        removeExtraViewFromBaseUIView(blurView)
    }

    /*  ------------------------------- Implementation of BaseEditingSection ------------------------------- */

    override fun getContainerViewID(): Int = R.id.toolbar_container

    /**
     * Used for the container's width in landscape layouts.
     */
    override fun getContainerViewWidthResourceId(): Int = R.dimen.picture3d_editor_toolbar_width_landscape

    /**
     * Picks the landscape or portrait toolbar layout from the current UI config.
     */
    override fun getContentLayoutId(appUiConfig: AppUiResponder.AppUiConfig): Int = if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
        R.layout.picture3d_editor_adjust_toolbar_landscape
    } else {
        R.layout.picture3d_editor_adjust_toolbar
    }

    override fun getContainerViewHeightResourceId(): Int = R.dimen.picture3d_blurring_container_bar_height

    /**
     * These views get reconfigured when the UI config changes.
     */
    override fun getReconfigureViewIds(): List<Int> =
        listOf(R.id.toolbar_layout, R.id.menu_item_list, R.id.scroller_view)

    /**
     * Reacts only while the user is scrolling; if the list is null, it goes ahead anyway. The
     * click is posted, and selectedPosition is checked again when the posted block runs, so a
     * selection made in the meantime is not repeated.
     */
    override fun onCenterViewChanged(centerView: View, oldPosition: Int, newPosition: Int) {
        menuItemListView?.let {
            if (!it.isScrollingFromUser()) {
                return
            }
        }
        post {
            if (newPosition != menuAdapter.selectedPosition) {
                centerView.performClick()
            }
        }
    }

    /**
     * After the layout adapts to the new config, the list is centered again on the selected index
     * stored in the VM, or on the default bean's index when none is stored.
     */
    override fun onUiConfigChanged(activity: BaseActivity, changeFlags: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, changeFlags, config)
        EditingLayoutUtil.adapterAppUiConfig(
            sectionContainerView,
            menuItemListView,
            ruleScrollerView,
            config.appUiConfig
        )

        val uiState = vBus.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
        GLog.d(TAG, 3) { "[onUiConfigChanged] selectedIndex: ${uiState.selectedIndex}" }
        menuItemListView?.setPositionInCenter(uiState.selectedIndex)
    }

    companion object {
        const val TAG = "BlurSection"
        /**
         * Spec describing this section type.
         */
        val SPEC = SectionSpec(BlurSection::class.java)
    }
}
