/*
 * Connects the page's top menu, menu actions and system bars to the view model. Top menu clicks
 * are forwarded as item ids to menuControl. On creation, the section installs a CShotMenuExecutor
 * whose scope clears the selection data and triggers the activity's back handling on exit, and
 * forwards results to the fragment. Once the view exists, topMenuState is observed for menu
 * updates. Every app UI configuration change reapplies transparent, full-screen system bars.
 */
package com.oplus.gallery.cshot_page.ui.section

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View

import com.oplus.aiunit.vision.CShotMenuStateObserver
import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.ui.section.menu.CShotTopMenuDecoration
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuExecutor
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.foundation.arch.sectionpage.AbsSection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.systembar.IFragmentSystemBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoTopMenu

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CShotMenuSection constructor(sectionPage: ISectionPage<CShotFragment, CShotViewModel>, photoTopMenu: PhotoTopMenu) :
    AbsSection<CShotFragment, CShotViewModel>(sectionPage) {

    private val systemBarController: IFragmentSystemBarController = sectionPage.pageInstance.systemBarController

    /**
     * Each clicked item id is handed to menuControl.
     */
    internal val topMenuDecoration = CShotTopMenuDecoration(sectionPage, photoTopMenu) { itemId ->
        viewModel.menuControl.notifyOnMenuItemClicked(itemId)
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)

        // Each UI configuration change rewrites the bar settings, and nothing happens when the
        // fragment has no activity.
        sectionPage.pageInstance.activity?.let { activity ->
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            activity.window.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW)
            systemBarController.setStatusBarColor(Color.TRANSPARENT)
            systemBarController.setStatusBarAppearance(false)
            systemBarController.setNaviBarColor(Color.TRANSPARENT)
            systemBarController.setNaviBarAppearance(false)
            // The navigation bar is shown in both branches; only the status bar depends on
            // couldShowSystemBar.
            if (sectionPage.pageInstance.couldShowSystemBar()) {
                systemBarController.showStatusBar()
                systemBarController.showNaviBar()
            } else {
                systemBarController.hideStatusBar()
                systemBarController.showNaviBar()
            }
            systemBarController.setSystemBarBehavior(2)
        }
    }

    override fun onBackPressed(fromBack: Boolean): Boolean {
        // Selection data is cleared before the default back handling decides whether to consume
        // the event.
        viewModel.pageManagement.destroySelectionData()
        return super.onBackPressed(fromBack)
    }

    override fun onCreate() {
        super<AbsSection>.onCreate()
        viewModel.menuControl.setupMenuExecutor(
            CShotMenuExecutor(
                sectionPage.pageInstance,
                viewModel,
                object : MenuScope {

                    override fun exitPage() {
                        (sectionPage.pageInstance as CShotFragment).activity?.apply {
                            sectionPage.pageViewModel.pageManagement.destroySelectionData()
                            onBackPressed()
                        }
                    }

                    override fun setResult(resultCode: Int, resultData: Intent) {
                        sectionPage.pageInstance.sendResult(resultCode, resultData)
                    }
                }
            )
        )
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The section itself is the lifecycle owner, so menu state updates are received only while
        // it is active.
        viewModel.menuControl.topMenuState.observe(this, CShotMenuStateObserver(this))
    }

}
