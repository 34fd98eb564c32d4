/*
 * Shows the second group of the editor menu as a toolbar list, keeps it in step with view-model
 * bus topics, and sends clicks back as menu selections. onCreate finds the list and renders any
 * menu data already published. It then subscribes to later list updates and to single-row refresh
 * positions. showMenuList rebuilds the adapter, lays it out for the current orientation, and
 * attaches one download-progress updater for each progress item found in that group. onDestroy
 * removes the subscriptions, unregisters the download channel and releases the updaters, while
 * applyListLayout serves both rendering and UI-config changes.
 */
package com.oplus.gallery.photoeditor.editingvvm.aiassistant

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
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
import com.oplus.gallery.photoeditor.editingvvm.menu.EditingMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.menu.MultiMenuListViewData
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * The section is its own click listener, so every adapter built in showMenuList sends its clicks
 * to onItemClick.
 */
class AiAssistantSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus),
    BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {

    /**
     * Null until onCreate finds it in the inflated container; every use goes through a safe call,
     * so work done without it is skipped.
     */
    private var previewListView: EditorLinearListView? = null

    /**
     * Set by the UpdateMenuItem subscription in onCreate, which runs after the first showMenuList,
     * so that first render has no notifier to call.
     */
    private var updateNotifier: NotifierChannel<Unit>? = null

    /**
     * Kept so onDestroy can unregister the same channel instance that onCreate registered.
     */
    private var downloadListenerChannel: PublisherChannel<CommonModelLoadingTemplate.ModelLoadingListener>? = null

    /**
     * Updaters bound to the current adapter; showMenuList replaces the whole set on each rebuild
     * and onDestroy releases it.
     */
    private val itemViewUpdaters = mutableListOf<MenuItemViewUpdater>()

    companion object {
        private val sectionSpec: SectionSpec = SectionSpec(AiAssistantSection::class.java)
        val SPEC
            get() = sectionSpec
        const val TAG = "AiAssistantSection"
    }

    private val menuListObserver: (MultiMenuListViewData) -> Unit = { data ->
        showMenuList(data)
    }

    /**
     * Negative positions are dropped; otherwise only that row is rebound, and only if the adapter
     * is an EditingMenuAdapter.
     */
    private val menuItemUpdateObserver: (Int) -> Unit = { position ->
        if (position >= 0) {
            (previewListView?.adapter as? EditingMenuAdapter)?.notifyItemChanged(position)
        }
    }

    private fun applyListLayout(previewListView: EditorLinearListView, appUiConfig: AppUiResponder.AppUiConfig) {
        val sectionContainerView = this.sectionContainerView ?: return
        val direction = EditorUIConfig.getListOrientation(appUiConfig)
        // Side padding is added only in portrait when the container has no left padding of its
        // own; for example, portrait with paddingLeft 0 gets the common horizontal dimen on both
        // sides, while landscape gets 0.
        val edgePadding = if (!EditorUIConfig.isEditorLandscape(appUiConfig) && sectionContainerView.paddingLeft <= 0) {
            previewListView.resources.getDimensionPixelOffset(R.dimen.picture3d_list_common_padding_horizontal)
        } else {
            0
        }
        // The list must use a LinearLayoutManager, or this cast throws.
        val layoutManager = previewListView.layoutManager as LinearLayoutManager
        // If the first item is fully visible, the list is pinned to position 0 before padding and
        // orientation change, so the start stays in view after relayout.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            previewListView.scrollToPosition(0)
        }
        previewListView.setPadding(edgePadding, 0, edgePadding, 0)
        previewListView.setOrientation(direction)
        // Centered lists recompute their leading padding after the new padding is applied.
        if (previewListView.isDisplayInCenter) {
            previewListView.resetPrePadding()
        }
    }

    /**
     * This only releases the updaters; showMenuList clears the list separately, and after
     * onDestroy the released updaters remain in it.
     */
    private fun releaseUpdaters() {
        itemViewUpdaters.forEach {
            it.release()
        }
    }

    private fun showMenuList(data: MultiMenuListViewData) {
        val curUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        previewListView?.apply {
            // A fresh empty adapter is built on every call, so old rows and bindings are dropped
            // before the new data arrives.
            val adapter = EditingMenuAdapter(context, listOf())
            adapter.setItemClickListener(this@AiAssistantSection)
            this.adapter = adapter
            visibility = View.VISIBLE
            applyListLayout(this, curUiConfig)
        }

        previewListView?.apply {
            (adapter as? EditingMenuAdapter)?.setData(data.menuList[1])
            setItemSpacing(
                activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_menu_list_common_spacing),
                false
            )
            // Overscroll is enabled only above four items; for example, five items enable it and
            // four do not.
            setOverScrollEnable(data.menuList[1].size > 4)
        }

        // When this topic holds nothing, only an error is logged and the previous updaters stay in
        // place untouched.
        val progressItems = vBus.get<Any?>("ComponentVM/progressItem") as List<ModelDownloadStateItem>?
        if (progressItems == null) {
            GLog.e(TAG, "[registerProgressListener] progress item is empty")
        } else {
            val context = sectionBus.rootView.context
            // Old updaters are released before clearing, so none keep driving the adapter that was
            // just replaced.
            releaseUpdaters()
            itemViewUpdaters.clear()

            progressItems.forEach { item ->
                val viewId = item.viewId
                // groupIndex is -1 when no group holds this viewId, and such items get no updater.
                val groupIndex = data.menuList.indexOfFirst { list ->
                    list.any { item -> item.viewId == viewId }
                }
                // Only items of the second menu group are shown in this list
                val adapter = if (groupIndex == 1) previewListView?.adapter as? EditorMenuAdapter<EditorMenuItemViewData> else null
                if (adapter != null) {
                    itemViewUpdaters.add(AIUnitModelMenuItemViewUpdater(context, adapter, item))
                }
            }

            // Updaters start only after the whole set has been built.
            itemViewUpdaters.forEach { updater ->
                updater.start()
            }
        }
        // Signals the UpdateMenuItem channel that the list was rebuilt; on the render from
        // onCreate this is still null.
        updateNotifier?.notify()
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContentLayoutId(appUiConfig: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
            R.layout.photo_editor_ai_assistant_toolbar_landscape
        } else {
            R.layout.photo_editor_ai_assistant_toolbar
        }
    }

    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_preview_container_bar_height
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.photo_editor_toolbar_container_width
    }

    override fun onCreate() {
        super.onCreate()
        previewListView = sectionContainerView?.findViewById(R.id.ai_preview_horizontal_list)
        // If menu data is not yet published, the list stays empty until the MenuList subscription
        // delivers it.
        val menuData = vBus.get<Any?>("MenuVM/MenuList") as MultiMenuListViewData?
        if (menuData == null) {
            GLog.e(TAG, "[initMenuList] can't update because menuData is null")
        } else showMenuList(menuData)

        addEnterAnimator(
            EditorAnimationUtils.createAlphaAnimator(
                previewListView, true, 180,
                EnterAlpha.INTERPOLATOR, 180
            )
        )
        vBus.subscribeT("MenuVM/MenuList", menuListObserver)
        // Subscribing after the initial render means that render ran with a null notifier.
        updateNotifier = vBus.subscribeDuplexT("MenuVM/UpdateMenuItem", menuItemUpdateObserver)
        downloadListenerChannel = (sectionBus.mainVM as EditingVM).viewModelBus
            ?.register(
                "MenuVM/MenuListDownloadListener"
            )
        post { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the bus holds the preview gesture animator, it is reverted with true when the section
        // is destroyed.
        val gestureAnimator = vBus.get<Any?>("PreviewVM/GestureAnimator") as GestureAnimator?
        gestureAnimator?.revert(true)
        // Copied to a local so the null check carries into the unregister call.
        val listener = downloadListenerChannel
        if (listener != null) {
            (sectionBus.mainVM as EditingVM).viewModelBus
                ?.unregister("MenuVM/MenuListDownloadListener", listener)
        }
        // The same observer instances given to subscribe are passed here, which is why the lambdas
        // are held in fields.
        vBus.unsubscribe("MenuVM/MenuList", menuListObserver)
        vBus.unsubscribe("MenuVM/UpdateMenuItem", menuItemUpdateObserver)
        releaseUpdaters()
    }

    override fun onUiConfigChanged(activity: BaseActivity, view: Int, appUiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, view, appUiConfig)
        val curAppUiConfig = appUiConfig.appUiConfig
        // The stored list is laid out again for the new configuration's orientation and padding.
        previewListView?.also { applyListLayout(it, curAppUiConfig) }
    }

    override fun onItemSelected(view: View?, position: Int, item: EditorMenuItemViewData) = Unit

    override fun onItemUnselected(view: View?, position: Int, item: EditorMenuItemViewData) = Unit

    /**
     * Fast repeated clicks are dropped.
     */
    override fun onItemClick(view: View?, position: Int, item: EditorMenuItemViewData) {
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }
        // Only DEFAULT or READY_LOAD items go on; any other status returns without notifying.
        when (item.status) {
            ItemStatus.DEFAULT, ItemStatus.READY_LOAD -> {
            }
            else -> {
                return
            }
        }
        // The selection is published once as the item's viewId.
        vBus.notifyOnce<Any>("MenuVM/SelectMenu", item.viewId)
    }
}
