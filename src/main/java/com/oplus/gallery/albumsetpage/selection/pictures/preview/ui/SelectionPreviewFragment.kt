/*
 * Hosts a preview of an ongoing selection. onCreate reads the SelectInputData and an id from the
 * arguments. The view setup then builds a selection model over a cached album model, enters
 * selection mode, attaches a SelectionPreviewModel and registers this fragment for selection
 * events. It adds a top and a bottom child fragment and links their scroll callbacks so that
 * moving one moves the other. Each selection event refreshes the toolbar's count title. An event
 * without a path also pushes the stored immutable items to the view model. onDestroy leaves
 * selection mode.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.preview.model.SelectionPreviewModel
import com.oplus.gallery.albumsetpage.selection.pictures.preview.viewmodel.SelectionPreviewViewModel
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionToolBar
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

@RouterNormal(path = "router://main/selection_preview_panel_fragment")
class SelectionPreviewFragment : TemplateFragment(), ISelectionPage,
    OnSelectionListener<Path> {

    companion object {
        const val KEY_SELECTION_ID = "selectionId.key"
        const val KEY_OUT_SELECTION_ID = "outSelectionId.key"

        private const val TAG = "SelectionPreviewFragment"
    }

    /**
     * Set only through setSelectInputData, which onCreate calls; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }
    val viewModel: SelectionPreviewViewModel by viewModels()
    /**
     * Stays -1 only when there are no arguments, because Bundle.getInt returns 0 for a missing
     * key.
     */
    private var outSelectionId = -1

    private var topFragment: SelectionPreviewTopFragment? = null
    private var bottomFragment: SelectionPreviewBottomFragment? = null

    override fun getLayoutId() = R.layout.album_fragment_selection_preview

    override fun getSystemBarStyle(): FragmentSystemBarStyle = SelectionPreviewSystemBarStyle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing parcelable under this key throws here, so this
        // fragment must be opened with that entry.
        selectInputData = arguments?.getParcelable<SelectInputData>("selectionData.key")!!
        outSelectionId = arguments?.getInt(KEY_SELECTION_ID) ?: -1
    }

    /**
     * The steps run in order: install the selection model, enter selection mode with the data id,
     * set the preview data model, then listen for changes.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // create selectionModel
        viewModel.getSelectionModel().setRealSelectionModel(
            PathQuickSelectionModel().also {
                // The wrapper delegates to the album model cached for the given type and bundle,
                // not to a new one.
                it.setRealModel(
                    SelectionModelCache.getAlbumCache(
                        selectInputData.selectionModelType,
                        selectInputData.selectionModelBundle
                    )
                )
            },
        )
        viewModel.enterSelectionMode(selectInputData.selectionDataId)

        viewModel.setDataModel(
            SelectionPreviewModel(
                outSelectionId
            )
        )
        viewModel.registerOnSelectionListener(this)

        setHasOptionsMenu(true)
        // The top padding is applied only when this fragment is not nested inside a PanelFragment.
        toolbar?.let { toolbar ->
            (toolbar as? SelectionToolBar)?.havePaddingTop = parentFragment !is PanelFragment
            toolbar.setIsTitleCenterStyle(true)
        }
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        val topFragmentTag = SelectionPreviewTopFragment::class.java.name
        // Looking up by tag reuses a child the manager restored, so a recreated view does not
        // stack a second instance in the container; a reused child keeps the arguments it was
        // first given.
        topFragment = childFragmentManager.findFragmentByTag(topFragmentTag) as? SelectionPreviewTopFragment
            ?: (SelectionPreviewTopFragment().also {
                val transaction = childFragmentManager.beginTransaction()
                // Both children receive the same two ids, stored under the two key constants.
                it.arguments = bundleOf(
                    KEY_SELECTION_ID to selectInputData.selectionDataId,
                    KEY_OUT_SELECTION_ID to outSelectionId
                )
                transaction.replace(R.id.selection_preview_top, it, topFragmentTag)
                transaction.commit()
            })

        val bottomFragmentTag = SelectionPreviewBottomFragment::class.java.name
        bottomFragment = childFragmentManager.findFragmentByTag(bottomFragmentTag)
            as? SelectionPreviewBottomFragment
                ?: (SelectionPreviewBottomFragment().also {
                    it.arguments = bundleOf(
                        KEY_SELECTION_ID to selectInputData.selectionDataId,
                        KEY_OUT_SELECTION_ID to outSelectionId
                    )
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.selection_preview_bottom, it, bottomFragmentTag)
                    transaction.commit()
                })
        // The top child forwards both jumps and partial offsets to the bottom one.
        topFragment?.onScrollChange = object : OnScrollChange {
            override fun scrollTo(position: Int) {
                GLog.d(TAG, "onScroll: from top position $position")
                bottomFragment?.scrollTo(position)
            }

            override fun scrollOffset(position: Int, offset: Float) {
                bottomFragment?.scrollOffset(position, offset)
            }
        }
        // The bottom child forwards only jumps, so offset syncing runs one way, from top to
        // bottom.
        bottomFragment?.onScrollChange = object : OnScrollChange {
            override fun scrollTo(position: Int) {
                GLog.d(TAG, "onScroll: from bottom position $position")
                topFragment?.scrollTo(position)
            }
            override fun scrollOffset(position: Int, offset: Float) {
                // do nothing
            }
        }
    }

    private fun updateTitle(count: Int) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 3 selects the form for 3 and shows 3.
        val title = resources.getQuantityString(com.oplus.gallery.basebiz.R.plurals.base_title_has_select, count, count)
        toolbar?.setTitle(title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Before resume the menu is left as it was, and the title is not updated.
        if (!isResumed) {
            return
        }
        // Clearing first stops repeated calls from adding the cancel/confirm items twice.
        menu.clear()
        inflater.inflate(com.oplus.gallery.basebiz.R.menu.common_menu_cancel_confirm, menu)
        updateTitle(viewModel.getSelectedItemCount())
    }

    override fun onDestroy() {
        // Selection mode is left before the base teardown runs.
        viewModel.exitSelectionMode()
        super.onDestroy()
    }

    override fun onSelectionChange(path: Path?, state: NotifyState) {
        updateTitle(viewModel.getSelectedItemCount())

        // Events that name a path only refresh the title.
        if (path != null) {
            return
        }

        // takeIf maps an empty list to null, so a missing or empty set leaves the view model's
        // unchanged items as they were.
        val items = PathSelectionManager.INSTANCE.getSelectionData(selectInputData.selectionDataId)
            ?.immutableItems?.takeIf { it.isNotEmpty() }
        if (items != null) {
            viewModel.setUnChangeItems(items)
        }
    }

    override fun onSelectItemChange(position: Int, selectMode: Boolean) {
        // intentionally do nothing
    }

    interface IScrollToCallback {
        fun scrollOffset(position: Int, offset: Float)
        fun scrollTo(position: Int)
    }

    /**
     * The type both children expose as onScrollChange, and the one this fragment uses to link
     * them.
     */
    interface OnScrollChange {
        fun scrollOffset(position: Int, offset: Float)
        fun scrollTo(position: Int)
    }

    /**
     * Customize system bar for [SelectionPreviewFragment].
     */
    inner class SelectionPreviewSystemBarStyle : FragmentSystemBarStyle(this@SelectionPreviewFragment) {
        /**
         * Turns off the mock navigation bar and makes the real one transparent once, at setup.
         */
        override fun onInit() {
            setMockNaviBarEnable(false)
            setNaviBarColor(Color.TRANSPARENT)
        }

        /**
         * Reapplies transparency on every insets or multi-window update, so a later change does
         * not keep a different color.
         */
        override fun onUpdate(windowInsets: WindowInsetsCompat, isInMultiWindowMode: Boolean) {
            setNaviBarColor(Color.TRANSPARENT)
        }
    }
}
