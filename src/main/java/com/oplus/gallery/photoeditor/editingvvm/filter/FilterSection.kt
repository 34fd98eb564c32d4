/*
 * Drives the filter toolbar: a horizontal, center-snapping list of filters plus a ruler scroller
 * that adjusts the selected filter. onCreate finds the views, builds a FilterMenuAdapter from the
 * item list read from the bus, subscribes three observers and asks the VM to load filters.
 * onDestroy removes the same three observers. Taps flow through ItemClickHandler, which sends
 * SelectMenuItem to the VM and shows or hides the ruler. Ruler movement flows through
 * onSelectValueChanged, which sends RulerValue. Menu index 0 never shows the ruler, and the
 * current menu index is read back from the bus each time it is needed rather than stored here.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.oplus.aiunit.vision.FilterUiBeanMessage
import com.oplus.aiunit.vision.ViewDispatchRunnable
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.getForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeForSubscriber
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.photoeditor.widget.RuleScrollerView
import java.util.concurrent.CopyOnWriteArrayList
import com.oplus.gallery.basebiz.R as BaseR

class FilterSection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>
) : BaseEditingSection(sectionBus), RuleScrollerView.OnSelectValueChangeListener,
    EditorLinearListView.OnAdsorptionChangeListener, EditorLinearListView.OnCenterViewChangedListener {

    companion object {
        const val TAG = "FilterSection"
        val SPEC = SectionSpec(FilterSection::class.java)
    }

    /**
     * These view and adapter references stay null until onCreate runs. They also stay null if a
     * view is absent from the inflated layout, so every use is null-safe.
     */
    private var scrollerView: RuleScrollerView? = null
    private var listView: EditorLinearListView? = null
    private var adapter: EditorMenuAdapter<EditorMenuItemViewData>? = null

    /**
     * Replaces the whole adapter list each time the VM publishes a new menu list.
     */
    private val filtersObserver: (List<EditorMenuItemViewData>) -> Unit = {
        adapter?.setData(it)
    }

    /**
     * Iterates a snapshot copy of the beans. Each bean's index must address the matching position
     * in the adapter data. For example, a bean with index 3 sets list[3].image, and
     * updateItemView(3) rebinds that row so FilterMenuAdapter can draw the bitmap.
     */
    private val thumbnailObserver: (List<ThumbnailBean>) -> Unit = {
        adapter?.data?.let { list ->
            CopyOnWriteArrayList(it).forEach {
                val index = it.index
                list[index].image = it.bitmap
                adapter?.updateItemView(index)
            }
        }
    }

    /**
     * Only RECOVER_RECORD is acted on. It restores the menu selection, the list focus and the
     * ruler value from a saved state.
     */
    private val filterObserver: (FilterUIBean) -> Unit = {
        when (it.id) {
            FilterUIBeanId.RECOVER_RECORD -> {
                GLog.d(TAG, 3, FilterUiBeanMessage(it))
                val menuIndex = it.menuIndex
                val ruleIndex = it.ruleScrollerIndex
                adapter?.select(menuIndex)
                listView?.setKeepFocusItemPosition(menuIndex)
                scrollerView?.currentValue = ruleIndex
                // The ruler is hidden for menu index 0, matching the rule applied on click.
                scrollerView?.visibility = if (menuIndex == 0) View.INVISIBLE else View.VISIBLE
                // Sends the restored value on with fromUser false, so the VM receives it as a
                // programmatic change and the selected item is redrawn.
                onSelectValueChanged(ruleIndex, false)
            }
            else -> {
                GLog.d(TAG, 3, DoNothingLog)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The ruler starts invisible. It becomes visible only when a non-zero item is selected,
        // recovered, or still selected after a UI config change.
        val scrollerView = sectionContainerView?.findViewById<RuleScrollerView>(R.id.scroller_view)
            .apply {
                this?.visibility = View.INVISIBLE
                this?.setOnSelectValueChangeListener(this@FilterSection)
                this?.setDefaultIndex(40)
            }
        this.scrollerView = scrollerView

        val listView = sectionContainerView?.findViewById<EditorLinearListView>(R.id.filter_horizontal_list)
            .apply {
                this?.setHorizontalFlingFriction(EditorLinearListView.ADJUST_FRICTION_COEFFICIENT)
                this?.setDisplayInCenter(true)
                this?.setOnAdsorptionChangeListener(this@FilterSection)
                this?.setOnCenterViewChangedListener(this@FilterSection)
            }
        this.listView = listView

        sectionContainerView?.findViewById<EditorMenuItemView>(R.id.choose)?.normalDrawFlag = 64

        // The current item list is read synchronously, so the adapter has content before the first
        // publish. A null result is passed through as is.
        @Suppress("UNCHECKED_CAST")
        val recyclerItems = vBus.getForSubscriber("FilterVM/MenuItemList", TAG) as List<EditorMenuItemViewData>?
        val adapter = FilterMenuAdapter(recyclerItems, this, sectionBus.hostInstance.context)
        // Falls back to index 0 when the VM has no current index. The list focus and the adapter
        // selection both start from this value.
        val defaultSelect = currentMenuIndex
        listView?.setKeepFocusItemPosition(defaultSelect)
        adapter.select(defaultSelect)
        adapter.setSelectedVibratorEnable(true)
        adapter.setFastClickEnabled(true)
        adapter.setCanUnselectCurrentPosition(false)
        adapter.setItemClickListener(ItemClickHandler())
        listView?.setAdapter(adapter)
        this.adapter = adapter

        // The list and thumbnail observers are registered before LoadFilters is sent, so results
        // published in response can reach them.
        with(vBus) {
            subscribeForSubscriber("FilterVM/MenuItemList", TAG, filtersObserver)
            subscribeForSubscriber("FilterVM/ThumbnailList", TAG, thumbnailObserver)
            notifyOnce<Any>("FilterVM/LoadFilters")
            subscribeForSubscriber("FilterVM/UiState", TAG, filterObserver)
        }
    }

    /**
     * Computed on every read. A missing or non-Int value gives 0.
     */
    private val currentMenuIndex get() = vBus.getForSubscriber("FilterVM/CurrentMenuIndex", TAG) as Int? ?: 0

    override fun onDestroy() {
        super.onDestroy()

        // Each unsubscribe passes the same lambda instance that was subscribed, because the
        // observers are vals.
        with(vBus) {
            unsubscribeForSubscriber("FilterVM/MenuItemList", TAG, filtersObserver)
            unsubscribeForSubscriber("FilterVM/ThumbnailList", TAG, thumbnailObserver)
            unsubscribeForSubscriber("FilterVM/UiState", TAG, filterObserver)
        }
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig) =
        if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_filter_toolbar_landscape
        } else {
            R.layout.picture3d_editor_filter_toolbar
        }

    override fun canSelectValueChange() = true

    /**
     * The list ignores touches while the ruler is being dragged. Touch is restored in
     * onChangeValueComplete, or when item 0 is clicked.
     */
    override fun onStartChangeValue() {
        listView?.setTouchable(false)
    }

    override fun onSelectValueChanged(value: Int, fromUser: Boolean) {
        // Uses 0 as the scroller index when the ruler view is missing.
        val scrollerIndex = scrollerView?.scrollerIndex ?: 0
        vBus.notifyOnce<Any>("FilterVM/RulerValue", value, fromUser, scrollerIndex)

        val menuIndex = this@FilterSection.currentMenuIndex
        // Redraws the selected item so it reflects the new value. Item 0 has no ruler, so it is
        // skipped.
        if (menuIndex != 0) {
            adapter?.updateItemView(menuIndex)
        }
    }

    override fun onChangeValueComplete(value: Int) {
        listView?.setTouchable(true)
    }

    override fun onCenterViewChanged(view: View, oldIndex: Int, newIndex: Int) {
        // Center changes caused by code, such as setKeepFocusItemPosition or snapping, are ignored
        // here. Only user scrolls dispatch.
        if (listView?.isScrollingFromUser == false) {
            GLog.d(TAG, 3, ScrollNotUserLog)
            return
        }
        // Posted to run later rather than run inline inside the list's callback.
        this.post(ViewDispatchRunnable(this, view, newIndex, 11))
    }

    /**
     * When snapping stops on an item other than the selected one, a click is simulated so the
     * selection and VM state follow the centered item. An equal index does nothing, which avoids
     * re-sending the same selection.
     */
    override fun adsorptionComplete(view: View, centerIndex: Int) {
        // Ensure menu item is clicked
        if (centerIndex != adapter?.selectedPosition) {
            view.performClick()
        }
    }

    /**
     * These views are re-laid out when the UI configuration changes.
     */
    override fun getReconfigureViewIds() = listOf(
        R.id.toolbar_layout,
        R.id.filter_horizontal_list,
        R.id.choose,
        R.id.scroller_view
    )

    override fun getContainerViewID() = R.id.toolbar_container

    override fun getContainerViewHeightResourceId() = R.dimen.picture3d_aiFilter_container_bar_height

    override fun getContainerViewWidthResourceId() = R.dimen.picture3d_editor_filter_toolbar_width_landscape

    override fun onUiConfigChanged(baseActivity: BaseActivity, oldCode: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, oldCode, config)
        EditingLayoutUtil.adapterAppUiConfig(sectionContainerView, listView, scrollerView, config.appUiConfig)

        // The compensation is the icon dimension modulo 2: 1 for an odd pixel size, 0 for an even
        // one. For example, 45 px gives 1 and 44 px gives 0.
        if (EditorUIConfig.isEditorLandscape(config.appUiConfig)) {
            listView?.setCenterPaddingCompensation(
                baseActivity.resources.getDimensionPixelOffset(BaseR.dimen.base_editor_menu_item_icon_height_landscape) % 2
            )
        } else {
            listView?.setCenterPaddingCompensation(
                baseActivity.resources.getDimensionPixelOffset(BaseR.dimen.base_editor_menu_item_icon_width) % 2
            )
        }
        // The ruler is visible only when the adapter's selected position is above 0. It stays
        // hidden when there is no adapter.
        adapter?.let {
            val id = it.selectedPosition
            scrollerView?.visibility = if (id > 0) View.VISIBLE else View.INVISIBLE
        } ?: run {
            scrollerView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the master type label of a filter item, or hides it for plain filters and unknown types.
     */
    internal fun bindMasterType(masterTextView: TextView?, item: EditorMenuItemViewData) {
        masterTextView?.let { tv ->
            if (item.masterType == 0) {
                tv.visibility = View.INVISIBLE
            } else {
                tv.visibility = View.VISIBLE
                // Types 1 to 5 map to fixed strings. Any other value re-hides the view that was
                // just made visible.
                when (item.masterType) {
                    1 -> tv.setText(BaseR.string.base_photo_edit_master)
                    2 -> tv.setText(R.string.picture3d_new_editor_text_filter_c_g_ssx04_2020)
                    3 -> tv.setText(R.string.base_photo_edit_cc_film)
                    4 -> tv.setText(R.string.base_photo_edit_nc_film)
                    5 -> tv.setText(R.string.base_photo_edit_nh_film)
                    else -> tv.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Each log message is a single object instance, reused on every call instead of creating a new
     * lambda.
     */
    private object ScrollNotUserLog : () -> String? {
        override fun invoke() = "[onCenterViewChanged] isScrollingFromUser is false,return"
    }

    private object DoNothingLog : () -> String? {
        override fun invoke() = "[filterObserver] do nothing"
    }

    /**
     * Handles adapter clicks and selection changes. It reaches the section's bus, list, ruler and
     * adapter as an inner class.
     */
    inner class ItemClickHandler : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(itemView: View?, position: Int, item: EditorMenuItemViewData?) {
            val currentMenu = this@FilterSection.currentMenuIndex
            // A click on the item that is already current sends nothing to the VM and changes no
            // views.
            if (currentMenu != position) {
                // The VM's reply to SelectMenuItem is the ruler index stored for the new item. It
                // falls back to 0 when absent.
                val currentScrollerIndex = vBus.notifyOnce("FilterVM/SelectMenuItem", position) as Int? ?: 0
                listView?.setKeepFocusItemPosition(position)
                // Item 0 disables and hides the ruler. It also re-enables list touch in case a
                // drag had turned it off.
                if (position == 0) {
                    scrollerView?.visibility = View.INVISIBLE
                    listView?.setTouchable(true)
                    scrollerView?.clearAnimation()
                    scrollerView?.isEnabled = false
                } else {
                    scrollerView?.apply {
                        var needAnimation = false
                        this.isEnabled = true
                        // Animation runs only if the ruler just became visible or its value
                        // changed. Otherwise the ruler is left as it is.
                        if (this.visibility != View.VISIBLE) {
                            this.visibility = View.VISIBLE
                            needAnimation = true
                        }

                        if (this.currentValue != currentScrollerIndex) {
                            this.currentValue = currentScrollerIndex
                            // Any ongoing fling is stopped so it cannot carry the ruler away from
                            // the value just set.
                            scrollerView?.stopFling()
                            needAnimation = true
                        }

                        if (needAnimation) {
                            this.updateWithAnimation()
                        }
                    }
                }
            }
        }

        /**
         * Clearing centerText turns off the item's foreground color on the next bind. The empty
         * check avoids needless rebinds.
         */
        override fun onItemSelected(itemView: View?, itemIndex: Int, item: EditorMenuItemViewData?) {
            adapter?.data?.let {
                it[itemIndex]?.let {
                    if (!TextUtils.isEmpty(it.centerText)) {
                        it.centerText = ""
                        adapter?.updateItemView(itemIndex)
                    }
                }
            }
        }

        /**
         * Mirrors onItemSelected, so the item being left also loses its center text.
         */
        override fun onItemUnselected(itemView: View?, itemIndex: Int, item: EditorMenuItemViewData?) {
            adapter?.data?.let {
                it[itemIndex]?.let {
                    if (!TextUtils.isEmpty(it.centerText)) {
                        it.centerText = ""
                        adapter?.updateItemView(itemIndex)
                    }
                }
            }
        }
    }
}
