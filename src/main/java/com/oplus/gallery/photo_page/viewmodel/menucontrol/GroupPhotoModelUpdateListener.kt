/*
 * Makes the photo page menu refresh when a model install or download ends. Four callbacks follow
 * the same path: install success, install fail, download fail and download cancel. Each logs
 * through GLog with a message-supplier object, then re-emits mutableMenuData's current value after
 * advanceAnonChanges(). onDownloading and onDownloadSuccess do nothing.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.aiunit.vision.MenuDependentData
import com.oplus.gallery.business_lib.aiunitdownload.ModelUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog

internal class GroupPhotoModelUpdateListener(
    private val viewModel: PhotoMenuControlViewModel
) : ModelUpdateListener {

    override fun onInstallSuccess() {
        GLog.d("PhotoMenuControlViewModel", 3, InstallSuccessLog)
        // The as-cast throws if the current value is not a MenuDependentData, null included. The
        // Boolean that tryEmit returns is ignored.
        viewModel.mutableMenuData.tryEmit(
            (viewModel.mutableMenuData.value as MenuDependentData).advanceAnonChanges()
        )
    }

    /**
     * errorCode is not read. A failed install takes the same refresh path as a successful one;
     * only the log level differs.
     */
    override fun onInstallFail(errorCode: Int) {
        GLog.w("PhotoMenuControlViewModel", 3, InstallFailLog)
        viewModel.mutableMenuData.tryEmit(
            (viewModel.mutableMenuData.value as MenuDependentData).advanceAnonChanges()
        )
    }

    override fun onDownloadFail(errorCode: Int) {
        GLog.w("PhotoMenuControlViewModel", 3, DownloadFailLog)
        viewModel.mutableMenuData.tryEmit(
            (viewModel.mutableMenuData.value as MenuDependentData).advanceAnonChanges()
        )
    }

    override fun onDownloading(downloaded: Long, total: Long) {
    }

    override fun onDownloadCancel() {
        GLog.w("PhotoMenuControlViewModel", 3, DownloadCancelLog)
        viewModel.mutableMenuData.tryEmit(
            (viewModel.mutableMenuData.value as MenuDependentData).advanceAnonChanges()
        )
    }

    override fun onDownloadSuccess(code: Int) {
    }
}
