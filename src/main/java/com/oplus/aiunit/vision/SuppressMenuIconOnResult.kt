/*
 * A callback that, unless the data source is new, hides the photo page's menu icons, posts the
 * rule's timeout runnable 500 ms later, and observes page operation state once to decide when to
 * show them again.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.observeOnce
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

internal class SuppressMenuIconOnResult(
    private val rule: PhotoMenuEditActionRule,
    private val hintPath: String
) : Function4<Intent, Boolean, Path, Path, Unit> {
    override fun invoke(intent: Intent, isNewDataSource: Boolean, path: Path, otherPath: Path) {
        if (isNewDataSource) {
            GLog.d("PhotoMenuEditActionRule") { "[suppressTopMenuIconShowIfNeed] no need to suppress top menu show, return. isNewDataSource = true" }
            return
        }
        rule.viewModel.menuControl.suppressMenuIconShow()
        // With no window or decor view, nothing is posted.
        rule.activity.window?.decorView?.postDelayed(rule.suppressTopMenuTimeOutRunnable,
                500L)
        rule.cancellable = rule.viewModel.pageManagement.pageOperationState.observeOnce(rule.fragment) {
            // Unsuppress only when the stored previous state had operations, the new state is
            // NoneOperation, and the focused item's id still equals hintPath. The check reads the
            // old state before it is overwritten below.
            val needUnsuppress = rule.pageOperationState.hasOperations &&
                it == PageOperationState.NoneOperation && hintPath == rule.viewModel.dataLoading.getFocusItemViewData()?.id
            rule.pageOperationState = it
            if (needUnsuppress) {
                // The timeout is cleared before suppressMenuIconShow(false) shows the icons.
                rule.clearSuppressTopMenuTimeOutRunnable()
                rule.viewModel.menuControl.suppressMenuIconShow(false)
            }
            needUnsuppress
        }
    }
}
