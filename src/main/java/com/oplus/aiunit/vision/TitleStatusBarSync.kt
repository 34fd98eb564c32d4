/*
 * On each title update, sets the status bar appearance from the title's useLightStatusBar flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

/**
 * 标题状态栏同步
 *
 */
class TitleStatusBarSync(private val section: PhotoMenuSection) : Function1<PhotoInputArgumentsViewModel.Title, Unit> {
    override fun invoke(title: PhotoInputArgumentsViewModel.Title) {
        // The status bar appearance is set before the menus are refreshed.
        section.systemBarController.setStatusBarAppearance(title.useLightStatusBar)
        section.updateMenus()
    }
}
