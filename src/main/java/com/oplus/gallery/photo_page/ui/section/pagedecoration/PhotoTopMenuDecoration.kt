/*
 * Connects the photo page's menu state to a top toolbar. It supplies the menu resources to
 * inflate, styles and pads the toolbar, and on each prepare pass applies visibility, enabled
 * state, check icons and tips to each item from currentMenuState. The last applied MenuItemState
 * is kept per item id, so later passes skip unchanged items, while a reset clears it and forces
 * everything to be reapplied. The title arrives through a forever-observer that is removed in
 * onTopMenuDestroyed, and icons are loaded on page-lifecycle coroutines and applied back on the
 * main thread. Clicks go to onItemClicked, except the more item, which opens a popup list of
 * sub-items.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.show
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.isolatedlayer.IPhotoTopMenuAdapter
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoTopMenu
import com.oplus.gallery.photo_page.ui.section.photomenu.IPhotoMenuTextTips
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.IconTipType
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuExecutor
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuTitle
import com.oplus.gallery.standard_lib.graphics.drawable.TipDrawable
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @param textTips [IPhotoMenuTextTips] 需要以文字形式设置tip的菜单项
 * @param isShowAllMenuItems Provider描述当前是否需要显示所有菜单项
 * @param onItemLongClickUp 长按某个菜单按钮起放的回调
 * @param onItemClicked 顶部菜单点击的回调
 * @param photoMenuExecutor [PhotoMenuExecutor] 菜单动作的执行
 * @param sectionPage [ISectionPage]
 */
