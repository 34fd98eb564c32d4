/*
 * Applies each transform update from the view model to the pager's currently selected photo slot.
 * It also logs the update and shows it in the debug text view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoSlot

class PresentationTransformDataLambda(val view: PresentationContentView) :
    (PresentationContentViewModel.TransformData) -> Unit {
    override operator fun invoke(data: PresentationContentViewModel.TransformData) {
        val builder: StringBuilder = StringBuilder();
        val logTag: String = "PresentationContentView";
        builder.append("subscribeData transformLiveData it=").append(data);
        // Logs the selection as null when the view has no pager.
        builder.append(" currentSelection=++++").append(view.photoPager?.currentSelection);
        GLog.d(logTag, builder.toString());
        val pagerView: PhotoPager? = view.photoPager;
        // If there is no pager, or no slot for the current selection, the transform is skipped.
        // The debug text below is still updated in that case.
        val slot: PhotoSlot? = if ((pagerView != null)) pagerView.findPhotoSlotBySlot(pagerView.currentSelection) else null;
        if (slot != null) {
            view.transform(
                    slot,
                    data.scale,
                    data.toAngle,
                    data.deltaTranslateRateX,
                    data.deltaTranslateRateY);
        }

        view.resetDebugInfoTextViewText(data.toString());
    }
}
