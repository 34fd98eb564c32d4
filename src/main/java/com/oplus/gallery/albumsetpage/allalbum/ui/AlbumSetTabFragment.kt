/*
 * Hosts the album-set tab and adds a floating add-album button on top of the base list fragment,
 * keeping that button in step with tab visibility, item count, selection mode, side pane and
 * system bars. When the tab becomes visible, onVisibilityChange inflates the button into the tab
 * content view, sets it up and raises fabShouldShow. updateFloatingButton then shows it only
 * outside selection mode, with fabShouldShow set and a positive totalCount, and builds its menu
 * after a background check for shared albums. Layout events recompute the button's area height and
 * margins through getFabAreaHeight and updateFabMargin, while scroll listeners feed the list
 * offset to the toolbar setter.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.statelistutil.COUIStateListUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.albumsetpage.base.BaseAlbumSetTabFragment
import com.oplus.gallery.basebiz.app.OnFragmentVisibilityChange
import com.oplus.gallery.basebiz.sidepane.SidePaneState
import com.oplus.gallery.basebiz.sidepane.isVisible
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintSubtitleElement
import com.oplus.gallery.basebiz.uikit.controller.toolbar.TintTitleElement
import com.oplus.gallery.basebiz.uikit.fragment.ITabContentFragment
import com.oplus.gallery.basebiz.widget.AlbumRecycleView
import com.oplus.gallery.basebiz.widget.GalleryFloatingButton
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.systembar.toolbar.TintDrawableAnimationElement
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.aiunit.vision.ListenerDispatchAdapter

@RouterNormal(path = "router://main/album_tab_fragment")
class AlbumSetTabFragment : BaseAlbumSetTabFragment(), OnFragmentVisibilityChange, ITabContentFragment {
    /**
     * Created by addFabView on the first visible event and null before that, so every method that
     * touches it returns early on null.
     */
    private var addAlbumFloatButton: GalleryFloatingButton? = null
    /**
     * Set by initToolbar; onCreateOptionsMenu and onToolbarFadeSwitch hide it in selection mode
     * and make it fully opaque otherwise.
     */
    private var searchLayout: View? = null

    //当前页面总数
    private var totalCount = 0

    /**
     * True while the tab is visible and cleared when it is hidden; it gates showing the button,
     * while totalCount gates it on content.
     */
    internal var fabShouldShow = false

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        onFooterViewCreated()
        baseListViewModel?.setViewData(
            AlbumViewData("", 0, "", true, 0L, 0, ""),
        )
        (baseListViewModel as? AllAlbumSetViewModel)?.apply {
            // Passes each count the view model reports to setExtraFixHeadListCount.
            onExtraFixHeadListCountChangedListener = { count ->
                setExtraFixHeadListCount(count)
            }
            // Invalidating the options menu makes onCreateOptionsMenu run again after a
            // shared-album change.
            onShareAlbumChangedCallback = { getActivity()?.invalidateOptionsMenu() }
        }
        canShowSelectionMode = false
        recyclerView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Stores the absolute vertical offset rather than dy; onOverScrolled reads
                    // this field to tell whether the list is at its top.
                    listScrollOffset = recyclerView.computeVerticalScrollOffset()
                    toolbarSetter?.setListScrollPosition(listScrollOffset)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Once scrolling stops, the toolbar gets the final offset to settle
                            // on.
                            toolbarSetter?.setListScrollStateIdle(
                                recyclerView, recyclerView.computeVerticalScrollOffset(),
                            )
                        }
                    }
                }
            },
        )
        (recyclerView as? AlbumRecycleView)?.onOverScrollListener = object :
            AlbumRecycleView.OnOverScrollListener {
            override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
                // Overscroll is passed on only while the list offset is 0 or less, so
                // overscrolling past the end of a scrolled list leaves the toolbar alone.
                if (listScrollOffset <= 0) {
                    toolbarSetter?.setListScrollPosition(scrollY)
                }
            }
        }
        // Keeps up to 15 off-screen item views that can be reused without rebinding.
        recyclerView?.setItemViewCacheSize(15)
    }

    override fun getEmptyPageTitleRes(): Int {
        return R.string.base_no_album_tips
    }

    override fun initToolbar(toolbar: COUIToolbar, searchLayout: View) {
        this.toolbar = toolbar
        this.searchLayout = searchLayout
    }

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    /**
     * Only the shared-album switch matters, because it decides whether the shared menu item
     * appears; runOnUiThread moves the refresh to the main thread, and the refresh is skipped once
     * the activity is finishing or destroyed.
     */
    internal val cloudSwitchChangeListener = object : OnCloudSwitchListener {
        override fun onCloudSwitchChange(type: OnCloudSwitchListener.SwitchType, isOpen: Boolean) {
            if (OnCloudSwitchListener.SwitchType.SHARED_ALBUM == type) {
                activity?.takeIf { !it.isDestroyed && !it.isFinishing }?.runOnUiThread {
                    updateFloatingButton()
                }
            }
        }
    }

    /**
     * 将悬浮按钮加入到页签内容视图中（已添加过则跳过）
     */
    internal fun addFabView(view: View) {
        // A button that already has a parent was added earlier, so repeated visible events do not
        // add a second copy.
        if (addAlbumFloatButton?.parent != null) return
        (view as? ViewGroup)?.let { group ->
            group.clipChildren = false
            addAlbumFloatButton = LayoutInflater.from(view.context)
                .inflate(R.layout.main_add_album_floating_button_layout, group, false)
                .findViewById<GalleryFloatingButton>(R.id.add_album_fab)
            // The main button starts gone; updateFloatingButton decides when it is shown.
            addAlbumFloatButton?.getMainFloatingButton()?.visibility = View.GONE
            group.addView(addAlbumFloatButton)
        }
    }

    internal fun initFloatingButton() {
        val floatingButton = addAlbumFloatButton ?: run {
            GLog.e(TAG, "initFloatingButton: addAlbumFloatButton is null")
            return
        }
        // Registration runs on the IO dispatcher; onDestroy unregisters the same listener object.
        lifecycleScope.launch(Dispatchers.IO) {
            ApiDmManager.getCloudSyncDM().registerSwitchListener(cloudSwitchChangeListener)
        }
        // The area height is set before the margins, the same order refreshFloatingButton uses.
        floatingButton.areaHeight = getFabAreaHeight()
        updateFabMargin()
        // The enabled state uses the theme's primary color, or 0 when the attribute cannot be
        // resolved, and the disabled state uses the library's disabled color.
        val fabColorStateList = COUIStateListUtil.createColorStateList(
            COUIContextUtil.getAttrColor(
                floatingButton.context,
                com.oplus.gallery.foundation.ui.R.attr.gColorPrimary,
                0
            ),
            ResourcesCompat.getColor(
                floatingButton.resources,
                com.support.control.R.color.coui_floating_button_disabled_color,
                floatingButton.context.theme
            )
        )
        floatingButton.setFabBackgroundColor(fabColorStateList)
        floatingButton.floatingButtonItemClick = ListenerDispatchAdapter(this, 0)
    }

    /**
     * Returns the navigation bar height only when the side pane is visible and there is no virtual
     * key; otherwise it returns 0. It is used as the bottom menu bar's bottom margin.
     */
    fun getBottomInset(): Int {
        return if (getSidePaneAccessor().isVisible && !hasVirtualKey()) {
            bottomNaviBarHeight()
        } else {
            0
        }
    }

    /**
     * A window size or orientation change alters the space available, so the button's geometry is
     * recomputed.
     */
    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        refreshFloatingButton()
    }

    override fun onBottomMenuHeightChanged(bottomMargin: Int) {
        super.onBottomMenuHeightChanged(bottomMargin)
        getBottomMenuBar()?.updateMargin(bottom = getBottomInset())
        updateFabMargin()
    }

    /**
     * Tapping the already-selected tab behaves like tapping the status bar.
     */
    override fun onClickSelectedTabAgain() {
        onStatusBarClicked()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        searchLayout?.let {
            it.alpha = 1f
            it.isVisible = !isInSelectionMode()
        }
        recyclerView?.let {
            // Recomputes the toolbar tint from the list's current scrollY after the menu is
            // rebuilt.
            checkToolbarTint(it.scrollY, true, false)
        }
    }

    /**
     * In selection mode the title and subtitle get tint elements; otherwise only the overflow icon
     * does, and only if it exists. Each element registers with this fragment, and nothing is added
     * when the context or toolbar is missing.
     */
    override fun onCreateTintElementsIfNeed(
        changer: IProgressChanger<Boolean>,
        elementList: MutableList<DirectionAnimationElement>,
    ) {
        super.onCreateTintElementsIfNeed(changer, elementList)
        val context = context ?: return
        val toolbar = this.toolbar ?: return
        if (isInSelectionMode()) {
            elementList.add(TintTitleElement(toolbar, changer).also { it.register(this) })
            elementList.add(TintSubtitleElement(context, toolbar, changer).also { it.register(this) })
        } else {
            toolbar.overflowIcon?.let { overflowIcon ->
                elementList.add(TintDrawableAnimationElement(overflowIcon, changer).also { it.register(this) })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration done in initFloatingButton.
        ApiDmManager.getCloudSyncDM().unregisterSwitchListener(cloudSwitchChangeListener)
    }

    override fun onEnterSelection() {
        super.onEnterSelection()
        // The button is hidden while selecting, and updateFloatingButton returns early for as long
        // as selection mode lasts.
        addAlbumFloatButton?.hide()
    }

    override fun onExitSelection() {
        super.onExitSelection()
        // The button comes back after selection only if the tab is still visible and has items.
        if (!fabShouldShow || totalCount <= 0) return
        addAlbumFloatButton?.show()
    }

    /**
     * Only changes in side-pane visibility matter. A visible pane means a bottom menu height of 0;
     * a hidden pane uses the bar's measured height, or the navigation menu dimension when the bar
     * is null, and a context that is also missing means no update.
     */
    override fun onSidePaneStateChanged(newState: SidePaneState, oldState: SidePaneState) {
        if (newState.isVisible() == oldState.isVisible()) {
            return
        }

        val bottomMenuBar = getBottomMenuBar()
        val bottomMenuHeight = bottomMenuBar?.height ?: context?.resources?.getDimensionPixelSize(
            R.dimen.common_bottom_navigation_menu_height
        )

        if (newState.isVisible()) {
            onBottomMenuHeightChanged(0)
        } else {
            bottomMenuHeight?.let {
                onBottomMenuHeightChanged(it)
            }
        }
    }

    /**
     * New system bar insets change both the bottom menu margin and the button's area.
     */
    override fun onSystemBarChanged(insets: WindowInsetsCompat) {
        getBottomMenuBar()?.updateMargin(bottom = getBottomInset())
        refreshFloatingButton()
    }

    override fun onToolbarFadeSwitch() {
        searchLayout?.let {
            it.alpha = 1f
            it.isVisible = !isInSelectionMode()
        }
    }

    /**
     * 更新页面总数
     */
    override fun onTotalCountChanged(totalCount: Int) {
        super.onTotalCountChanged(totalCount)
        this.totalCount = totalCount
        // Every count change re-evaluates the button, so a count of 0 hides it.
        updateFloatingButton()
    }

    /**
     * On show, the button is bound immediately if the fragment is attached; otherwise binding is
     * posted to the view's queue and runs only if the fragment is attached by then. On hide,
     * clearing fabShouldShow stops later count changes from showing the button again.
     */
    override fun onVisibilityChange(visible: Boolean, tabContentView: View) {
        if (visible) {
            if (addAlbumFloatButton == null) {
                GLog.e(TAG, "bindFloatingButton: addAlbumFloatButton is null")
            }
            val bindFloatingButton = {
                addFabView(tabContentView)
                initFloatingButton()
                fabShouldShow = true
                updateFloatingButton()
            }
            if (isAdded) {
                bindFloatingButton()
            } else {
                // 页面尚未附加时，延后到视图消息队列中再绑定
                tabContentView.post {
                    if (isAdded) bindFloatingButton()
                }
            }
        } else {
            GLog.d(TAG, "unBindFloatingButton.")
            fabShouldShow = false
            addAlbumFloatButton?.hide()
        }
    }

    /**
     * The window height minus the app bar and bottom menu heights, with a missing app bar counted
     * as 0; for example 2400 - 300 - 200 = 1900.
     */
    fun getFabAreaHeight(): Int {
        val windowHeight = currentAppUiConfig.windowHeight.current
        val appbarHeight = internalAppbarLayout?.height ?: 0
        val bottomNavigationHeight = getBottomMenuHeight()
        return windowHeight - appbarHeight - bottomNavigationHeight
    }

    /**
     * Recomputes the area and margins, asks the button to drop items that do not fit the new
     * height, and closes any open menu.
     */
    fun refreshFloatingButton() {
        val floatingButton = addAlbumFloatButton ?: return
        floatingButton.areaHeight = getFabAreaHeight()
        updateFabMargin()
        floatingButton.removeFloatingButtonItemWithWindowHeight(floatingButton.areaHeight, 0)
        floatingButton.closeFloatingButtonMenu()
    }

    /**
     * Checks run in order: selection mode, a missing button, the count and then fabShouldShow. A
     * count of 0 therefore hides the button even when fabShouldShow is false.
     */
    fun updateFloatingButton() {
        if (isInSelectionMode()) return
        val floatingButton = addAlbumFloatButton ?: return
        if (totalCount <= 0) {
            floatingButton.hide()
        } else {
            if (!fabShouldShow) {
                GLog.d(TAG, "updateFloatingButton: no need to show fab.")
                return
            }
            floatingButton.show()
            // The shared-album check runs on IO, and the menu is built back on the UI dispatcher.
            // The local-album item is always present, and the shared item is added only when the
            // entrance should show. The coroutine lives in lifecycleScope and ends with the
            // fragment's lifecycle.
            lifecycleScope.launch(Dispatchers.IO) {
                val showSharedAlbum = ApiDmManager.getCloudSyncDM()
                    .isSharedAlbumEntranceShow()
                withContext(Dispatchers.getUI()) {
                    val fabItems = arrayListOf(
                        GalleryFloatingButton.ItemData(
                            R.id.base_add_album_floating_sub_button_id,
                            R.drawable.base_floating_button_icon_album,
                            R.string.main_add_album_item_local
                        )
                    )
                    if (showSharedAlbum) {
                        fabItems.add(
                            GalleryFloatingButton.ItemData(
                                R.id.base_add_share_album_floating_sub_button_id,
                                R.drawable.base_floating_button_icon_share_album,
                                R.string.base_add_album_item_shared
                            )
                        )
                    }
                    floatingButton.addMenuItemIfNeed(fabItems)
                }
            }
        }
    }

    /**
     * The bottom margin sits above the navigation menu, or above the gesture bar when the side
     * pane is enabled and visible, plus a fixed padding.
     */
    fun updateFabMargin() {
        val floatingButton = addAlbumFloatButton ?: run {
            GLog.d(TAG, "addAlbumFloatButton is null, no need to update the layout parameters.")
            return
        }

        val context = this.context ?: return
        val resources = context.resources ?: return
        // A bottom menu height of 0 gives 0. Otherwise the menu dimension is used, reduced by the
        // navigation bar height in landscape on a small screen; for example 168 - 48 = 120.
        val navigationHeight = getBottomMenuHeight().takeIf { it != 0 }?.let {
            val isLandscape = currentAppUiConfig.orientation.current ==
                    Configuration.ORIENTATION_LANDSCAPE
            val isSmallScreen = currentAppUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL
            val virtualNavigationHeight = if (isLandscape && isSmallScreen) bottomNaviBarHeight() else 0
            resources.getDimensionPixelSize(R.dimen.common_bottom_navigation_menu_height) - virtualNavigationHeight
        } ?: 0
        val marginBottom = if (isSidePaneEnabled() && getSidePaneAccessor().isVisible) {
            getCurrentGestureBarHeight() +
                    resources.getDimensionPixelSize(R.dimen.base_album_set_floating_button_padding_bottom)
        } else {
            navigationHeight +
                    resources.getDimensionPixelSize(R.dimen.base_album_set_floating_button_padding_bottom)
        }
        val marginRight = resources.getDimensionPixelSize(R.dimen.base_album_set_floating_button_margin_end)
        // Only the end and bottom margins are set; left and top are 0.
        floatingButton.updateMargin(0, 0, marginRight, marginBottom)
    }

    override fun showBottomMenuBar() {
        super.showBottomMenuBar()
        // Reapplies the bottom inset after the base class has shown the bar.
        getBottomMenuBar()?.updateMargin(bottom = getBottomInset())
    }

    companion object {
        private const val TAG = "AlbumSetTabFragment"
    }
}
