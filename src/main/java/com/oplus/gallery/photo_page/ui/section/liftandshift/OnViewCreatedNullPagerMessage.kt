/*
 * Constant log text, as a function object, for a null pager section in onViewCreated.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object OnViewCreatedNullPagerMessage: () -> String?{
    override fun invoke(): String? {
        return "[onViewCreated] why is pagerSection null, no config? CHECK CODE!"
    }
}
