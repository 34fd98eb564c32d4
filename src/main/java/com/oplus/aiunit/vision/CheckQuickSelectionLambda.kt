/*
 * Chains the photo-to-PDF flow from a bottom menu. Given the selected paths, it asks the
 * quick-loading helper to check the current selection and hands it an action that starts the
 * conversion. The conversion's completion callback logs the result and leaves selection mode on
 * success.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

class CheckQuickSelectionLambda(
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val trackCallerEntry: TrackCallerEntry
) : Function1<Set<Path>, Unit> {
    override fun invoke(set: Set<Path>) {
        // Returns without doing anything when the helper has no selection, and likewise below when
        // getSelectedItems returns null.
        val selection = helper.selection ?: return
        helper.quickLoadingHelper.checkIfQuick(fragment, selection.getSelectedItems()
                ?: return, PhotoToPdfClickAction(helper, set, trackCallerEntry))
    }

    class PhotoToPdfClickAction(
        private val helper: BottomMenuHelper,
        private val set: Set<Path>,
        private val trackCallerEntry: TrackCallerEntry
    ) : Function0<Unit> {
        override fun invoke() {
            helper.onPhotoToPdfClick(set, trackCallerEntry, PhotoToPdfResultCallback(helper))
        }

        class PhotoToPdfResultCallback(private val helper: BottomMenuHelper) : Function2<String, Map<String, Any>?,
                Unit> {
            override fun invoke(resultCode: String, resultMap: Map<String, Any>?) {
                GLog.d("BottomMenuHelper", ("onPhotoToPdfClick on complete: resultCode:" + resultCode
                        + "resultMap:" + resultMap))
                // Only the exact code "result_success" exits selection mode, and any other code is
                // only logged.
                if (resultCode == "result_success") {
                    val selection = helper.selection
                    if (selection != null) {
                        selection.exitSelectionMode()
                    }
                }
            }
        }
    }
}
