/*
 * Shows a tabbed picture-selection screen: a toolbar, a tab strip and a pager whose pages come
 * from SelectionTabAdapter. onCreate must read SelectInputData from the arguments before
 * doViewCreated and updateTitle use it. doViewCreated wires the views, makes the toolbar the
 * activity's action bar, enters selection mode on the view model and registers this fragment for
 * selection callbacks. Each change then rebuilds the title and the save item from the selected
 * count, and onDestroy leaves selection mode. Only the visible page gets this fragment as its
 * toolbar setter, and of the setter calls only scroll position and divider visibility have an
 * effect.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.aiunit.vision.DeferredTaskRunnable
import com.oplus.aiunit.vision.ListenerDispatchAdapter
import com.oplus.aiunit.vision.SelectionArgsCopier
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.viewmodel.SelectionTabViewModel
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.helper.ToolbarAnimationHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionCallback
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import androidx.viewpager2.widget.ViewPager2

@RouterNormal(path = "router://base/selection_tab_fragment")
public class SelectionTabFragment : BaseFragment(), ISelectionPage, OnSelectionCallback<Path>,
    TemplateFragment.IToolbarSetter {
    /**
     * Assigned in doViewCreated, so reading it earlier throws; the page-change callback reads it
     * on every selection.
     */
    internal lateinit var fragmentAdapter: SelectionTabAdapter
    /**
     * The views stay null until doViewCreated, and every use goes through a safe call, so calls
     * made before then do nothing.
     */
    private var toolbar: COUIToolbar? = null
    private var tabLayout: COUITabLayout? = null
    private var viewPager: COUIViewPager2? = null
    private var divider: View? = null
    private var toolbarAnimationHelper: ToolbarAnimationHelper? = null
    /**
     * Set in onCreate from the arguments; getSelectInputData called before that throws because the
     * lateinit is uninitialized.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    /**
     * Scoped to this fragment, so the selection state lives as long as this fragment's
     * ViewModelStore.
     */
    private val viewModel: SelectionTabViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.album_fragment_selection_tab

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                // The mock navigation bar is used only when the screen is not hosted in a
                // PanelFragment.
                setMockNaviBarEnable(parentFragment !is PanelFragment)
                setNaviBarColor(Color.TRANSPARENT)
            }

            override fun onUpdate(windowInsets: WindowInsetsCompat, inMultiWindowMode: Boolean) {
                setNaviBarColor(Color.TRANSPARENT)
                // Inside a panel no content padding is applied here, so the previous padding
                // stays.
                if (parentFragment is PanelFragment) return
                val naviInsets = windowInsets.naviBarInsets()
                // A floating window below Android R gets no top padding; every other case pads by
                // the status bar height.
                val statusBarHeight = if (isFloatingWindowMode() && !ApiLevelUtil.isAtLeastAndroidR()) {
                    0
                } else {
                    this@SelectionTabFragment.statusBarHeight()
                }
                // Bottom padding is only the navigation inset when virtual keys exist, e.g. a 48
                // px inset gives 48, gesture navigation gives 0.
                val bottomSafeHeight = if (hasVirtualKey()) {
                    naviInsets.bottom
                } else {
                    0
                }
                setContentPadding(naviInsets.left, statusBarHeight, naviInsets.right, bottomSafeHeight)
            }
        }
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        // After a UI layout change, the pager's inner RecyclerView scrolls back to the current
        // item so the same page stays shown.
        viewPager?.let { viewPager ->
            (viewPager.getChildAt(0) as? RecyclerView)?.run {
                scrollToPosition(viewPager.currentItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments lack a SelectInputData under this key.
        selectInputData = arguments?.getParcelable<SelectInputData>("selectionData.key")!!
    }

    @Suppress("LongMethod")
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        divider = view.findViewById(R.id.divider)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)

        // Needed so onCreateOptionsMenu is called and the cancel and save items reach the toolbar.
        setHasOptionsMenu(true)
        toolbar?.setIsTitleCenterStyle(true)
        (toolbar as? SelectionToolBar)?.havePaddingTop = parentFragment !is PanelFragment
        (activity as? AppCompatActivity)?.apply {
            // Making the toolbar the action bar is what routes the options menu into it.
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        toolbarAnimationHelper = ToolbarAnimationHelper(view)

        fragmentAdapter = SelectionTabAdapter(
            childFragmentManager,
            lifecycle,
            SelectionArgsCopier(this)
        )
        viewPager?.run {
            // The pager neither saves nor restores its own state across recreation.
            isSaveEnabled = false
            adapter = fragmentAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Every page is visited: the selected one gets this fragment as toolbar setter,
                // the rest get null and lose their options menu, e.g. selecting position 1 leaves
                // only page 1 able to drive the toolbar.
                override fun onPageSelected(position: Int) {
                    repeat(fragmentAdapter.itemCount) {
                        val selected = it == position
                        fragmentAdapter.getFragment(it).apply {
                            bindToolbarSetter(if (selected) this@SelectionTabFragment else null)
                            if (!selected) {
                                setHasOptionsMenu(false)
                            }
                        }
                    }
                }
            })
            postDelayed(DeferredTaskRunnable(this, this@SelectionTabFragment, 3), 600)

            tabLayout?.let { layout ->
                val tabConfiguration = ListenerDispatchAdapter(this@SelectionTabFragment, 18)

                // Runs only when the tab layout exists in the inflated view.
                COUITabLayoutMediator(layout, this, tabConfiguration).attach()
            }
        }

        viewModel.run {
            // Selection mode must be entered with the input's id before the callback is
            // registered, so callbacks refer to that selection.
            enterSelectionMode(selectInputData.selectionDataId)
            registerOnSelectionDataCallback(this@SelectionTabFragment)
        }
        // Its onCreate registers it on the selection model, so the title follows the selection.
        lifecycle.addObserver(viewModel)
    }

    private fun updateTitle(itemCount: Int) {
        // A fixed title from the input always wins. Otherwise 0 items gives the select-image text,
        // multi-select gives the plural, e.g. 3 gives the 3-item quantity string, and single
        // select keeps the select-image text.
        val titleText = selectInputData.title ?: when {
            itemCount == 0 -> resources.getString(com.oplus.gallery.basebiz.R.string.base_title_select_image)
            selectInputData.selectMulti ->
                resources.getQuantityString(
                    com.oplus.gallery.basebiz.R.plurals.base_title_has_select,
                    itemCount,
                    itemCount
                )
            else -> resources.getString(com.oplus.gallery.basebiz.R.string.base_title_select_image)
        }
        toolbar?.let { toolbar ->
            toolbar.title = titleText
            if (selectInputData.selectMulti) {
                // The save item is enabled only while at least one item is picked; a missing item
                // is skipped.
                toolbar.menu.findItem(com.oplus.gallery.basebiz.R.id.save)?.isEnabled = itemCount > 0
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Before resume the menu is left untouched.
        if (!isResumed) return
        // Cleared first so re-creation does not stack duplicate items.
        menu.clear()
        if (!selectInputData.selectMulti) {
            inflater.inflate(com.oplus.gallery.basebiz.R.menu.common_menu_cancel_none, menu)
        } else {
            inflater.inflate(com.oplus.gallery.basebiz.R.menu.common_menu_cancel_add, menu)
        }
        // Refreshed after inflation so the new save item starts with the right enabled state.
        updateTitle(viewModel.getSelectedItemCount())
    }

    override fun onDestroy() {
        // Selection mode ends before the base teardown runs.
        viewModel.exitSelectionMode()
        super.onDestroy()
    }

    /**
     * Pages cannot change the title; updateTitle alone sets it.
     */
    override fun setTitle(title: CharSequence?) {
    }

    override fun setSelectionMode(isOn: Boolean) {
    }

    override fun setSubtitle(arg: CharSequence?) {
    }

    override fun setIsTitleCenterStyle(isTitleCenter: Boolean) {
    }

    override fun setMenuEnable(menuId: Int, isEnable: Boolean) {
    }

    override fun setRedDot(menuId: Int, redPointCount: Int) {
    }

    override fun setListScrollStateIdle(recyclerView: View, position: Int) {
    }

    /**
     * The page's list scroll position drives the toolbar animation.
     */
    override fun setListScrollPosition(position: Int) {
        toolbarAnimationHelper?.onListScrolled(position)
    }

    override fun setDividerVisible(visible: Boolean) {
        // Invisible rather than gone, so the divider keeps its space and the layout does not
        // shift.
        divider?.isInvisible = !visible
    }

    override fun rebindActivity() {
    }

    /**
     * The item and state are not used; the count is read again on each change.
     */
    override fun onSelectionChange(item: Path?, state: NotifyState) {
        updateTitle(viewModel.getSelectedItemCount())
    }

    companion object
}
