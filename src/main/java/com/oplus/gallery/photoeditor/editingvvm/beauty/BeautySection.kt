/*
 * Drives the beauty toolbar: a menu list of beauty items and a ruler scroller, both kept in step
 * with a view model through "BeautyVM/..." bus topics. onCreate finds both views, builds the menu
 * adapter, subscribes to the topics and only then asks once for the menu, which arrives through
 * "BeautyVM/Menu" and becomes the adapter's data. User input flows out: ruler drags go to the
 * value-change channel, and item clicks or centring scrolls go to the select channel. The view
 * model pushes item refreshes and ruler state back, and onDestroy removes those subscriptions and
 * channels.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAndIconAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAndIconAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.subscribeForSubscriberOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.photoeditor.util.isEnable
import com.oplus.gallery.photoeditor.util.isStyleOnlyEnable
import com.oplus.gallery.photoeditor.widget.RuleScrollerView

/**
 * Registers itself as the ruler's value listener, the list's adsorption and centre listener, and
 * the adapter's click listener, so every user interaction with the toolbar comes back to this
 * class.
 */
class BeautySection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>
) : BaseEditingSection(sectionBus),
    RuleScrollerView.OnSelectValueChangeListener,
    EditorLinearListView.OnAdsorptionChangeListener,
    EditorLinearListView.OnCenterViewChangedListener,
    BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
    /**
     * Null until onCreate finds the view in the section container, and stays null if the layout
     * lacks it; every use is null-safe.
     */
    internal var menuListView: EditorLinearListView? = null
    private var ruleScroller: RuleScrollerView? = null
    internal var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>? = null
    /**
     * Set from subscribeR in onCreate; notify sends the view id plus true when the item came from
     * scroll adsorption and false when it came from a click.
     */
    private var selectChannel: NotifierChannel<Unit>? = null
    /**
     * Carries the ruler value picked by the user's own drag to the view model.
     */
    private var valueChangeChannel: NotifierChannel<Unit>? = null

    /**
     * Held in a field so that onDestroy passes the same lambda instance to
     * unsubscribeForSubscriber that onCreate subscribed.
     */
    private val onUpdateItem: (Int) -> Unit = { pos ->
        menuAdapter?.updateItemView(pos)
    }

    /**
     * Copies a view-model ruler state onto the scroller: enabled flag, paint alpha, value and
     * default index, with an animation only when needed.
     */
    private val onRulerState: (RulerViewState) -> Unit = { state ->
        ruleScroller?.let {
            // Must be computed before setCurrentValue below, because after that call the current
            // value always equals state.value.
            val updateAnim = it.getCurrentValue() != state.value
            val enable = isEnable(state.flags)
            val alphaEnable = isStyleOnlyEnable(state.flags)
            it.isEnabled = enable
            it.setEnablePaintAlpha(alphaEnable)
            it.setCurrentValue(state.value)
            // Halts any fling still running so it does not carry the ruler away from the value
            // just applied.
            it.stopFling()
            ruleScroller?.setDefaultIndex(state.defaultValue)
            // Animates only when the value actually changed and the ruler is enabled; a disabled
            // ruler or an unchanged value is set with no animation.
            if (updateAnim && enable) {
                it.updateWithAnimation()
            }
        }
    }

    /**
     * Replaces the adapter's whole list; does nothing if called before onCreate has built the
     * adapter.
     */
    internal fun notifyChangeBeautyMenu(menuList: List<EditorMenuItemViewData>) {
        menuAdapter?.setData(menuList)
    }

    override fun onCreate() {
        super.onCreate()
        // The ruler starts disabled at value 0 with default index 25, and stays that way until a
        // RulerViewState arrives from the view model.
        ruleScroller = sectionContainerView
            ?.findViewById<RuleScrollerView>(com.oplus.gallery.photoeditor.R.id.scroller_view)?.apply {
                setOnSelectValueChangeListener(this@BeautySection)
                setDefaultIndex(DEFAULT_RULER_SCROLLER_VALUE)
                isEnabled = false
                setCurrentValue(0)
            }

        // The list keeps an item in the centre, so scrolling alone can change the selection
        // through the adsorption and centre-change callbacks.
        menuListView = sectionContainerView
            ?.findViewById<EditorLinearListView>(com.oplus.gallery.photoeditor.R.id.menu_item_list)?.apply {
                setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT)
                setDisplayInCenter(true)
                setOnAdsorptionChangeListener(this@BeautySection)
                setOnCenterViewChangedListener(this@BeautySection)
            }

        // Starts empty and is filled by notifyChangeBeautyMenu; the alphas and colours below are
        // read once per adapter, and each alpha falls back to 0f when resources is null.
        menuAdapter = object : EditorMenuAdapter<EditorMenuItemViewData>(activity, emptyList()) {
            private val disableGoneAlpha = resources?.getFloat(R.dimen.base_editor_menu_state_disable_gone_alpha) ?: 0f
            private val disableAlpha = resources?.getFloat(R.dimen.base_editor_menu_state_disable_alpha) ?: 0f
            private val defaultAlpha = resources?.getFloat(R.dimen.base_editor_menu_state_default_alpha) ?: 0f
            private val maskColor = activity.getColor(R.color.adjust_editor_menu_item_mask)
            private val normalMaskColor = activity.getColor(R.color.adjust_editor_menu_item_normal_mask)
            private val progressUndoneColor = activity.getColor(R.color.adjust_editor_menu_item_progress_undone_color)
            private val normalProgressUndoneColor =
                activity.getColor(R.color.adjust_editor_menu_item_normal_progress_undone_color)
            private val selectedSpecialColor = activity.getColor(R.color.adjust_editor_menu_item_mask)
            private val disableColor = activity.getColor(R.color.adjust_editor_menu_item_normal_mask)
            private val iconOffColor = activity.getColor(R.color.adjust_auto_enhance_state_off)
            private val iconOnColor = activity.getColor(R.color.adjust_auto_enhance_state_on)
            private val boundaryColor =
                activity.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_menu_bounder_color)

            // Both vertical view types use the vertical item layout; the two font-only types use
            // the plain adjust item layout.
            override fun getItemLayoutId(viewType: Int): Int {
                return when (viewType) {
                    VIEW_TYPE_ALL_AVAILABLE, VIEW_TYPE_ONE_KEY -> R.layout.base_editor_menu_adjust_item_layout_vertical
                    else -> R.layout.base_editor_menu_adjust_item_layout
                }
            }

            // Style is on only when the adapter is vertical, and position 0 is always the one-key
            // item. For example, horizontal at position 3 gives VIEW_TYPE_ONLY_FONT_AVAILABLE (1),
            // which getItemLayoutId maps to base_editor_menu_adjust_item_layout.
            override fun getItemViewType(position: Int): Int {
                val styleEnable = this.orientation == RecyclerView.VERTICAL
                return when (position) {
                    ONE_KEY_BEAUTY_POSITION -> if (styleEnable) VIEW_TYPE_ONE_KEY else VIEW_TYPE_ONE_KEY_ONLY_FONT_AVAILABLE
                    else -> if (styleEnable) VIEW_TYPE_ALL_AVAILABLE else VIEW_TYPE_ONLY_FONT_AVAILABLE
                }
            }

            // One-key types get a holder that animates colour and icon between states; all other
            // items get a holder that animates only alpha.
            override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
                return when (viewType) {
                    VIEW_TYPE_ONE_KEY, VIEW_TYPE_ONE_KEY_ONLY_FONT_AVAILABLE -> {
                        EditorColorAndIconAnimViewHolder(
                            itemView,
                            EditorColorAndIconAnimation(),
                            EditorPressAnimation()
                        ).also {
                            setSupportPressAnim(it)
                            it.setSelectedAnimEnable(true)
                            it.setSelectedIconAnimView(it)
                            it.setSelectedSpeColor(selectedSpecialColor)
                            it.setDisableColor(disableColor)
                            // Disabled and unselected states share disableColor, and their icons
                            // share iconOffColor, so only the selected state differs in colour.
                            it.setUnselectedColor(disableColor)
                            it.setSelectedColor(boundaryColor)
                            it.setDisableIconColor(iconOffColor)
                            it.setUnselectedIconColor(iconOffColor)
                            it.setSelectedIconColor(iconOnColor)
                        }
                    }

                    else -> {
                        EditorViewAlphaAnimViewHolder(
                            itemView,
                            EditorViewAlphaAnimation(),
                            EditorPressAnimation()
                        ).also {
                            setSupportPressAnim(it)
                            it.setSelectedAnimEnable(true)
                            it.setSelectedAnimView(it)
                            it.setDisableAlpha(disableGoneAlpha)
                            it.setUnselectedAlpha(disableAlpha)
                            it.setSelectedAlpha(defaultAlpha)
                        }
                    }
                }
            }

            // Picks the branch by the item's view id, not by position; the as? cast below skips
            // icon-colour animation when the holder is not a colour-and-icon holder.
            override fun bindData(holder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
                super.bindData(holder, position, item)
                val itemView = getMenuItemView(holder)
                itemView.normalDrawFlag = 131
                itemView.selectedDrawFlag = 147
                val menuListArgs = item.viewId
                if (menuListArgs == com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_beauty_one_key_beauty) {
                    (holder as? EditorColorAndIconAnimViewHolder)?.enableIconColorAnim(item.isIconColorAnimEnable)
                    // For the one-key item: a disabled-style selected item gives state 4, a
                    // disabled-style unselected item gives 2, and a normal item gives 1.
                    val state = if (item.isDisableStyle) {
                        if (item.isSelected) 4 else 2
                    } else {
                        1
                    }
                    holder.setViewSelectedState(state)
                    // The one-key item draws no progress ring; its icon switches between the
                    // selector drawable and the fixed "on" drawable depending on the disabled
                    // style.
                    itemView.isDrawProgress = false
                    if (item.isDisableStyle) {
                        itemView.setIconResource(
                            com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_beauty_one_key_beauty_selector
                        )
                    } else {
                        itemView.setIconResource(
                            com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_beauty_one_key_beauty_state_on
                        )
                    }
                } else {
                    // Mask and undone-progress colours follow the view's own isSelected at bind
                    // time, not item.isSelected.
                    itemView.itemBackgroundColor = if (itemView.isSelected) maskColor else normalMaskColor
                    itemView.progressUndoneColor = if (itemView.isSelected) progressUndoneColor else normalProgressUndoneColor
                    itemView.isDrawProgress = true
                    itemView.isDrawZeroProgress = false
                    itemView.progressPaintCap = Paint.Cap.ROUND
                    itemView.setTextColor(mContext.getColor(R.color.base_editor_menu_item_text_color))
                    // For the other items: disabled style and selected gives state 2, disabled
                    // style and unselected gives 3, and not disabled gives 1.
                    if (item.isDisableStyle) {
                        if (item.isSelected) {
                            holder.setViewSelectedState(2)
                        } else {
                            holder.setViewSelectedState(3)
                        }
                    } else {
                        holder.setViewSelectedState(1)
                    }
                }
            }
        }.apply {
            // Selection triggers vibration, clicks come back to onItemClick, and the current
            // position cannot be unselected.
            this.setSelectedVibratorEnable(true)
            setItemClickListener(this@BeautySection)
            setCanUnselectCurrentPosition(false)
        }
        menuListView?.setAdapter(menuAdapter)

        // All subscriptions are made before LoadMenu is sent, so the menu reply is not missed.
        vBus.apply {
            selectChannel = subscribeR("BeautyVM/SelectItem")
            valueChangeChannel = subscribeR("BeautyVM/ChangeValue")
            subscribeForSubscriber("BeautyVM/UpdateItem", TAG, onUpdateItem)
            subscribeForSubscriber("BeautyVM/RulerViewState", TAG, onRulerState)
            // A once-only subscription: the first menu list fills the adapter, and later lists
            // arrive only through direct calls to notifyChangeBeautyMenu.
            subscribeForSubscriberOnce("BeautyVM/Menu", TAG) { menuList: List<EditorMenuItemViewData> ->
                notifyChangeBeautyMenu(menuList)
            }
            notifyOnce<Any>("BeautyVM/LoadMenu")
        }
    }

    /**
     * Unsubscribes with the same lambda instances and channel objects that onCreate registered, so
     * the bus can match them.
     */
    override fun onDestroy() {
        super.onDestroy()
        vBus.apply {
            unsubscribeForSubscriber("BeautyVM/UpdateItem", TAG, onUpdateItem)
            unsubscribeForSubscriber("BeautyVM/RulerViewState", TAG, onRulerState)
            unsubscribeR("BeautyVM/ChangeValue", valueChangeChannel)
            unsubscribeR("BeautyVM/SelectItem", selectChannel)
        }
    }

    /**
     * The ruler is always allowed to change value; enabling is controlled through isEnabled in
     * onRulerState instead.
     */
    override fun canSelectValueChange(): Boolean {
        return true
    }

    /**
     * The last ruler index that triggered a vibration, or the index read on the latest click; it
     * lets the ruler vibrate only when the index moves.
     */
    private var selectedPos = 0

    /**
     * The value is sent on every user change, but the vibration fires only on a new index. For
     * example, from index 10, a drag that stays at 10 sends the value without vibrating; moving to
     * 11 vibrates and sets selectedPos to 11.
     */
    override fun onSelectValueChanged(item: Int, fromUser: Boolean) {
        if (fromUser.not()) { // 过滤掉除手动滑动外其他动作
            GLog.d(TAG, 3) { "onSelectValueChanged: is not from user." }
            return
        }
        // Any item other than the one-key item turns on the ruler's paint alpha as soon as the
        // user drags.
        if (menuAdapter?.getSelectedPosition() != ONE_KEY_BEAUTY_POSITION) {
            ruleScroller?.setEnablePaintAlpha(true)
        }
        valueChangeChannel?.notify(item)
        if (ruleScroller?.getScrollerIndex() == selectedPos) {
            return
        }
        // Falls back to 0 when the scroller is null.
        selectedPos = ruleScroller?.getScrollerIndex() ?: 0
        VibratorUtils.vibrateInSubThread(
            activity.applicationContext,
            VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST,
            true
        )
    }

    /**
     * Landscape editor configurations use the landscape toolbar layout; all others use the
     * portrait one.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            com.oplus.gallery.photoeditor.R.layout.picture3d_editor_adjust_toolbar_landscape
        } else {
            com.oplus.gallery.photoeditor.R.layout.picture3d_editor_adjust_toolbar
        }
    }

    override fun onUiConfigChanged(activity: BaseActivity, state: Int, uiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, state, uiConfig)
        // Re-applies the responsive layout to the container, list and ruler whenever the UI config
        // changes.
        EditingLayoutUtil.adapterAppUiConfig(
            sectionContainerView, menuListView, ruleScroller, uiConfig.appUiConfig
        )
    }

    /**
     * Locks the menu list while the ruler is being dragged, so the selected item cannot change
     * mid-drag; onChangeValueComplete unlocks it.
     */
    override fun onStartChangeValue() {
        menuListView?.setTouchable(false)
    }

    override fun onChangeValueComplete(item: Int) {
        menuListView?.setTouchable(true)
    }

    /**
     * Makes the centred item the selection: selects it in the adapter, keeps focus on it, then
     * notifies with true. A null view is ignored.
     */
    override fun adsorptionComplete(view: View?, position: Int) {
        if (view == null) {
            return
        }
        menuAdapter?.select(position)
        menuListView?.setKeepFocusItemPosition(position)
        selectChannel?.notify(view.getId(), true)
    }

    /**
     * Unlike adsorption, this does not call menuAdapter.select itself. It notifies with false and
     * resets selectedPos to the current ruler index, so the next drag vibrates only on a real
     * index change.
     */
    override fun onItemClick(view: View?, position: Int, viewData: EditorMenuItemViewData?) {
        if (view == null) {
            GLog.w(TAG, 3) { "onItemClick: view is null" }
            return
        }
        menuListView?.setKeepFocusItemPosition(position)
        selectChannel?.notify(view.getId(), false)
        selectedPos = ruleScroller?.getScrollerIndex() ?: 0
    }

    /**
     * Only user scrolls go on. If menuListView is null, the chain gives null, which is not true,
     * so the method continues. The adsorption is posted rather than run inline, so it happens
     * after the current callback returns.
     */
    override fun onCenterViewChanged(centerView: View, centerPosition: Int, newPosition: Int) {
        if (menuListView?.isScrollingFromUser()?.not() == true) {
            GLog.d(TAG, 3) { "onCenterViewChanged:isScrollingFromUser is false, return" }
            return
        }
        if (centerPosition == newPosition) {
            GLog.d(TAG, 3) { "onCenterViewChanged: position no changed." }
            return
        }
        post { adsorptionComplete(centerView, newPosition) }
    }

    override fun onItemSelected(view: View?, position: Int, viewData: EditorMenuItemViewData?) {
    }

    /**
     * Clears the centre text of the item leaving selection and redraws it.
     */
    override fun onItemUnselected(view: View?, position: Int, viewData: EditorMenuItemViewData?) {
        viewData?.centerText = ""
        menuAdapter?.updateItemView(position)
    }

    companion object {
        const val TAG = "BeautySection"

        /**
         * The default ruler index applied in onCreate, until a RulerViewState sets its own
         * defaultValue.
         */
        private const val DEFAULT_RULER_SCROLLER_VALUE = 25

        private const val VIEW_TYPE_ALL_AVAILABLE = 0
        private const val VIEW_TYPE_ONLY_FONT_AVAILABLE = 1
        private const val VIEW_TYPE_ONE_KEY = 2
        private const val VIEW_TYPE_ONE_KEY_ONLY_FONT_AVAILABLE = 3
        /**
         * Position 0 is both the one-key view type in getItemViewType and the item that keeps the
         * ruler's paint alpha off in onSelectValueChanged.
         */
        private const val ONE_KEY_BEAUTY_POSITION = 0

        private val SECTION_SPEC = SectionSpec(BeautySection::class.java)

        /**
         * Returns the same SectionSpec instance on every call.
         */
        val SPEC: SectionSpec
            get() = BeautySection.SECTION_SPEC
    }

    override fun getContainerViewID(): Int =
        com.oplus.gallery.photoeditor.R.id.toolbar_container

    override fun getContainerViewHeightResourceId(): Int =
        com.oplus.gallery.photoeditor.R.dimen.picture3d_beauty_container_bar_height

    override fun getContainerViewWidthResourceId(): Int =
        com.oplus.gallery.photoeditor.R.dimen.picture3d_editor_toolbar_width_landscape

    /**
     * The toolbar layout, menu list and ruler are the views reconfigured when the layout changes.
     */
    override fun getReconfigureViewIds(): List<Int> =
        listOf(
            com.oplus.gallery.photoeditor.R.id.toolbar_layout,
            com.oplus.gallery.photoeditor.R.id.menu_item_list,
            com.oplus.gallery.photoeditor.R.id.scroller_view
        )
}
