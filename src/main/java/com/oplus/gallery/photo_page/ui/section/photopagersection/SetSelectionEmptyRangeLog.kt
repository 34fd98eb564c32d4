package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] ignore, dataRange is empty`”。
 * [PhotoPagerSection.setSelection]。
 */
private object SetSelectionEmptyRangeLog : Function0<String> {
    /**
     * Fixed text with no fields, so the position passed in is not logged.
     */
    override fun invoke(): String {
        return "[setSelection] ignore, dataRange is empty"
    }
}