@ExperimentalUnsignedTypes
class PhotoTopMenuDecoration(
    internal val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    private val isShowAllMenuItems: () -> Boolean,
    override var photoTopMenu: PhotoTopMenu,
    private val textTips: IPhotoMenuTextTips,
    internal val onItemClicked: (Int) -> Unit = { },
    private val onItemLongClickUp: (Int) -> Unit = { _ -> },
    private val photoMenuExecutor: PhotoMenuExecutor
) : ITopMenuSection, IPhotoTopMenuAdapter {

    companion object {
        private const val TAG = "PhotoTopMenuDecoration"
    }

    // Assigned in onTopMenuCreated and null before that; every use goes through a safe call, so
    // title, tip and icon updates made earlier do nothing to the view.
    internal var toolbar: COUIToolbar? = null

    // Read by onPrepareTopMenu and by the more-item click; while it is null or its item data is
    // not valid, prepare passes leave the menu untouched.
    var currentMenuState: MenuState? = null

    // Latest title from the observer, kept so it can be replayed into the toolbar on creation,
    // show and invalidate, since it may arrive before the toolbar exists.
    internal var menuTitle: PhotoMenuTitle? = null

    // Navigation drawable paired with the resource id it was loaded from; it is reused while
    // titles keep that id and dropped as soon as a different id is requested.
    internal var navigationIconCache: NavigationIconCache? = null

    // Created on the first more-item click and reused afterwards; dismissed when the app UI config
    // changes.
    internal var popupListWindow: COUIPopupListWindow? = null

    private val subMenuCreator = PhotoSubMenuCreator(R.id.action_more)

    // Item id to the state applied in the last prepare pass; a null value records that the item
    // had no target state. Comparing against it avoids redundant work, and clearing it makes the
    // next pass apply every item again.
    private val menuItemStates = HashMap<Int, MenuItemState?>()

    // Registered with observeForever in init, so it stays active regardless of lifecycle until
    // onTopMenuDestroyed removes it.
    private val titleObserver: Observer<PhotoMenuTitle> = Observer { menuTitle ->
        val oldTitle = this.menuTitle
        GLog.d(TAG) { "[photoTitleObserver] old = ${oldTitle?.mediaKey} , new = ${menuTitle.mediaKey}" }
        this.menuTitle = menuTitle
        updateToolbarTitle(menuTitle)
    }

    // Always touched inside synchronized(iconLoadingJobs), because completion handlers remove
    // entries from whichever thread completes the job.
    private val iconLoadingJobs: MutableList<Job> = mutableListOf()
    // Check-state drawables keyed by resource id, filled by load callbacks so that later passes
    // reuse them instead of loading again.
    private val checkStateIcons: MutableMap<Int, Drawable> = mutableMapOf()

    private val menuPreparedActions = mutableListOf<() -> Unit>()

    // Queues an action to run at the next onTopMenuPrepared; queued actions are discarded unrun if
    // the menu is destroyed first.
    @MainThread
    internal fun doOnMenuPrepared(action: () -> Unit) {
        menuPreparedActions += action
    }

    init {
        // Registers this object as the menu's adapter so PhotoTopMenu calls back into the
        // overrides below.
        photoTopMenu.adapter = this
        sectionPage.pageViewModel.menuControl.photoTitle.observeForever(titleObserver)
    }

    // Started lazily so the caller can attach its completion handler and track the job before it
    // runs; the drawable is loaded on Default and handed to resultOnce on Main, and if the page
    // scope is cancelled first the callback never runs.
    private fun createAsyncIconLoadingJob(
        iconResId: Int,
        @MainThread resultOnce: (Drawable?) -> Unit
    ): Job {
        val job = sectionPage.pageLifecycle.coroutineScope.launch(
            Dispatchers.Default,
            CoroutineStart.LAZY
        ) {
            val drawable = AppCompatResources.getDrawable(sectionPage.pageViewModel.context, iconResId)
            withContext(Dispatchers.Main) {
                resultOnce(drawable)
            }
        }
        return job
    }

    // Clears the red dot with the same -1 call that ItemTipsNone uses and unwraps any tip icon.
    private fun hideTips(item: MenuItem) {
        toolbar?.setRedDot(item.itemId, -1)
        restoreOriginalIcon(item)
    }

    // Number tips unwrap any tip icon before setting the red dot, and text tips are delegated with
    // a lookup for the item's view. Only the SPRING_WATERMARK icon tip is drawn; other icon types
    // and unknown tips leave the item as it is.
    private fun updateTips(item: MenuItem, tips: PhotoMenuItemTips?) {
        when (tips) {
            is PhotoMenuItemTips.ItemTipsNumber -> {
                restoreOriginalIcon(item)
                toolbar?.setRedDot(item.itemId, tips.number)
            }

            is PhotoMenuItemTips.ItemTipsText -> {
                textTips.show(item, tips) { itemId -> toolbar?.findViewById(itemId) }
            }

            is PhotoMenuItemTips.ItemTipsNone -> {
                toolbar?.setRedDot(item.itemId, -1)
                restoreOriginalIcon(item)
            }

            is PhotoMenuItemTips.ItemIconTips -> {
                // These returns leave updateTips entirely when the item has no icon, density is
                // unavailable or the tip drawable cannot be loaded.
                val originIcon = item.icon ?: return
                if (tips.type == IconTipType.SPRING_WATERMARK) {
                    val tipIconRes = R.drawable.ic_spring_watermark_top_menu
                    val density = sectionPage.pageViewModel.context.resources?.displayMetrics?.density ?: return
                    val tipIcon =
                        AppCompatResources.getDrawable(
                            sectionPage.pageViewModel.context,
                            tipIconRes
                        ) ?: return
                    tipIcon.setBounds(0, 0, tipIcon.intrinsicWidth, tipIcon.intrinsicHeight)
                    // An icon that is already wrapped only gets its tip swapped and keeps its
                    // bounds; a plain icon is wrapped in a new TipDrawable.
                    if (originIcon is TipDrawable) {
                        originIcon.tipIcon = tipIcon
                    } else {
                        GLog.d(
                            TAG,
                            "showIconTips, title:${item.title}"
                        )
                        TipDrawable(originIcon).apply {
                            // 50 dp converted to pixels, for example a density of 3.0 gives a 150
                            // px square.
                            val tipDrawableSize = (50 * density).toInt()
                            setBounds(0, 0, tipDrawableSize, tipDrawableSize)
                            // setBounds需要在setTipIcon之前调用
                            this.tipIcon = tipIcon
                            item.icon = this
                        }
                    }
                }
            }

            else -> {
                // not support tip type
            }
        }
    }

    // Unwraps a TipDrawable back to its content; plain icons are left alone, so repeated calls are
    // harmless.
    private fun restoreOriginalIcon(item: MenuItem) {
        val icon = item.icon
        val tipIcon = icon as? TipDrawable
        tipIcon?.let {
            item.icon = it.content
        }
    }

    // When all items should show and menuPresent is set, the top and then the bottom menu
    // resources are inflated together; otherwise only the top one, or 0 when menuPresent is null.
    override fun onInflateTopMenu(): List<Int> {
        val menuPresent = sectionPage.pageViewModel.inputArguments.menuPresent.value
        return if (isShowAllMenuItems() && menuPresent != null) {
            listOf(
                menuPresent.topMenuResId,
                menuPresent.bottomMenuResId
            )
        } else {
            listOf(
                menuPresent?.topMenuResId ?: 0
            )
        }
    }

    /**
     * 显示在默认显示区域
     */
    private fun isShowedOnDefaultDisplay(): Boolean {
        // Falls back to true when the features value is null.
        return (TextFormatter.getFeaturesValue(sectionPage.pageViewModel) as PhotoInputArgumentsViewModel.Features?)
            ?.isShowedOnDefaultDisplay
            ?: true
    }

    override fun onTopMenuCreated(menuView: COUIToolbar) {
        this.toolbar = menuView
        // The container behind the toolbar becomes transparent off the default display and takes
        // the page menu color otherwise.
        if (!isShowedOnDefaultDisplay()) {
            menuView.parent?.let {
                it as? ViewGroup
            }?.setBackgroundResource(android.R.color.transparent)
        } else {
            menuView.parent?.let {
                it as? ViewGroup
            }?.setBackgroundResource(R.color.photopage_menu_background_color)
        }
        menuView.setTitleTextColor(
            menuView.context.getColor(
                R.color.photopage_topbar_title_color_white
            )
        )

        menuView.setSubtitleTextColor(
            menuView.context.getColor(
                R.color.photopage_topbar_subtitle_color_white
            )
        )

        // Back navigation goes through the activity's back dispatcher, so registered back
        // callbacks handle it the same way as a system back.
        menuView.setNavigationOnClickListener {
            sectionPage.pageInstance.activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Replays a title that arrived before the toolbar existed.
        menuTitle?.let {
            updateToolbarTitle(it)
        }
    }

    override fun onTopMenuDestroyed() {
        sectionPage.pageViewModel.menuControl.photoTitle.removeObserver(titleObserver)
        menuItemStates.clear()
        menuPreparedActions.clear()
        synchronized(iconLoadingJobs) {
            iconLoadingJobs.toList().forEach { it.cancel() }
            iconLoadingJobs.clear()
        }
    }

    override fun onTopMenuLayout(menuView: COUIToolbar) {
        // The landscape padding applies only outside multi-window; in every other case the
        // fallback is 0.
        val horizontalPadding = if (sectionPage.pageInstance.isLandscape && !sectionPage.pageInstance.isInMultiWindow) {
            sectionPage.pageViewModel.context.resources
                .getDimensionPixelSize(
                    R.dimen
                        .photopage_top_menu_horizontal_padding_in_landscape_mode
                )
        } else {
            0
        }
        val menuContainer = menuView.parent as? ViewGroup
        menuContainer?.run {
            // Each side prefers the navigation bar height on that side and falls back to
            // horizontalPadding. For example, in landscape with a right bar of 120 px and no left
            // bar, left gets the landscape dimension and right gets 120.
            val leftPadding = sectionPage.pageInstance.leftNaviBarHeight()
                .takeIf { it != 0 } ?: horizontalPadding
            val rightPadding = sectionPage.pageInstance.rightNaviBarHeight()
                .takeIf { it != 0 } ?: horizontalPadding
            // Leaves room for the status bar only when system bars can be shown; the bottom
            // padding is kept.
            val topPadding = if (sectionPage.pageInstance.couldShowSystemBar()) {
                sectionPage.pageInstance.statusBarHeight()
            } else {
                0
            }
            this.setPadding(
                leftPadding,
                topPadding,
                rightPadding,
                this.paddingBottom
            )
        }
        // Off the default display, the toolbar's own top padding is replaced by a fixed dimension.
        if (!isShowedOnDefaultDisplay()) {
            val paddingTop =
                sectionPage.pageInstance.resources.getDimensionPixelSize(R.dimen.concisephoto_menu_toolbar_padding_top)
            menuView.setPadding(
                menuView.paddingLeft,
                paddingTop,
                menuView.paddingRight,
                menuView.paddingBottom
            )
        }
    }

    override fun onTopMenuPrepared() {
        // removeLast runs actions newest-first, and an action queued while the loop is running is
        // also run in this pass.
        while (menuPreparedActions.isNotEmpty()) {
            menuPreparedActions.removeLast().invoke()
        }
    }

    override fun onPrepareTopMenu(menu: Menu) {
        GTrace.trace("PhotoTopMenuDecoration - onPrepareTopMenu") {
            // The != true check covers both a null state and invalid item data.
            if (currentMenuState?.isMenuItemDataValid != true) {
                GLog.d(TAG) { "[onPrepareTopMenu] return, because currentMenuState isMenuItemDataValid is not true" }
                return@trace
            }
            val size = menu.size()
            for (i in 0 until size) {
                val item: MenuItem = menu.getItem(i)
                val targetState: MenuItemState? = currentMenuState?.menuItemStates?.get(item.itemId)
                val originalState = menuItemStates.get(item.itemId)
                targetState?.let { state ->
                    if (state == originalState) {
                        return@let
                    }
                    if (item.isVisible != state.isVisible) {
                        item.isVisible = state.isVisible
                    }
                    if (item.isEnabled != state.isEnabled) {
                        item.isEnabled = state.isEnabled
                    }
                    if (state.isCheckable) {
                        // The icon is reloaded only when the check resource differs from the last
                        // applied one; a resource of 0 leaves the icon unchanged.
                        if (state.checkStateIconRes != 0 && state.checkStateIconRes != originalState?.checkStateIconRes) {
                            val checkStateIcon =
                                checkStateIcons[state.checkStateIconRes]
                            if (item.icon != checkStateIcon) {
                                if (checkStateIcon != null) {
                                    item.icon = checkStateIcon
                                } else {
                                    // On a cache miss, the drawable is loaded off the main thread,
                                    // cached and set. If it is null or setIcon returns null,
                                    // setIcon with the resource id is the fallback.
                                    val job =
                                        createAsyncIconLoadingJob(state.checkStateIconRes) { drawable ->
                                            drawable?.let {
                                                checkStateIcons[state.checkStateIconRes] = it
                                            }
                                            if (drawable == null || item.setIcon(drawable) == null) {
                                                item.setIcon(state.checkStateIconRes)
                                            }
                                        }
                                    // The completion handler is attached and the job tracked
                                    // before start, so a job that finishes immediately is still
                                    // removed from the list.
                                    job.invokeOnCompletion { synchronized(iconLoadingJobs) { iconLoadingJobs.remove(job) } }
                                    synchronized(iconLoadingJobs) { iconLoadingJobs.add(job) }
                                    job.start()
                                }
                            }
                        }
                    }
                    // Tips are compared separately, so a change in tips alone still reaches
                    // updateTips.
                    if (state.tips != originalState?.tips) {
                        updateTips(item, state.tips)
                    }
                } ?: run {
                    if (item.groupId == R.id.group_tab) {
                        if (!item.isVisible) {
                            item.isVisible = true
                        }
                        if (item.isEnabled) {
                            item.isEnabled = false
                        }
                    } else {
                        if (item.isVisible) {
                            item.isVisible = false
                        }
                    }
                    if (item.isVisible) {
                        hideTips(item)
                    }
                }

                // Listeners are set again on every pass so that they capture this pass's
                // targetState.
                val itemView = toolbar?.findViewById<View>(item.itemId)
                // Returning true consumes the long click, so no ordinary click follows it; the
                // flag is acted on at ACTION_UP below.
                itemView?.setOnLongClickListener {
                    targetState?.isLongPressed = true
                    true
                }
                itemView?.setOnTouchListener(
                    object : View.OnTouchListener {
                        var downX: Float = 0f
                        var downY: Float = 0f
                        val touchSlop: Int =
                            ViewConfiguration.get(itemView.context).scaledTouchSlop

                        override fun onTouch(
                            v: View,
                            event: MotionEvent
                        ): Boolean {
                            // Read before the event is handled, so at ACTION_UP it reflects the
                            // flag set by the long-click listener.
                            val longClicked = targetState?.isLongPressed == true
                            when (event.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    downX = event.x
                                    downY = event.y
                                }

                                MotionEvent.ACTION_MOVE -> {
                                    // For example, with a slop of 24 px, moving from (10,10) to
                                    // (30,30) covers about 28.3 px and cancels the pending long
                                    // press.
                                    if (Math2DUtil.distance(downX, downY, event.x, event.y) >= touchSlop) {
                                        targetState?.isLongPressed = false
                                    }
                                }

                                MotionEvent.ACTION_CANCEL,
                                MotionEvent.ACTION_OUTSIDE -> {
                                    targetState?.isLongPressed = false
                                }

                                // onItemLongClickUp fires only if the long press survived every
                                // move, and the flag is cleared so the next touch starts fresh.
                                MotionEvent.ACTION_UP -> {
                                    if (longClicked) {
                                        onItemLongClickUp(
                                            item.itemId
                                        )
                                        targetState?.isLongPressed = false
                                    }
                                }
                            }
                            // Returning false lets the view still process the events, which it
                            // needs to detect long clicks.
                            return false
                        }
                    }
                )
                // Stores the target state even when it is null, so the next pass compares against
                // what was actually applied.
                menuItemStates[item.itemId] = targetState
            }
        }
    }

    // Fast repeated clicks are ignored. The more item builds a sub-menu from all more items
    // filtered by currentMenuState and shows it anchored to the parent item's view; every other
    // item is reported directly.
    override fun onItemClick(menuItem: MenuItem) {
        // need to return when click is too fast
        if (DoubleClickUtils.isFastDoubleClick()) return
        when (menuItem.itemId) {
            R.id.action_more -> {
                val state = currentMenuState
                if (state != null) {
                    // A missing toolbar or anchor returns from the whole method, so the tracking
                    // call is skipped; a null state still reaches it.
                    val container = toolbar ?: return
                    val menu: PhotoSubMenuCreator.SubMenu =
                        subMenuCreator.createSubMenu(subMenuCreator.createAllMoreMenuItems(), state)
                    val anchor: View = container.findViewById(menu.parentMenuItem) ?: return
                    val margin =
                        container.resources.getDimensionPixelSize(R.dimen.photopage_sub_menu_horizontal_margin_for_top_menu)
                    val containerHeight: Int = sectionPage.pageInstance.currentAppUiConfig.windowHeight.current
                    val context = container.context
                    val listWindow =
                        this.popupListWindow
                            ?: COUIPopupListWindow(context).apply {
                                setUseBackgroundBlur(true)
                                setDismissTouchOutside(true)
                                setDismissWhenWindowSizeChange(false)
                                listView.isVerticalScrollBarEnabled = true
                            }.also {
                                this.popupListWindow = it
                            }

                    val items = menu.menuItems.map {
                        PhotoSubMenuCreator.PopupListWindowItem(
                            subMenuCreator.makeMoreMenuItemTitleId(sectionPage.pageViewModel, it).takeIf { it != 0 }
                                ?.let { res ->
                                    container.resources.getString(res)
                                } ?: "",
                            null,
                            true,
                            false,
                            if (it.hasTips) 0 else -1,
                            it.groupId
                        )
                    }

                    listWindow.show(
                        anchor,
                        items
                    ) { position, _ ->
                        popupListWindow?.dismiss()
                        // Maps the clicked position back to the sub-item and reports its groupId;
                        // an out-of-range position does nothing.
                        menu.menuItems.elementAtOrNull(position)?.let { onItemClicked(it.groupId) }
                    }
                }
                sectionPage.pageViewModel.track.trackPictureClick(null, "more")
            }

            else -> onItemClicked(menuItem.itemId)
        }
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        // Clears the applied states so the next prepare pass reapplies everything under the new
        // config, then forwards the config to the executor and closes the popup.
        invalidateMenu(isResetMenuStatus = true)
        photoMenuExecutor.onAppUiStateChanged(config)
        popupListWindow?.dismiss()
    }

    internal data class NavigationIconCache(val resId: Int, var resDrawable: Drawable)

    // Title and subtitle are written only when they differ. The navigation icon reuses the cached
    // drawable when the resource id matches; otherwise it is loaded on IO, and the result is
    // dropped if the current title's id changed meanwhile, which keeps a slower earlier load from
    // overwriting it. An id of 0 clears the icon and caches nothing, so every call with 0 launches
    // again.
    private fun updateToolbarTitle(title: PhotoMenuTitle) {
        if (title.title != toolbar?.title) {
            toolbar?.run {
                this.title = title.title
            }
        }
        if (title.subTitle != toolbar?.subtitle) {
            toolbar?.run {
                this.subtitle = title.subTitle
            }
        }

        val resId = title.navigationIconResId
        navigationIconCache.let { cache ->
            if (cache != null && cache.resId == resId) {
                if (cache.resDrawable != toolbar?.navigationIcon) {
                    toolbar?.navigationIcon = cache.resDrawable
                }
            } else {
                navigationIconCache = null
                sectionPage.pageLifecycle.coroutineScope.launch(Dispatchers.IO) {
                    val context = sectionPage.pageViewModel.context
                    val drawable = if (resId != 0) AppCompatResources.getDrawable(context, resId) else null
                    withContext(Dispatchers.Main) {
                        if (menuTitle?.navigationIconResId != resId) return@withContext
                        drawable?.let {
                            navigationIconCache = NavigationIconCache(resId, it)
                        }
                        toolbar?.navigationIcon = drawable
                    }
                }
            }
        }
    }

    // Replays the latest title before showing, since the toolbar may have missed updates while
    // hidden.
    override fun show() {
        GLog.d(TAG) { "[show] currentTitle = ${menuTitle?.mediaKey}" }
        menuTitle?.let {
            updateToolbarTitle(it)
        }
        photoTopMenu.show()
    }

    override fun hide() {
        photoTopMenu.hide()
    }

    // Clears the applied states only when asked, then invalidates the menu, which leads to a new
    // prepare pass, and reapplies the current title.
    override fun invalidateMenu(isResetMenuStatus: Boolean) {
        if (isResetMenuStatus) {
            // 重置topMenu设定的MenuItems状态，下次appUiConfig改变等事件触发时要重新设定一下当前的全部状态
            GLog.d(TAG) { "invalidateMenu isResetMenuStatus" }
            menuItemStates.clear()
        }
        photoTopMenu.invalidateMenu()
        GLog.d(TAG) { "[invalidateMenu] currentTitle = ${menuTitle?.mediaKey}" }
        menuTitle?.let {
            updateToolbarTitle(it)
        }
    }
}
