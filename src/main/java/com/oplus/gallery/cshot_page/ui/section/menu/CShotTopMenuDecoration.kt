/*
 * Adapts the shared PhotoTopMenu for the continuous-shot page: the constructor registers itself as
 * the menu's adapter, and the menu then calls back into it to inflate, style, lay out and route
 * clicks. The menu resource comes from cshotMenuState, which is read at inflation time. The
 * toolbar is captured when the menu is created and then kept in sync with the view model's
 * observed title. Cancel and the navigation icon both trigger the activity's back handling, and
 * every other item id goes to the onItemClicked callback.
 */
package com.oplus.gallery.cshot_page.ui.section.menu

import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.isolatedlayer.IPhotoTopMenuAdapter
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoTopMenu
import com.oplus.gallery.photo_page.ui.section.pagedecoration.ITopMenuSection
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CShotTopMenuDecoration(
    internal val sectionPage: ISectionPage<CShotFragment, CShotViewModel>,
    override var photoTopMenu: PhotoTopMenu,
    private val onItemClicked: (itemId: Int) -> Unit
) : IPhotoTopMenuAdapter, ITopMenuSection {
    /**
     * Set only in onTopMenuCreated and null before that; the title observer writes through this
     * field rather than a captured view.
     */
    internal var toolbar: COUIToolbar? = null
    /**
     * Read by onInflateTopMenu; while it is null, an empty resource list is returned, so no items
     * are inflated until it is set and the menu inflates again.
     */
    var cshotMenuState: CShotMenuControlViewModel.CShotMenuState? = null

    init {
        // After this assignment every adapter callback below can fire whenever the menu drives it,
        // so toolbar may still be null when other members run.
        photoTopMenu.adapter = this
    }

    override fun hide() = photoTopMenu.hide()

    override fun invalidateMenu(immediately: Boolean) = photoTopMenu.invalidateMenu()

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
    }

    override fun onInflateTopMenu(): List<Int> {
        return cshotMenuState?.menuResId?.let {
            listOf(it)
        } ?: emptyList()
    }

    override fun onItemClick(menuItem: MenuItem) {
        when {
            // Cancel is handled here as a back press rather than forwarded; if the fragment has no
            // activity, the click does nothing.
            menuItem.itemId == R.id.action_cancel -> {
                // 点击关闭，执行返回
                sectionPage.pageInstance.activity?.onBackPressed()
            }

            else -> {
                onItemClicked(menuItem.itemId)
            }
        }
    }

    override fun onPrepareTopMenu(menu: Menu) {

    }

    override fun onTopMenuCreated(menuView: COUIToolbar) {
        // The observer registered below uses this field, so the title lands on the most recently
        // created toolbar.
        toolbar = menuView
        toolbar?.setIsTitleCenterStyle(true)
        (menuView.parent as? ViewGroup)?.setBackgroundResource(R.color.photopage_cshot_background_color)

        menuView.setTitleTextColor(
            ResourcesCompat.getColor(
                menuView.resources,
                R.color.photopage_cshot_actionbar_text_color,
                null
            )
        )
        // 标题变化时同步到工具栏
        sectionPage.pageViewModel.menuControl.cshotTitle.observeForever { title ->
            toolbar?.title = title
        }
        // The navigation icon behaves the same as the cancel item.
        menuView.setNavigationOnClickListener {
            sectionPage.pageInstance.activity?.onBackPressed()
        }


    }

    override fun onTopMenuDestroyed() {

    }

    override fun onTopMenuLayout(menuView: COUIToolbar) {
        val context = sectionPage.pageInstance
        val horizontalPadding = when {
            // Extra side padding applies only in full-screen landscape; portrait or multi-window
            // gives 0.
            context.isLandscape && !context.isInMultiWindow -> {
                context.resources.getDimensionPixelSize(
                    R.dimen.photopage_cshot_top_menu_horizontal_padding_in_landscape_mode)
            }

            else -> {
                0
            }
        }
        (menuView.parent as? ViewGroup)?.apply {
            // A side that hosts a navigation bar gets no extra padding. For example, in
            // full-screen landscape with a left bar, left is 0 and right is the landscape
            // dimension. The existing bottom padding is kept.
            setPadding(
                if (context.leftNaviBarHeight() != 0) 0 else horizontalPadding,
                if (context.couldShowSystemBar()) {
                    // Top padding uses a different dimension depending on whether the system bar
                    // can be shown.
                    menuView.resources
                        .getDimensionPixelSize(R.dimen.photopage_cshot_top_menu_top_padding_default)
                } else {
                    menuView.resources.getDimensionPixelSize(
                        R.dimen.photopage_cshot_top_menu_top_padding_no_status_bar)
                },
                if (context.rightNaviBarHeight() != 0) 0 else horizontalPadding,
                paddingBottom
            )
        }
    }

    override fun onTopMenuPrepared() {

    }

    override fun show() = photoTopMenu.show()

    companion object
}
