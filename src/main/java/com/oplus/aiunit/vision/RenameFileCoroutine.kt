package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.RenameFileOperation
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Shows the outcome of a rename to the user and records it on the operation. Any storage-risk
 * state other than OK shows the storage tips and fails, with the storage type and state as
 * tracking detail. Otherwise a positive result count shows a success toast and succeeds. A count
 * of zero or below shows a failure toast and fails as unknown.
 */
suspend fun RenameFileCoroutine(
    riskResultState: StorageLimitHelper.State,
    renameFileOperation: RenameFileOperation,
    externalStorageType: OplusEnvironment.StorageType,
    resultCount: Int,
) {
    if (riskResultState != StorageLimitHelper.State.OK) {
        val context = renameFileOperation.context
        StorageTipsHelper.show(context, externalStorageType, riskResultState)
        // The tracking detail joins the storage type and the risk state with a comma, so both
        // appear in the failed result.
        renameFileOperation.setResult(
            "result_failed",
            null,
            MenuOperation.TrackResult(
                "failed_external_dependencies_unsatisfied",
                "$externalStorageType, $riskResultState"
            )
        )
    } else {
        // The storage check comes before the count, so the count is read only after the state is
        // OK.
        if (resultCount > 0) {
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_rename_photo_success)
            renameFileOperation.setResult("result_success")
        } else {
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_rename_photo_fail)
            renameFileOperation.setResult(
                "result_failed",
                null,
                MenuOperation.TrackResult("failed_unknown")
            )
        }
    }
}
