/*
 * Runs the photo editor's adjustment toolbar, which pairs a horizontal menu list of adjustment
 * items with a ruler scroller that sets the chosen item's value. onCreate subscribes a duplex
 * channel on "AdjustmentVM/UiState", then sends ALGO to build the adapter and wire up the list,
 * and also sends RECOVER when parametric editing is supported. Messages that arrive on the channel
 * reach adjustObserver, which refreshes items and the ruler, mostly from the latest AdjustUIBean
 * read back from the bus rather than from the one it was sent. User input goes the other way:
 * ruler drags, item clicks and list centring are sent on the same channel as AdjustUIBean
 * messages.
 */
package com.oplus.gallery.photoeditor.editingvvm.adjustment

import android.view.View
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.photoeditor.widget.RuleScrollerView

/**
 *  调整工具
 *
 */
class AdjustmentSection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>
) : BaseEditingSection(sectionBus), EditorLinearListView.OnAdsorptionChangeListener {
    companion object {
        const val TAG = "AdjustmentSection"
        val SPEC = SectionSpec(AdjustmentSection::class.java)

    }

    /**
     *  精度设计为2的数字
     */
    private val minPreciseValueTwo by lazy {
        // Read lazily on first use, so the activity must be attached by then; updateRuleScroller
        // uses it when the entry's middleProress is nonzero.
        activity.resources.getInteger(
        R.integer.picture3d_rule_scroller_view_adjust_min_precise_graduation_value_two
    )
    }

    /**
     *  精度设计为4的数字
     */
    private val minPreciseValueFour by lazy {
        // Used by updateRuleScroller when the entry's middleProress is 0.
        activity.resources.getInteger(
        R.integer.picture3d_rule_scroller_view_adjust_min_precise_graduation_value_four
    )
    }
    /**
     * Both views are looked up in onCreate and stay null before then or if the layout lacks them,
     * so every use goes through a null-safe call.
     */
    private var scrollerView: RuleScrollerView? = null
    private var menuItemListView: EditorLinearListView? = null

    /**
     * Replaced each time an ALGO message arrives; several branches cast it to
     * AdjustmentMenuAdapter to read or set itemClickedFrom.
     */
    internal var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>? = null

    /**
     * Set by subscribeDuplexT in onCreate; any notify made while it is null is dropped by the safe
     * call.
     */
    private var adjustChannel: NotifierChannel<Unit>? =
        null

    /**
     * The view last reported as centred by adsorptionComplete; the ADSORPTION_COMPLETE branch
     * replays a click on it.
     */
    private var adsorbedView: View? = null

    /**
     * 控制面板UI变更响应
     */
    @Suppress("CyclomaticComplexMethod")
    private val adjustObserver: (AdjustUIBean) -> Unit = { adjustUIBean: AdjustUIBean ->
        GLog.d(TAG, "adjustObserver: ${adjustUIBean.id}")
        when (adjustUIBean.id) {
            // This branch uses the bean it was sent, not the stored state; the ruler is refreshed
            // only when the bean asks for it.
            AdjustBeanId.UPDATE_ITEM_VIEW -> {
                menuAdapter?.updateItemView(adjustUIBean.itemPosition)
                if (adjustUIBean.isUpdateRuleView) {
                    updateRuleScroller(adjustUIBean)
                }
            }
            // The click source is copied to the adapter before the item is focused and the ruler
            // redrawn.
            AdjustBeanId.UPDATE_RULE_VIEW -> {
                (menuAdapter as? AdjustmentMenuAdapter)?.apply {
                    itemClickedFrom = adjustUIBean.itemClickedFrom
                }
                menuItemListView?.setKeepFocusItemPosition(adjustUIBean.itemPosition)
                updateRuleScroller(adjustUIBean)
            }
            // Restores from the stored state: the adapter data is replaced, the stored position is
            // refocused and the ruler is redrawn.
            AdjustBeanId.RECOVER -> {
                vBus.get<AdjustUIBean>("AdjustmentVM/UiState")?.let { viewData ->
                    menuAdapter?.setData(viewData.menuItemListData)
                    menuItemListView?.setKeepFocusItemPosition(viewData.itemPosition)
                    updateRuleScroller(viewData)
                }
            }
            // If no state is stored yet, menuAdapter keeps its previous value, and that value
            // (possibly null) is what the list receives below.
            AdjustBeanId.ALGO -> {
                vBus.get<AdjustUIBean>("AdjustmentVM/UiState")?.let { viewData ->
                    // data公开到上层，这里只管new一个adapter
                    menuAdapter =
                        AdjustmentMenuAdapter(activity, viewData.menuItemListData, viewData).also {
                            it.setSelectedVibratorEnable(true)
                            it.setItemClickListener(itemClickListener)
                            // With this off, tapping the current item again does not deselect it.
                            it.setCanUnselectCurrentPosition(false)
                        }
                }
                // 设置List和Adapter
                menuItemListView?.let { listView ->
                    listView.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT)
                    listView.setDisplayInCenter(true)
                    listView.setAdapter(menuAdapter)
                    listView.setOnAdsorptionChangeListener(this)
                    listView.setOnCenterViewChangedListener(onCenterViewChangedListener)
                }
                // The stored position is selected only after the list holds the adapter; the ruler
                // starts hidden and onItemClick shows it again for any position other than 0.
                vBus.get<AdjustUIBean>("AdjustmentVM/UiState")?.let { viewData ->
                    menuAdapter?.select(viewData.itemPosition)
                    menuItemListView?.setKeepFocusItemPosition(viewData.itemPosition)
                    // 初始隐藏标尺
                    scrollerView?.let {
                        it.clearAnimation()
                        it.visibility = View.INVISIBLE
                    }
                    updateRuleScroller(viewData)
                }
            }
            AdjustBeanId.POST_UPDATE_ITEM_VIEW -> {
                vBus.get<AdjustUIBean>("AdjustmentVM/UiState")?.let {
                    // The position is captured now, but the refresh runs later in the posted
                    // block.
                    val itemPosition = it.itemPosition
                    // 延迟重刷View
                    post { menuAdapter?.updateItemView(itemPosition) }
                }
            }
            AdjustBeanId.RESTORE_AUTO_ADJUST_BUTTON -> {
                (menuAdapter as? AdjustmentMenuAdapter)?.apply {
                    // The click source comes from the bean; below, any value other than 1 is
                    // rewritten to 2.
                    itemClickedFrom = adjustUIBean.itemClickedFrom
                }
                // 点击来源不为1时，置为2
                if ((menuAdapter as AdjustmentMenuAdapter).itemClickedFrom != 1) {
                    (menuAdapter as AdjustmentMenuAdapter).itemClickedFrom = 2
                }
                vBus.get<AdjustUIBean>("AdjustmentVM/UiState")?.let { viewData ->
                    // 恢复默认后，恢复自动增强按钮灰色状态
                    val configMap = viewData.configMap
                    // Applies only when the current entry belongs to the auto-adjust group and the
                    // config map is not empty; the auto-adjust config is reset to progress 0 and
                    // DISABLE.
                    if (AdjustEntry.subItemOfAutoAdjust(viewData.currentEntry) && configMap.isNotEmpty()) {
                        configMap[R.id.picture3d_editor_id_adjust_auto_adjust]?.also {
                            it.currentProgress = 0
                            it.adjustState = AdjustEntry.AdjustState.DISABLE
                            (viewData.menuItemListData[0] as EditorMenuItemViewData).apply {
                                // Menu item 0 is restyled and redrawn only when its style actually
                                // changes, which avoids a needless refresh.
                                if (!isDisableStyle) {
                                    isDisableStyle = true
                                    menuAdapter?.updateItemView(0)
                                }
                            }
                        }
                    }
                }
            }
            AdjustBeanId.ADSORPTION_COMPLETE -> {
                (menuAdapter as? AdjustmentMenuAdapter)?.apply {
                    itemClickedFrom = adjustUIBean.itemClickedFrom
                }
                // Clicking the stored view makes centring an item in the list behave like tapping
                // it.
                adsorbedView?.performClick()
            }
            else -> {
                GLog.d(TAG, "adjustObserver: do nothing")
            }
        }
    }

    /**
     * Touch on the menu list is locked from the start of a ruler drag until it completes, so the
     * list cannot scroll while the value changes.
     */
    private val ruleSelectValueListener = object : RuleScrollerView.OnSelectValueChangeListener {

        override fun canSelectValueChange(): Boolean {
            return true
        }

        override fun onStartChangeValue() {
            menuItemListView?.setTouchable(false)
        }

        override fun onSelectValueChanged(newValue: Int, isTriggeredByUser: Boolean) {
            // Changes not made by the user, such as updateRuleScroller assigning currentValue, are
            // not sent back; this stops the value from bouncing between ruler and state.
            if (!isTriggeredByUser) {
                return
            }
            adjustChannel?.notify(
                AdjustUIBean(
                    AdjustBeanId.RULE_SELECT_VALUE_CHANGED,
                    ruleSelectValue = newValue,
                    scrollIndex = scrollerView?.scrollerIndex ?: 0
                )
            )
        }

        override fun onChangeValueComplete(newValue: Int) {
            menuItemListView?.setTouchable(true)
        }
    }
    private val itemClickListener =
        object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
            override fun onItemSelected(
                view: View?,
                position: Int,
                listData: EditorMenuItemViewData?
            ) {
            }

            override fun onItemUnselected(
                view: View?,
                position: Int,
                specData: EditorMenuItemViewData?
            ) {
                scrollerView?.let {
                    // The item's centre label is cleared only when a ruler and a view are both
                    // present.
                    if (view != null) {
                        specData?.centerText = ""
                        menuAdapter?.updateItemView(position)
                    }
                }
            }

            override fun onItemClick(
                view: View?,
                position: Int,
                listData: EditorMenuItemViewData?
            ) {
                scrollerView?.let {
                    // Position 0 hides the ruler and cancels any running animation first; every
                    // other position shows it.
                    if (position != 0) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.clearAnimation()
                        it.visibility = View.INVISIBLE
                    }
                }
                view?.let {
                    // The message is sent only for a real view and carries the adapter's current
                    // click source, so the adapter must be an AdjustmentMenuAdapter here.
                    adjustChannel?.notify(
                        AdjustUIBean(
                            AdjustBeanId.UPDATE_ADJUST_STATE_FROM_USER,
                            selectPosition = position,
                            viewId = it.id,
                            scrollIndex = scrollerView?.scrollerIndex ?: 0,
                            itemClickedFrom = (menuAdapter as AdjustmentMenuAdapter).itemClickedFrom,
                            selectItemViewData = listData
                        )
                    )
                }
            }
        }

    /**
     *  List中心元素变化回调
     */
    private val onCenterViewChangedListener : EditorLinearListView.OnCenterViewChangedListener =
        object : EditorLinearListView.OnCenterViewChangedListener {
        override fun onCenterViewChanged(view: View, selectedPosition: Int, centerPosition: Int) {
            menuItemListView?.let {
                // Only user-driven scrolls go on; if the list is null, the check is skipped and
                // the refresh still runs.
                if (!menuItemListView!!.isScrollingFromUser) {
                    return
                }
            }
            // 延迟重刷中心元素文本
            post {
                // In the posted block, the item from the view's tag gets its own label text,
                // except at centre position 0 with a ruler present, where the picture3d_edit_save
                // string replaces it.
                val context = (activity as BaseActivity).applicationContext
                (view.tag as? EditorMenuItemViewData)?.let { textViewData ->
                    textViewData.centerText = context.getString(textViewData.textId)
                    scrollerView?.let {
                        if (context != null && centerPosition == 0) {
                            textViewData.centerText = context.getString(R.string.picture3d_edit_save)
                        }
                    }
                    // The refresh targets centerPosition, while the text was written to the data
                    // held in the view's tag.
                    menuAdapter?.updateItemView(centerPosition)
                }
            }
        }
    }

    /**
     * 将 AdjustBean 中的数据刷新到标尺条上，以驱动标尺条工作
     */
    private fun updateRuleScroller(adjustUIBean: AdjustUIBean?) {
        // A null bean leaves the ruler unchanged.
        adjustUIBean ?: return
        val entry = adjustUIBean.currentEntry
        val order = AdjustEntry.AdjustAttr.AUTO_ENHANCE.order
        // 自动增强不驱动标尺条
        if (entry?.order == order) {
            // Auto-enhance entries return here before any ruler property is touched.
            return
        }
        EffectConfig.getAdjustStatisticsItemByViewId(adjustUIBean.viewId)
        val ruler = scrollerView ?: return
        val currentEntry = adjustUIBean.currentEntry ?: return
        var shouldUpdateWithAnimation = false
        // itemPosition must be a valid index into menuItemListData, and the item must be an
        // EditorMenuItemViewData.
        val listData = adjustUIBean.menuItemListData[adjustUIBean.itemPosition] as EditorMenuItemViewData
        if (adjustUIBean.currentEntry?.order != order) {
            ruler.isEnabled = true
            // Items in disabled style get a ruler drawn without its paint alpha, but the ruler
            // stays enabled.
            ruler.setEnablePaintAlpha(!listData.isDisableStyle)
        }
        // Each property that really changes sets shouldUpdateWithAnimation; if nothing changes,
        // the ruler is set without animating.
        if (ruler.startValue != currentEntry.minProgress) {
            ruler.startValue = currentEntry.minProgress
            shouldUpdateWithAnimation = true
        }
        if (ruler.endValue != currentEntry.maxProgress) {
            ruler.endValue = currentEntry.maxProgress
            shouldUpdateWithAnimation = true
        }
        // The range is split into 50 steps; for example, start -100 and end 100 give 4.0, and
        // start 0 and end 100 give 2.0.
        ruler.minScaleValue = (ruler.endValue - ruler.startValue) / 50.0f
        val precise = if (currentEntry.middleProress == 0)
            minPreciseValueFour
        else
            minPreciseValueTwo
        if (ruler.minPrecise != precise) {
            ruler.minPrecise = precise
            shouldUpdateWithAnimation = true
        }
        val newProgress = currentEntry.currentProgress
        if (ruler.currentValue != newProgress) {
            ruler.currentValue = newProgress
            shouldUpdateWithAnimation = true
        } else {
            // 由于刻度尺初始化值为0，所以currentEntry.currentProgress为0时不会触发ruler.currentValue值改变。
            // 为了保证currentEntry中保存的值与轮盘初始化数值一致，只能在此处为ruler.currentValue重新赋值。
            ruler.currentValue = newProgress
        }
        // 设置滑动轴中的中心值
        ruler.stopFling()
        // The attribute is matched by its name string; only the three listed keys use index 0.
        when (currentEntry.adjustAttr.name) {
            // 降噪、锐化、清晰度中轴线为0
            "key_denoise", "key_sharpen", "key_definition" -> {
                ruler.defaultIndex = 0
            }
            else -> {
                ruler.defaultIndex = 25
            }
        }
        /**
         * 刷新进度条。
         */
        fun refreshProgressView() {
            // Progress is stored as a fraction, so 40 becomes 0.4, and old and new are set equal
            // so the item sees no pending change.
            val progress: Float = newProgress / 100.0f
            listData.loadProgress = progress
            listData.oldLoadProgress = progress
            // 禁用style状态不执行动画
            if (shouldUpdateWithAnimation && !listData.isDisableStyle) {
                ruler.updateWithAnimation()
            }
        }
        refreshProgressView()
    }

    /**
     * 元素停在中心位置后的回调。
     */
    override fun adsorptionComplete(view: View?, selectPosition: Int) {
        // Null views are ignored; the view is stored before the notify so that the
        // ADSORPTION_COMPLETE reply can click it.
        view?.let { newView ->
            val viewId = newView.id
            adsorbedView = view
            adjustChannel?.notify(
                AdjustUIBean(
                    AdjustBeanId.ADSORPTION_COMPLETE,
                    viewId = viewId
                )
            )
        }
    }

    // ---------------------------------------------- 以下生命周期 ----------------------------------------
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int  = if (EditorUIConfig.isEditorLandscape(config)) {
        // The landscape toolbar layout is chosen when the editor config reports landscape; the
        // portrait one is used otherwise.
        R.layout.picture3d_editor_adjust_toolbar_landscape
    } else {
        R.layout.picture3d_editor_adjust_toolbar
    }

    override fun getContainerViewID(): Int = R.id.toolbar_container

    override fun getContainerViewWidthResourceId(): Int = R.dimen.picture3d_editor_adjustment_toolbar_width_landscape

    override fun getContainerViewHeightResourceId(): Int = R.dimen.picture3d_adjustment_container_bar_height

    /**
     * These three views are the ones re-laid out when the UI reconfigures.
     */
    override fun getReconfigureViewIds(): List<Int> = listOf(R.id.toolbar_layout, R.id.menu_item_list, R.id.scroller_view)
    /**
     * The order matters: super runs first so sectionContainerView exists, the views are found
     * before subscribing because the observer uses them, and RECOVER follows ALGO so that setData
     * reaches the adapter ALGO built.
     */
    override fun onCreate() {
        super.onCreate()
        scrollerView = sectionContainerView?.findViewById(R.id.scroller_view)
        scrollerView?.setOnSelectValueChangeListener(ruleSelectValueListener)
        menuItemListView = sectionContainerView?.findViewById(R.id.menu_item_list)
        adjustChannel = vBus.subscribeDuplexT(
            "AdjustmentVM/UiState",
            observer = adjustObserver
        )
        // 初始化
        adjustChannel?.notify(
            AdjustUIBean(
                AdjustBeanId.ALGO
            )
        )
        // 支持参数化编辑时恢复调整记录
        val parametricDataSource: ParametricDataSource? = vBus.get("InputArgumentsVM/ParametricDataSource")
        // RECOVER is sent only when the data source exists and reports parametric support; a null
        // source counts as not supported.
        if (parametricDataSource?.isSupportParametric == true) {
            adjustChannel?.notify(
                AdjustUIBean(
                    AdjustBeanId.RECOVER,
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same channel and observer from onCreate are passed so that subscription is removed;
        // the view and adapter fields are not cleared here.
        vBus.unsubscribeDuplexT(
            "AdjustmentVM/UiState",
            channel = adjustChannel,
            observer = adjustObserver
        )
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, changedTypes: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, changedTypes, config)
        // 仅在列表方向变化时重新适配布局
        if (!isEditorOrientationChanged(EditorUIConfig.getListOrientation(config.appUiConfig))) {
            // Layout is re-adapted only when the list orientation changes; other config changes
            // stop after the super call.
            return
        }
        // The container, menu list and ruler are re-fitted to the new app UI config.
        EditingLayoutUtil.adapterAppUiConfig(
            sectionContainerView,
            menuItemListView,
            scrollerView,
            config.appUiConfig
        )
    }
}
