/*
 * Returns a constant name string for the section's diffedViewDataSet, as a stateless singleton
 * function object.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 名称“`PhotoPagerSection.diffedViewDataSet`”。
 * [PhotoPagerSection]。
 */
private object DiffedViewDataSetName : Function0<String> {
    override fun invoke(): String {
        return "PhotoPagerSection.diffedViewDataSet"
    }
}
