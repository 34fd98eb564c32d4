/*
 * A selection page built from `selectInputData`: it sets its own view data, and it handles clicks
 * in one of two modes. In single-select mode the toolbar shows only cancel, and each tap makes the
 * tapped item the selected one. In multi-select mode the toolbar shows cancel and save, taps go to
 * the parent class, and save is enabled once one item is chosen. Selection changes and toolbar
 * title requests all go through `updateTitleAndMenu`, so the title and the save state follow the
 * selected count.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

@RouterNormal(path = "router://base/selection_album_only_fragment")
class SelectionAlbumOnlyFragment : SelectionAlbumFragment() {

    companion object {
        private const val TAG = "SelectionAlbumOnlyFragment"
    }

    /**
     * A fixed true value that backs `needExitWhenEmpty`, which `onExitCurrentFragment` checks
     * before dismissing the panel.
     */
    private val exitWhenEmpty = true

    override fun getEmptyPageTitleRes(): Int {
        return R.string.base_no_album_tips
    }

    override fun getLayoutId(): Int {
        return com.oplus.gallery.albumsetpage.R.layout.album_fragment_selection_album
    }

    override val needExitWhenEmpty: Boolean
        get() = exitWhenEmpty

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view data is set before the base view setup runs. The bundle is a copy, so later
        // changes to it leave `selectInputData.modelBundle` untouched.
        setViewData(
            AlbumViewData(
                "",
                0,
                selectInputData.modelType,
                false,
                0L,
                0,
                selectInputData.title
            ),
            Bundle(selectInputData.modelBundle)
        )
        super.doViewCreated(view, savedInstanceState)
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        // Each width change hides the home-as-up button again.
        config.onWidthChanged {
            setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // No menu is built while the fragment is not resumed. Clearing the menu first stops
        // repeated calls from adding the same items twice.
        if (!isResumed) {
            return
        }
        menu.clear()
        if (!selectInputData.selectMulti) {
            inflater.inflate(R.menu.common_menu_cancel_none, menu)
        } else {
            inflater.inflate(com.oplus.gallery.foundation.ui.R.menu.common_menu_cancel_save, menu)
        }
        // A null view model counts as zero selected items.
        updateTitleAndMenu(baseListViewModel?.getSelectedItemCount() ?: 0)
    }

    override fun onExitCurrentFragment() {
        super.onExitCurrentFragment()
        // The panel is dismissed only when the list is empty (a null view model counts as size 0)
        // and the parent is a `PanelFragment`; otherwise only the base exit runs.
        if ((baseListViewModel?.totalSize ?: 0) == 0 && needExitWhenEmpty) {
            val panelFragment = parentFragment as? PanelFragment
            panelFragment?.dismiss()
        }
    }

    fun updateTitleAndMenu(count: Int) {
        // An explicit title always wins. Otherwise, multi-select with count 3 gives the plural
        // selected-count string for 3, while count 0 or single-select gives the generic
        // select-image title.
        val title = selectInputData.title
            ?: if(count==0 || !selectInputData.selectMulti) resources.getString(R.string.base_title_select_image) else resources.getQuantityString(R.plurals.base_title_has_select, count, count)
        toolbar?.setTitle(title)

        if (selectInputData.selectMulti) {
            // Save is enabled only when count is above zero.
            toolbar?.menu?.findItem(R.id.save)?.isEnabled = count > 0
        }
    }

    inner class SelectionToolbarSetter : TemplateFragment.ToolbarSetter() {
        override fun setIsTitleCenterStyle(isTitleCenterStyle: Boolean) {
            toolbar?.setIsTitleCenterStyle(isTitleCenterStyle)
        }

        /**
         * The passed title is ignored; the title is rebuilt from the current selected count.
         */
        override fun setTitle(title: CharSequence?) {
            updateTitleAndMenu(selectedItemCount ?: 0)
        }

        override fun setSelectionMode(isSelectionMode: Boolean) {
            setTitle(getAlbumViewData()?.title)
            setIsTitleCenterStyle(true)
        }

        override fun rebindActivity() {
            this@SelectionAlbumOnlyFragment.setDisplayHomeAsUpEnabled(false)
            (toolbar as? SelectionToolBar)?.havePaddingTop = parentFragment !is PanelFragment
            activity?.let { activity ->
                activity.invalidateOptionsMenu()
            }
        }
    }

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter {
        return SelectionToolbarSetter()
    }

    override fun onItemClick(position: Int, index: Int, viewData: ItemViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $viewData, position:$position")
        if (viewData == null) {
            return
        }
        if (!selectInputData.selectMulti) {
            // 已选中时先静默取消选中，再重新选中
            if (isItemSelected(viewData.position)) {
                unselectItem(viewData.position, false)
                GLog.d(TAG, "onItemClick: unselectItem but will not notify onSelectionChange")
            }
            // Because the unselect above passed false, only this call reports a change, so
            // single-select fires one selection notification per tap.
            selectItem(viewData.position)
        } else {
            super.onItemClick(position, index, viewData)
        }
    }

    override fun onSelectionChange(path: Path?, state: NotifyState) {
        super.onSelectionChange(path, state)
        // The title and save state are refreshed after the base class has handled the change.
        updateTitleAndMenu(selectedItemCount ?: 0)
    }

    override fun isSidePaneEnabled(): Boolean {
        return false
    }
}
