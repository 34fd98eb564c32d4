/*
 * Builds and keeps the editor's menu toolbar: a horizontal list of menu items inside a container,
 * filled from the menu list on the view bus, with item clicks sent back to the bus as menu
 * selections. onCreate reads the menu list already on the bus, subscribes to the list, data status
 * and item update topics, and registers a channel for model loading listeners; onDestroy undoes
 * each of these. Each list update may rebuild the list view and then recreates the updaters that
 * refresh menu items tied to downloadable models. Orientation changes swap in layout params from a
 * cache keyed by the view's tag and layout resource.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.EnterAlpha
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.component.AIUnitModelMenuItemViewUpdater
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadStateItem
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelMenuItemViewUpdater
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * section of menu in editing ui
 *
 * @property modelLoadingChannel to publish model loading events
 * @property listContainer view container of switchable ui
 * @property listViews list views for different view id groups
 * @property updateNotifier A Notify bus to trigger update.
 * @property menuItemUpdaters A list of [MenuItemViewUpdater] to update models related menu item view.
 */
class MenuSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
    /**
     * Registered on the view-model bus in onCreate; the beauty updater's loading listener is
     * published through it, and onDestroy unregisters it only when registration gave a non-null
     * channel.
     */
    private var modelLoadingChannel: PublisherChannel<CommonModelLoadingTemplate.ModelLoadingListener>? = null
    /**
     * Parent of the list views, found in onCreate; while it is null, updateMenuList only logs and
     * fires the update notifier.
     */
    private var listContainer: RelativeLayout? = null

    /**
     * Duplex channel returned when subscribing to the item update topic; notify() is fired after
     * each list update and on resume so item views refresh.
     */
    private var updateNotifier: NotifierChannel<Unit>? = null

    /**
     * A rebuild adds exactly one list view, and only index 0 is given data, clicks and updaters.
     */
    private val listViews: MutableList<EditorLinearListView> = mutableListOf()

    /**
     * Refilled on each list update that finds progress items; old updaters are released before the
     * list is cleared.
     */
    private val menuItemUpdaters: MutableList<MenuItemViewUpdater> = mutableListOf()

    /**
     * Keys join the list view's tag string with the layout resource id, e.g. tag "X" and resId 123
     * give "X123"; values are the params the inflated toolbar layout produced.
     */
    private val layoutParamsCache: MutableMap<String, ViewGroup.LayoutParams> = mutableMapOf()

    companion object {
        const val TAG = "MenuSection"

        val SPEC = SectionSpec(MenuSection::class.java)
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.photo_editor_toolbar_container_width
    }

    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_preview_container_bar_height
    }

    /**
     * Landscape editor configs get the landscape partition toolbar layout; every other config gets
     * the portrait one.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.photo_editor_preview_with_partition_toolbar_landscape
        } else {
            R.layout.photo_editor_preview_with_partition_toolbar
        }
    }

    override fun getReconfigureViewIds(): List<Int> {
        return listOf(R.id.preview_menu_list_container)
    }

    /**
     * The container must be found before updateMenuList runs, because with a null container that
     * call only logs.
     */
    override fun onCreate() {
        super.onCreate()
        // init view for editor menu of picture3d
        listContainer = sectionContainerView?.findViewById(R.id.preview_menu_list_container)

        // apply the menu list already on the bus
        vBus.get<MultiMenuListViewData>("MenuVM/MenuList")?.apply {
            // Applies data published before this section subscribed, so the menu shows it without
            // waiting for the next publish.
            updateMenuList(this)
        } ?: run {
            GLog.e(TAG, "[initMenuList] can't update because menuData is null")
        }

        // add transition in
        val enterAnimator = EditorAnimationUtils.createAlphaAnimator(
            listContainer,
            true,
            180,
            EnterAlpha.INTERPOLATOR,
            180
        )
        // Alpha animator on the list container, added to the section's enter animations.
        addEnterAnimator(enterAnimator)

        // subscribe update menu list
        vBus.subscribeT("MenuVM/MenuList", menuListObserver)
        // subscribe data status
        vBus.subscribeT("MenuVM/DataStatus", dataStatusObserver)
        // subscribe menu item update
        vBus.subscribeDuplexT<Int, Unit>("MenuVM/UpdateMenuItem", updateMenuItemObserver).apply {
            // Kept so onResume and updateMenuList can trigger the item update observer themselves.
            updateNotifier = this
        }

        // register model loading channel on VM bus(Used to load additional models)
        val viewModelBus = (sectionBus.mainVM as EditingVM).viewModelBus
        // The same key is used in onDestroy to unregister; if the view-model bus is null the
        // channel stays null and nothing is published on it.
        modelLoadingChannel = viewModelBus?.register("MenuVM/MenuListDownloadListener")
    }

    override fun onDestroy() {
        super.onDestroy()

        modelLoadingChannel?.apply {
            val viewModelBus = (sectionBus.mainVM as EditingVM).viewModelBus
            viewModelBus?.unregister("MenuVM/MenuListDownloadListener", this)
        }
        vBus.unsubscribe("MenuVM/MenuList", menuListObserver)
        vBus.unsubscribe("MenuVM/UpdateMenuItem", updateMenuItemObserver)
        vBus.unsubscribe("MenuVM/DataStatus", dataStatusObserver)

        // releases the resources hold by MenuItemViewUpdaters
        releaseMenuItemUpdaters()
    }

    /**
     * Relayout runs only when the first adapter's orientation is unknown or differs from the one
     * the current config asks for, e.g. after a rotation while paused.
     */
    override fun onResume() {
        super.onResume()
        if (listViews.isNotEmpty()) {
            val appUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
            val editorOrientation = (listViews[0].adapter as? EditingMenuAdapter)?.orientation
            val listOrientation = EditorUIConfig.getListOrientation(appUiConfig)
            if (editorOrientation == null || editorOrientation != listOrientation) {
                adaptLayoutToConfig(appUiConfig)
            }
        }
        // Refreshes item views after resume even when no relayout was needed.
        updateNotifier?.notify()
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, defaultDisplay: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, defaultDisplay, config)
        adaptLayoutToConfig(config.appUiConfig)
    }

    private val menuListObserver = { data: MultiMenuListViewData ->
        updateMenuList(data)
    }

    /**
     * NOT_READY shows the loading dialog with id 0 and READY hides it; any other status is
     * ignored.
     */
    private val dataStatusObserver = { status: DataStatus ->
        when (status) {
            DataStatus.NOT_READY -> showLoadingDialog(0)
            DataStatus.READY -> hideLoadingDialog(0)
            else -> {}
        }
    }

    /**
     * Negative values are ignored; a non-negative value is passed as an adapter position to
     * notifyItemChanged on every list view.
     */
    private val updateMenuItemObserver: (Int) -> Unit = { itemViewId: Int ->
        if (itemViewId >= 0) {
            for (listView in listViews) {
                (listView.adapter as? EditingMenuAdapter)?.notifyItemChanged(itemViewId)
            }
        }
    }

    /**
     * init menu list in view
     * it can be called multiple times in different scene
     *
     * @param data menu list
     */
    private fun updateMenuList(data: MultiMenuListViewData) {
        // Local copy so the null check holds for the rest of the method.
        val container = listContainer
        if (container == null) {
            GLog.e(TAG, "[updateMenuList] menuList is null")
        } else {
            // check data
            val menuList = data.menuList
            // The list view is reused only when the number of menu groups equals the number of
            // list views; since a rebuild creates one view, data with two groups against one view
            // rebuilds on every update.
            val isListViewEnough = menuList.size == listViews.size
            // create necessary list views once
            if (isListViewEnough) {
                GLog.d(TAG, "[ensureListView] unnecessary create list view")
            } else {
                // Clearing the container and the list together keeps the two in step.
                container.removeAllViews()
                listViews.clear()

                val activity = (sectionBus.hostInstance as EditingFragment)
                val appUiConfig = activity.currentAppUiConfig
                val listView = createListView(appUiConfig, container)
                val adapter = EditingMenuAdapter(
                    container.context,
                    emptyList()
                ).apply {
                    setItemClickListener(this@MenuSection)
                }
                listView.adapter = adapter
                // Hidden until the first group's data is set below.
                listView.visibility = View.GONE

                container.addView(listView)
                // Fits the new list view to the current config before it is first shown.
                EditingLayoutUtil.adapterAppUiConfig(container, listView, appUiConfig)
                listViews.add(listView)
            }

            // update data
            val listView = listViews[0]
            (listView.adapter as? EditingMenuAdapter)?.setData(menuList[0])
            // Requires at least one menu group and one list view, since index 0 is read from both;
            // only the first group is shown.
            listView.visibility = View.VISIBLE
            listView.setItemSpacing(activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_preview_menu_list_spacing), false)
            // Over-scroll is on only when the first group has more than 4 items, e.g. 5 items turn
            // it on and 4 leave it off.
            listView.setOverScrollEnable(menuList[0].size > 4)

            // register progress listeners of model related menu items
            vBus.get<List<ModelDownloadStateItem>>("ComponentVM/progressItem")?.apply {
                val context = sectionBus.rootView.context
                // Old updaters are released before the list is cleared so none stay bound to
                // replaced adapters.
                releaseMenuItemUpdaters()
                menuItemUpdaters.clear()
                // find target AI unit model menu item adapter
                forEach { progressItem ->
                    findAdapterByViewId(data, progressItem.viewId)?.let { menuAdapter ->
                        menuItemUpdaters.add(
                            AIUnitModelMenuItemViewUpdater(
                                context, menuAdapter, progressItem
                            )
                        )
                    }
                }
                // find target beauty model menu item adapter
                val beautyViewId = R.id.strategy_beauty
                // The beauty item is looked up apart from the progress items; its updater's
                // loading listener goes out on the model loading channel so model loads elsewhere
                // report to it.
                findAdapterByViewId(data, beautyViewId)?.let { menuAdapter ->
                    BeautyModelMenuItemViewUpdater(
                        menuAdapter,
                        beautyViewId
                    ).apply {
                        menuItemUpdaters.add(this)
                        modelLoadingChannel?.publish(loadingListener)
                    }
                }
                // start all item updaters
                menuItemUpdaters.forEach {
                    // Started only after every updater has been added.
                    it.start()
                }
            } ?: run {
                // With no progress items on the bus, the previous updaters stay registered and
                // running.
                GLog.e(TAG, "[registerProgressListener] progress item is empty")
            }
        }

        // Fired even when the container is null, so item views still get a refresh request.
        updateNotifier?.notify()
    }

    /**
     * For each list view, applies the config and swaps in the params cached for its tag and the
     * layout matching the orientation; on a cache miss it inflates a spare list view only to take
     * its params, which also fills the cache under that view's own tag.
     */
    private fun adaptLayoutToConfig(cfg: AppUiResponder.AppUiConfig) {
        for (listView in listViews) {
            EditingLayoutUtil.adapterAppUiConfig(sectionContainerView, listView, cfg)
            val resId = if (EditorUIConfig.isEditorLandscape(cfg)) {
                R.layout.picture3d_editor_preview_toolbar_landscape
            } else {
                R.layout.picture3d_editor_preview_toolbar
            }
            // Built the same way as in createListView so lookups hit params stored there.
            val key = listView.tag.toString() + resId
            listView.layoutParams = layoutParamsCache[key] ?: listContainer?.run {
                createListView(cfg, this).layoutParams
            }
        }
    }

    /**
     * Inflates the toolbar layout unattached and returns the inner list view, tagged with its
     * autofill id string so each inflated view gets its own cache keys.
     */
    private fun createListView(cfg: AppUiResponder.AppUiConfig, container: ViewGroup): EditorLinearListView {
        val layoutInflater = LayoutInflater.from(container.context)
        val resId = if (EditorUIConfig.isEditorLandscape(cfg)) {
            R.layout.picture3d_editor_preview_toolbar_landscape
        } else {
            R.layout.picture3d_editor_preview_toolbar
        }
        val listView = layoutInflater.inflate(resId, container, false).findViewById<EditorLinearListView>(
            R.id.preview_horizontal_list
        ).apply {
            tag = autofillId.toString()
        }
        val key = listView.tag.toString() + resId
        // Stored so adaptLayoutToConfig can later reuse these params without inflating again.
        layoutParamsCache[key] = listView.layoutParams
        return listView
    }

    /**
     * Finds the first menu group holding viewId and returns the adapter only when that group is
     * index 0; e.g. an id found in group 1, or not found at all (index -1), gives null.
     */
    private fun findAdapterByViewId(
        data: MultiMenuListViewData,
        viewId: Int,
    ): EditorMenuAdapter<EditorMenuItemViewData>? {
        var dataIndex = -1
        run loop@{
            data.menuList.forEachIndexed { index, list ->
                if (list.any { it.viewId == viewId }) {
                    dataIndex = index
                    // Leaves the run block at the first match, so later groups are not scanned.
                    return@loop
                }
            }
        }
        // only the first menu group has a list view
        return if (dataIndex == 0) {
            (listViews[dataIndex].adapter as? EditorMenuAdapter<EditorMenuItemViewData>)
        } else {
            null
        }
    }

    /**
     * Fast double clicks are dropped; only DEFAULT and READY_LOAD items publish their view id once
     * on the select topic, and other statuses do nothing.
     */
    override fun onItemClick(v: View?, position: Int, item: EditorMenuItemViewData) {
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        when (item.status) {
            ItemStatus.DEFAULT,
            ItemStatus.READY_LOAD,
            -> {
                vBus.notifyOnce("MenuVM/SelectMenu", item.viewId)
            }

            else -> {}
        }
    }

    override fun onItemSelected(view: View?, position: Int, item: EditorMenuItemViewData) {
        // do nothing here
    }

    override fun onItemUnselected(view: View?, position: Int, item: EditorMenuItemViewData) {
        // do nothing here
    }

    /**
     * releases the resources hold by MenuItemViewUpdaters
     */
    private fun releaseMenuItemUpdaters() {
        // Only releases; callers clear the list themselves, as updateMenuList does right after.
        menuItemUpdaters.forEach {
            it.release()
        }
    }
}
