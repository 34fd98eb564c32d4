/*
 * Binds the photo page's bottom navigation bar to the view model's menu state. The init block
 * registers this object as the PhotoBottomMenu adapter, so the menu calls back here:
 * onInflateBottomMenu picks the menu resource, onBottomMenuCreated stores the navigation view, and
 * onPrepareBottomMenu applies currentMenuState to every item. A click on the "more" item opens a
 * popup list built from a submenu, and any other click is forwarded to onItemClicked. Icons for
 * checkable items load on a lazy background coroutine and are cached by resource id. Per-item
 * states are cached so that tips are redrawn only when they change.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.coroutineScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.foundation.util.ext.show
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.isolatedlayer.IPhotoBottomMenuAdapter
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoBottomMenu
import com.oplus.gallery.photo_page.ui.section.photomenu.IPhotoMenuTextTips
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.IconTipType
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuExecutor
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能描述: 照片页底部菜单SectionDecoration
 *
 */
@ExperimentalUnsignedTypes
class PhotoBottomMenuDecoration(
    internal val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    override var photoBottomMenu: PhotoBottomMenu,
    private val textTips: IPhotoMenuTextTips,
    internal val onItemClicked: (itemId: Int) -> Unit = {},
    private val photoMenuExecutor: PhotoMenuExecutor
) : IBottomMenuSection, IPhotoBottomMenuAdapter {

    // Set in onBottomMenuCreated and null before that, so tip updates and popup anchor lookups
    // through it do nothing until then.
    internal var bottomNavigationView: BottomNavigationView? = null
    // Created on the first "more" click that has a live Activity, then reused for later clicks.
    internal var popupListWindow: COUIPopupListWindow? = null
    private val subMenuCreator: PhotoSubMenuCreator = PhotoSubMenuCreator(R.id.action_more)
    // Last MenuItemState applied for each item id. onPrepareBottomMenu compares tips against it so
    // updateTips runs only on a change. Clearing it on menu destroy makes the next pass apply
    // every tip again.
    private val menuItemStates = hashMapOf<Int, MenuItemState?>()
    // Drawables keyed by drawable resource id. It is written only in the icon job's onComplete,
    // which runs on the main thread.
    private val iconDrawableCache: MutableMap<Int, Drawable> = mutableMapOf()
    // Serializes getDrawable calls from loading jobs that may run at the same time on
    // Dispatchers.Default.
    private val iconLoadingLock = Any()
    internal val bottomMenuHeightLock = Any()
    internal var bottomMenuHeight = 0

    // Builds a job that loads the drawable off the main thread and passes it, or null when the
    // page context is gone, to onComplete on Main. The job is lazy so the caller can attach a
    // completion handler and record it in pendingIconJobs before it runs. It lives in the page
    // lifecycle scope, so it ends with the page.
    private fun createAsyncIconLoadingJob(
        @DrawableRes iconRes: Int,
        onComplete: (iconDrawable: Drawable?) -> Unit
    ) = sectionPage.pageLifecycle.coroutineScope.launch(
        Dispatchers.Default,
        CoroutineStart.LAZY // Do not start, wait for --> job.start()
    ) {
        val iconDrawable = synchronized(iconLoadingLock) {
            sectionPage.pageContext?.getDrawable(iconRes)
        }
        // onComplete writes to the MenuItem and the icon cache, so it has to run on the main
        // thread.
        withContext(Dispatchers.Main) {
            onComplete(iconDrawable)
        }
    }

    // Bottom padding last applied in onBottomMenuLayout, written inside the posted block together
    // with the padding.
    private var lastLayoutInset: Int = 0

    // Assigned from outside. Until it holds valid item data, onPrepareBottomMenu leaves the menu
    // untouched, and a "more" click shows no popup.
    var currentMenuState: MenuState? = null

    // Routes PhotoBottomMenu's inflate, create, prepare, layout and click callbacks to this
    // object.
    init {
        photoBottomMenu.adapter = this
    }

    // Icon loads still running from the previous prepare pass. They are cancelled at the start of
    // the next pass so a stale load cannot overwrite a newer icon.
    private val pendingIconJobs = mutableListOf<Job>()

    @SuppressLint("RestrictedApi")
    private fun updateTips(item: MenuItem, itemTips: PhotoMenuItemTips, index: Int) {
        when (itemTips) {
            is PhotoMenuItemTips.ItemTipsNumber -> {
                removeTipsView(item)
                bottomNavigationView?.setTipsView(index, itemTips.number, 1)
            }

            is PhotoMenuItemTips.ItemTipsText -> {
                // The tip anchors on the item's view in the bottom bar, found by the item id.
                textTips.show(item, itemTips) { itemId -> bottomNavigationView?.findViewById(itemId) }
            }

            is PhotoMenuItemTips.ItemTipsNone -> {
                hideTips(item, index)
            }

            is PhotoMenuItemTips.ItemIconTips -> {
                val view = bottomNavigationView?.getCOUINavigationMenuView()?.findItemView(item.itemId)
                // The badge is added only once: an item view that already has a child with
                // tipViewId is skipped.
                if (view != null && view.findViewById<View>(tipViewId) == null) {
                    val context = sectionPage.pageContext
                    // Only the spring watermark type draws a badge. Other types, or a missing page
                    // context, add nothing.
                    when (context != null && itemTips.type == IconTipType.SPRING_WATERMARK) {
                        true -> {
                            val res = BaseBizR.drawable.common_spring_festival_icon_tips
                            View(context).apply {
                                id = tipViewId
                                // The badge size is 33 by 18 in density units. For example, a
                                // density of 3.0 gives 99 by 54 pixels.
                                val scale = context.resources.displayMetrics.density
                                layoutParams = FrameLayout.LayoutParams(
                                    (33 * scale).toInt(),
                                    (18 * scale).toInt(),
                                    Gravity.TOP or Gravity.RIGHT
                                )
                                setBackgroundResource(res)
                                view.addView(this)
                            }
                        }
                        false -> null
                    }
                }
            }
        }
    }

    // Returns 0 when the menu present value has not been set.
    override fun onInflateBottomMenu(): Int {
        return sectionPage.pageViewModel.inputArguments.menuPresent.value?.bottomMenuResId ?: 0
    }

    // Tip updates and popup anchoring need the view stored here, so this must run before they can
    // take effect.
    override fun onBottomMenuCreated(navigationView: BottomNavigationView) {
        this.bottomNavigationView = navigationView
        navigationView.setBackgroundResource(R.color.photopage_menu_background_color)
        navigationView.itemTextColor = sectionPage.pageContext?.getColorStateList(com.oplus.gallery.basebiz.R.color.picture3d_split_tab_text_color_selector)
    }

    // Only the tip-state cache is cleared. The icon cache and any pending jobs are left as they
    // are.
    override fun onBottomMenuDestroyed() {
        menuItemStates.clear()
    }

    // Fast repeated clicks are ignored before the item id is checked.
    override fun onBottomMenuItemClicked(item: MenuItem) {
        if (DoubleClickUtils.isFastDoubleClick()) return
        when (item.itemId) {
            R.id.action_more -> {
                // The page context is taken as "menu". When it is null, the method returns without
                // tracking.
                val menu = sectionPage.pageContext ?: return
                currentMenuState?.let { menuState ->
                    val subMenu = subMenuCreator.createSubMenu(
                        presentMenuItems = subMenuCreator.createAllMoreMenuItems(),
                        menuState = menuState
                    )
                    // If the "more" item view is not found, only the let block ends, and the click
                    // is still tracked below.
                    val anchorView = bottomNavigationView?.findViewById<View?>(subMenu.parentMenuItem)
                        ?: return@let
                    when {
                        // The popup is shown only for a live Activity. Otherwise the method logs
                        // and returns without tracking.
                        menu is Activity && !menu.isActivityInvalid() -> {
                            val popup = popupListWindow ?: COUIPopupListWindow(menu).apply {
                                setUseBackgroundBlur(true)
                                setDismissTouchOutside(true)
                                setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL)
                            }
                            popupListWindow = popup
                            val subMenuItems = subMenu.menuItems.map { item ->

                                val resources = anchorView.resources
                                // A title id of 0 gives an empty title instead of a resource
                                // lookup.
                                val title = subMenuCreator.makeMoreMenuItemTitleId(
                                    viewModel = sectionPage.pageViewModel,
                                    subMenuItem = item
                                ).takeIf { it != 0 }?.let { resources.getString(it) } ?: ""
                                // tipsCount is -1 for no tip, or 0 when hasTips is true. A null
                                // hasTips counts as no tip.
                                var tipNum = -1
                                if (item.hasTips == true) {
                                    tipNum = 0
                                }
                                PhotoSubMenuCreator.PopupListWindowItem(
                                    itemTitle = title,
                                    isItemEnable = true,
                                    tipsCount = tipNum,
                                    mGroupId = item.groupId
                                )
                            }
                            // SubMenuClickHandler receives this decoration and the submenu the
                            // popup rows were built from.
                            popup.show(
                                anchorView,
                                subMenuItems,
                                onItemClick = SubMenuClickHandler(
                                    binder = this,
                                    subMenu = subMenu
                                )
                            )
                        }
                        else -> {
                            GLog.d("PhotoBottomMenuDecoration") {
                                "onBottomMenuItemClicked: activity is invalid, skip showing more sub menu"
                            }
                            return
                        }
                    }
                }
                // The click is tracked whenever the context exists and the Activity check passes,
                // even when there is no menu state or anchor.
                sectionPage.pageViewModel.track.trackPictureClick(clickValue = "more")
            }
            else -> {
                onItemClicked(item.itemId)
            }
        }
    }

    override fun show() {
        photoBottomMenu.show()
    }

    override fun hide() {
        photoBottomMenu.hide()
    }

    override fun invalidateMenu() {
        photoBottomMenu.invalidateMenu()
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        // The menu is rebuilt for the new UI config before the executor reacts to it.
        invalidateMenu()
        photoMenuExecutor.onAppUiStateChanged(config)
    }

    override fun onBottomMenuLayout(bottomMenu: View) {
        // The bottom inset is the navigation bar height when the system bar can show or the page
        // is in multi-window, and 0 otherwise.
        val layoutInset = (if (sectionPage.pageInstance.couldShowSystemBar() || sectionPage.pageInstance.isInMultiWindow) {
            sectionPage.pageInstance.bottomNaviBarHeight()
        } else {
            0
        })
        // The padding is set in a posted block, so it is applied after the current layout pass.
        bottomMenu.post {
            lastLayoutInset = layoutInset
            bottomMenu.setPadding(bottomMenu.paddingLeft, bottomMenu.paddingTop, bottomMenu.paddingRight, layoutInset)
        }
        // Keep the menu items pinned to the top center of the navigation view.
        ((bottomMenu as? COUINavigationView)?.getCOUINavigationMenuView()?.layoutParams as? FrameLayout.LayoutParams)?.gravity =
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }

    override fun onPrepareBottomMenu(menu: Menu) {
        // Each item with a state has its enabled flag, icon and tips applied. Items without a
        // state are disabled and their tips hidden.
        GTrace.trace("PhotoBottomMenuDecoration - onPrepareBottomMenu") {
            val menuState = currentMenuState
            if (menuState?.isMenuItemDataValid != true) {
                // not ready
                return@trace
            }
            // Loads started by an earlier pass are dropped before new ones begin.
            pendingIconJobs.forEach { it.cancel() }
            pendingIconJobs.clear()
            for (index in 0 until menu.size()) {
                val item = menu.getItem(index)
                val itemState: MenuItemState? = currentMenuState?.menuItemStates?.get(item.itemId)
                val oldItemState = menuItemStates[item.itemId]
                if (itemState != null) {
                    if (item.isEnabled != itemState.isEnabled) {
                        item.isEnabled = itemState.isEnabled
                    }
                    // Only checkable items with a nonzero icon resource get their icon swapped. A
                    // cached drawable is set at once, otherwise a load starts.
                    if (itemState.isCheckable && itemState.checkStateIconRes != 0) {
                        val createdIcon = iconDrawableCache[itemState.checkStateIconRes]
                        // Nothing is done when the cached drawable is already the item's icon.
                        if (item.icon != createdIcon) {
                            when {
                                createdIcon != null -> {
                                    item.icon = createdIcon
                                }

                                else -> {
                                    val job = createAsyncIconLoadingJob(itemState.checkStateIconRes) { iconDrawable ->
                                        if (iconDrawable != null) {
                                            iconDrawableCache[itemState.checkStateIconRes] = iconDrawable
                                        }
                                        // The resource id is used when loading returned null or
                                        // setIcon returned null.
                                        if (iconDrawable == null || item.setIcon(iconDrawable) == null) {
                                            // Fall back to the resource id when no drawable could be set.
                                            item.setIcon(itemState.checkStateIconRes)
                                        }
                                    }.also {
                                        // The job is removed on the main thread whether it
                                        // finished or was cancelled, because pendingIconJobs is
                                        // changed from the main thread.
                                        it.invokeOnCompletion { _ ->
                                            AppScope.launch(Dispatchers.Main) {
                                                pendingIconJobs.remove(it)
                                            }
                                        }
                                        pendingIconJobs.add(it)
                                    }
                                    job.start()
                                }
                            }
                        }
                    }
                    // After the cache is cleared, oldItemState is null, so any non-null tip is
                    // applied on the next pass.
                    if (itemState.tips != oldItemState?.tips) {
                        updateTips(item, itemState.tips, index)
                    }
                } else {
                    if (item.isEnabled) {
                        item.isEnabled = false
                    }

                    hideTips(item, index)
                }
                // A null state is cached too, so an item that gets a state later is compared
                // against null.
                menuItemStates[item.itemId] = itemState // cache it any way.
            }
        }
    }

    // Resets the item's tip through setTipsView and removes the icon badge that updateTips may
    // have added.
    private fun hideTips(item: MenuItem, index: Int) {
        bottomNavigationView?.setTipsView(index, 0, 3)
        removeTipsView(item)
    }

    @SuppressLint("RestrictedApi")
    private fun removeTipsView(item: MenuItem) {
        bottomNavigationView?.getCOUINavigationMenuView()?.findItemView(item.itemId)?.let {
            // Returns early when the item view has no badge.
            it.removeView(it.findViewById<View>(tipViewId) ?: return)
        }
    }

    companion object {
        /**
         * The id that marks the icon badge view, so it can be found, kept from being added twice,
         * and removed.
         */
        private val tipViewId = R.id.view_icon_tip
    }
}
