/*
 * Callback that ignores its string argument and always turns immersion interaction on through page
 * management.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

class ImmersionEnableAction(private val section: PhotoContainerSection) : (String) -> Unit {
    override fun invoke(it: String) {
        section.viewModel.pageManagement.changeImmersionInteractive(true)
    }
}
