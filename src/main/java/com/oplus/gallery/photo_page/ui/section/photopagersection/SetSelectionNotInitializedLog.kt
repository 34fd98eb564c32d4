/*
 * Holds a fixed log message for setSelection being ignored before the pager is initialized, as a
 * stateless singleton object.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] ignore, pager not initialized`”。
 * [PhotoPagerSection.setSelection]。
 */
private object SetSelectionNotInitializedLog : Function0<String> {
    override fun invoke(): String {
        return "[setSelection] ignore, pager not initialized"
    }
}
