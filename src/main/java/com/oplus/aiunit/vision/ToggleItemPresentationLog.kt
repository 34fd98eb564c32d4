/*
 * Builds a log line for the item presentation toggle animation, giving the position and the view
 * data's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import kotlin.jvm.internal.Lambda

class ToggleItemPresentationLog(private val position: Int, private val viewData: PhotoItemViewData) : Lambda<String>(0), Function0<String> {
    public override fun invoke(): String = "[animToggleItemPresentation] position=" + position + ", viewData=" + viewData
}
