package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * @return log message when the viewData set is updated
 */
internal object ViewDataUpdatedTagProvider : () -> String? {
    /**
     * Always returns the same fixed tag; it is never null despite the nullable type.
     */
    override fun invoke(): String? = "PhotoSlotLoadingProxy.viewDataSetUpdated"
}
