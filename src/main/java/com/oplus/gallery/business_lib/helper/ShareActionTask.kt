/*
 * Opens the share dialog for a fixed set of selected paths each time it is invoked, after logging
 * that the share is not quick. A null bundle is replaced by an empty one. The completion callback
 * is passed on as the dialog's show-update callback.
 */
package com.oplus.gallery.business_lib.helper

import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

class ShareActionTask(
    private val activity: BaseActivity,
    private val bundle: Bundle?,
    private val selectedPaths: Set<Path>,
    private val onCompleteCallback: ((Int) -> Unit)?,
    private val trackCallerEntry: TrackCallerEntry
) : () -> Unit {
    override fun invoke() {
        GLog.d("BottomMenuHelper", 3, "[doShareAction] is not quick")
        // The third parameter keeps its default value
        ShareHelper.showShareDialog(
            this@ShareActionTask.activity,
            this.bundle ?: Bundle(),
            paths = this.selectedPaths,
            updateShowCallback = this.onCompleteCallback,
            trackCallerEntry = this.trackCallerEntry
        )
    }
}
