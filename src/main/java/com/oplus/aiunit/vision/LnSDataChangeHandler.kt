/*
 * Forwards each LnSViewData change, including null, to the PhotoLnSSection as a function object
 * for observers of type (LnSViewData?) -> Unit.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSViewData

/**
 * 将 [LnSViewData] 的变化转发到 [PhotoLnSSection.onLnSViewDataChanged]。
 */
class LnSDataChangeHandler(
    private val receiver: PhotoLnSSection,
) : (LnSViewData?) -> Unit {
    override fun invoke(data: LnSViewData?) {
        receiver.onLnSViewDataChanged(data)
    }
}
