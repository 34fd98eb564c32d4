/*
 * Returns true only when the launch result state currently holds true; false or null both give
 * false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection

internal class OliveLaunchResultCheck(private val section: PhotoOliveSection) : () -> Boolean {
    override fun invoke(): Boolean {
        return section.viewModel.lnS.lnSLaunchResultState.value == true
    }
}
