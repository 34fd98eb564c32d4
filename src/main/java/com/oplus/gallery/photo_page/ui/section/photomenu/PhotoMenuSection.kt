/*
 * Connects the photo page's top toolbar, bottom menu, text tips and bubble window to view-model
 * state. The LiveData observers registered in onViewCreated end up in updateMenus or
 * tryInvalidateMenu. Those decide, for each menu, whether it is shown or invalidated, based on the
 * display, the input arguments and the window configuration. One lazily built tips object is
 * shared by both decorations, and its dismissal follows pager drags and focus changes through
 * focusItemId and the page-change callback. That callback is registered with the pager section in
 * onViewCreated and removed in onViewDestroy, while onCreate hands the executor to menu control.
 */
package com.oplus.gallery.photo_page.ui.section.photomenu

import com.oplus.aiunit.vision.BubbleWindowStateApplier
import com.oplus.aiunit.vision.PhotoMenuStateObserver
import android.content.Intent
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.getInputFeatures
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoBottomMenu
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoTopMenu
import com.oplus.gallery.photo_page.ui.section.pagedecoration.IBubbleWindow
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBottomMenuDecoration
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBubbleWindowDecoration
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoTopMenuDecoration
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuExecutor
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class PhotoMenuSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
                       photoTopMenu: PhotoTopMenu,
                       photoBottomMenu: PhotoBottomMenu,
                       photoMenuExecutor: PhotoMenuExecutor)
    : AbstractPhotoSection(sectionPage) {
    /**
     * Id of the item focused at the previous tryInvalidateMenu call, used to detect a focus
     * change; null before the first call or when nothing is focused.
     */
    var focusItemId: String? = null
    val menuExecutor = photoMenuExecutor
    /**
     * Although declared lazy, this is first read when topMenuDecoration is built, so
     * requireContext runs while this section is constructed and the fragment must already have a
     * context.
     */
    internal val menuTextTips: IPhotoMenuTextTips by lazy {
        // Tips may show only while decorations are to be shown and no menu action is executing; a
        // null decoration state counts as hidden.
        PhotoMenuTextTips(sectionPage.pageInstance.requireContext()) {
            viewModel.pageManagement.photoDecorationState.value?.shouldShow?: false &&
            viewModel.menuControl.menuActionExecuting.value!=true
        }
    }

    /**
     * The top menu gets the full-width flag, the inverse of compact layout; the second click
     * lambda passes true as the extra argument to notifyMenuItemClicked.
     */
    val topMenuDecoration = PhotoTopMenuDecoration(
            sectionPage, { !shouldUseCompactLayout() }, photoTopMenu, menuTextTips,
            { sectionPage.pageViewModel.menuControl.notifyMenuItemClicked(it) },
            { sectionPage.pageViewModel.menuControl.notifyMenuItemClicked(it, true) },
            photoMenuExecutor)
    val bottomMenuDecoration = PhotoBottomMenuDecoration(sectionPage, photoBottomMenu, menuTextTips,
            { sectionPage.pageViewModel.menuControl.notifyMenuItemClicked(it) },
            photoMenuExecutor)

    /**
     * True unless the page is a full-width window (not multi-window, not floating, wider than 600dp).
     */
    fun shouldUseCompactLayout(): Boolean {
        // Compact layout is the fallback when the page is not a BaseFragment or its UI config is
        // not available yet.
        val fragment = sectionPage.pageInstance as? BaseFragment ?: return true
        val config = fragment.currentAppUiConfig ?: return true
        return config.isInMultiWindow.current || config.isInFloatingWindow.current ||
                config.windowWidthDp.current <= 600
    }

    /**
     * Null features or a null menu-present value do not block the menu. For example, an 800dp
     * window outside multi-window and floating mode is not compact, so the bottom menu is hidden.
     */
    fun shouldShowBottomMenu(): Boolean {
        val features: PhotoInputArgumentsViewModel.Features? = viewModel.getInputFeatures()
        features?.let {
            if (!it.isShowedOnDefaultDisplay) {
                return false
            }
        }
        // A resource id of 0 means there is no bottom menu to show.
        if (viewModel.inputArguments.menuPresent.value?.bottomMenuResId == 0) {
            return false
        }
        return shouldUseCompactLayout()
    }

    fun shouldUsePhotoPageToolbar(): Boolean {
        // A null title value means no photo-page toolbar.
        return viewModel.inputArguments.title.value?.usePhotoPageToolbar?: false
    }

    /**
     * Menu inflation is postponed while enabled, not yet allowed, and the page is not presented.
     */
    internal fun needPostponeMenuInflateNow(): Boolean {
        val menuControl = viewModel.menuControl
        if (menuControl.enablePostponeMenuInflate && !menuControl.couldInflateMenuIfPostponed) {
            val state = viewModel.pageManagement.photoPageTransitionState.value
            // A null transition state counts as not presented, so inflation is still postponed.
            if (state?.isPresented != true) {
                return true
            }
        }
        return false
    }

    internal fun isPagePresented(): Boolean {
        // Compares against the PRESENTED constant itself, while needPostponeMenuInflateNow reads
        // the state's isPresented flag.
        return viewModel.pageManagement.photoPageTransitionState.value ==
                PhotoPageManagementViewModel.PageTransitionState.PRESENTED
    }

    internal fun tryInvalidateMenu(reason: String) {
        // The elapsed time covers only the two invalidations and is logged for diagnosis.
        val startTime = System.currentTimeMillis()
        if (shouldUsePhotoPageToolbar()) {
            topMenuDecoration.invalidateMenu()
        }
        if (shouldShowBottomMenu()) {
            bottomMenuDecoration.invalidateMenu()
        }
        val costTime = System.currentTimeMillis() - startTime
        GLog.d(TAG) { "tryInvalidateMenu, reason=$reason, cost=${costTime}ms" }
        val focusItemViewData = viewModel.dataLoading.getFocusItemViewData()
        // Tips of the previous item should not stay when the focused item changes.
        if (focusItemViewData?.id != focusItemId) {
            menuTextTips.temporaryDismiss()
        }
        // Stored after the comparison, so the next call compares against the item seen here.
        focusItemId = focusItemViewData?.id
        // Runs after any dismissal, so tips are refreshed for the current item whether or not
        // focus changed.
        menuTextTips.invalidate()
    }

    private val pageChangeCallback = object: ViewPager.OnPageChangeCallback() {
        // Focus slot captured when a drag starts; null until the first drag.
        private var lastFocusSlot: Int? = null
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Scroll states other than 1 and 0 are ignored.
            when(state) {
                // dragging
                1 -> {
                    lastFocusSlot = viewModel.dataLoading.getFocusSlot()
                    menuTextTips.temporaryDismiss()
                }
                // idle
                0 -> {
                    // Tips come back only if the drag ended on the same slot; after a real page
                    // change they stay dismissed.
                    if (viewModel.dataLoading.getFocusSlot() == lastFocusSlot) {
                        menuTextTips.restoreTemporaryDismiss()
                    }
                }
            }
        }
    }

    /**
     * May return null, so callers use a safe call.
     */
    fun getPagerSection() = sectionPage.pageInstance.sections.get(PhotoPagerSection::class.java)

    fun updateMenus() {
        // The bottom menu's visibility is reported to menu control before the decorations are
        // shown or hidden.
        viewModel.menuControl.notifyBottomMenuVisibility(shouldShowBottomMenu())
        if (shouldUsePhotoPageToolbar()) topMenuDecoration.show() else topMenuDecoration.hide()
        if (shouldShowBottomMenu()) bottomMenuDecoration.show() else bottomMenuDecoration.hide()
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        // Decorations that are not in use do not receive the new configuration.
        if (shouldShowBottomMenu()) {
            bottomMenuDecoration.onAppUiStateChanged(config)
        }
        if (shouldUsePhotoPageToolbar()) {
            // The tips refresh is registered before onAppUiStateChanged, so it is in place when
            // the top menu prepares its items for the new config.
            topMenuDecoration.doOnMenuPrepared {
                // Refresh menu tips once the top menu items are prepared.
                menuTextTips.invalidate(true)
            }
            topMenuDecoration.onAppUiStateChanged(config)
        }

        // Visibility is recomputed last, once both decorations have the new configuration.
        updateMenus()
    }

    internal val bubbleWindowDecoration: IBubbleWindow = PhotoBubbleWindowDecoration(sectionPage)

    override fun onCreate() {
        super.onCreate()
        // The executor is installed before views exist, so menu control can run actions as soon as
        // observers start.
        viewModel.menuControl.setupMenuExecutor(menuExecutor)
    }

    override fun onDestroy() {
        super.onDestroy()
        menuTextTips.destroy()
        // The status bar is shown again when the section goes away.
        systemBarController.showStatusBar()
    }

    override fun onResponsePageResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Page results are passed to menu control with the request code unchanged.
        viewModel.menuControl.notifyMenuHandleResult(requestCode, resultCode, intent)
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)

        viewModel.inputArguments.menuPresent.observe(this, Observer<PhotoMenuPresent> {
            updateMenus()
        })

        viewModel.menuControl.clearTips.observe(this, Observer<Int> {
            menuTextTips.clearTextTips(it)
        })

        // Each new state is handed to both decorations, which show its items, then the menus are
        // invalidated unless their inflation is postponed (the cut-out).
        viewModel.menuControl.photoMenu.observe(this, Observer(PhotoMenuStateObserver(this)))

        // Both menus hide while an action runs; afterwards updateMenus restores them by the
        // current rules.
        viewModel.menuControl.menuActionExecuting.observe(this, Observer {
            if (it == true) {
                topMenuDecoration.hide()
                bottomMenuDecoration.hide()
            } else {
                updateMenus()
            }
        })

        viewModel.pageManagement.photoPageTransitionState.observe(this, Observer {
            // Menus are invalidated only on the transition to presented, not on other transition
            // states.
            if (isPagePresented()) {
                tryInvalidateMenu("page presented")
            }
        })
        // Each new bubble state is stored on the decoration, which then shows it (the cut-out).
        viewModel.menuControl.bubbleWindow.observe(this, Observer(BubbleWindowStateApplier(this)))
        viewModel.inputArguments.title.observe(this, Observer {
            updateMenus()
        })
        viewModel.outputChannels.castingManager.isVideoCasting.observe(this, Observer {
            updateMenus()
        })
        viewModel.pageManagement.photoDecorationState.observe(this, Observer {
            // While video casting, decoration changes are ignored and the menus keep their
            // visibility; a null casting value does not block.
            viewModel.outputChannels.castingManager.isVideoCasting.value?.let {
                if (it == true) return@Observer
            }
            // These are the same show rules as updateMenus, without reporting bottom menu
            // visibility.
            if (it.shouldShow) {
                if (shouldUsePhotoPageToolbar()) topMenuDecoration.show() else topMenuDecoration.hide()
                if (shouldShowBottomMenu()) bottomMenuDecoration.show() else bottomMenuDecoration.hide()
            } else {
                topMenuDecoration.hide()
                bottomMenuDecoration.hide()
            }
        })

        // The callback is registered only if the pager section exists; onViewDestroy removes it
        // the same way.
        getPagerSection()?.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        getPagerSection()?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)
        // Only the bubble window reacts to insets here; the insets object is not passed on.
        bubbleWindowDecoration.onWindowInsetsChanged()
    }

    companion object {
        private const val TAG = "PhotoMenuSection"
    }
}
