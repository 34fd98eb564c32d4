/*
 * Turns the result code of a create-album copy operation into user feedback on the given activity.
 * Codes 0, 2, 5 and 6 each lead to at most one short toast. Code 4 handles failed items and
 * storage limits. Any other code does nothing. The callback reads its flags and helpers from the
 * CreateAlbumOperation passed at construction.
 */
package com.oplus.aiunit.vision

import androidx.fragment.app.FragmentActivity

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.ResultEntry
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * 创建相册
 *
 */
class CreateAlbumResultCallback(
    private val operation: CreateAlbumOperation,
    private val activity: FragmentActivity,
) : Function1<ResultEntry, Unit> {
    override fun invoke(result: ResultEntry) {
        val activity = activity
        // The branch order here does not matter, because every code matches exactly one branch.
        when (result.resultCode) {
            0 -> {
                // On success the toast is shown only when the operation has a name, so a call
                // without a name finishes silently.
                if (!operation.isNameProvided) {
                    return
                }
                ToastUtil.showShortToast(R.string.base_copy_success)
            }
            2 -> {
                val res = activity.resources
                ToastUtil.showShortToast(res.getString(R.string.base_copy_image_filter_failed_tip))
            }
            5 -> {
                // sameCount only picks the plural form. No format argument is passed.
                ToastUtil.showShortToast(activity.resources.getQuantityString(R.plurals.base_item_already_exist, result.sameCount))
            }
            6 -> {
                // succeedCount is used both to pick the plural form and as its format argument.
                // For example, 3 selects the form for 3 and puts 3 into the text.
                val res2 = activity.resources
                ToastUtil.showShortToast(res2.getQuantityString(R.plurals.base_copy_success_item, result.succeedCount, result.succeedCount))
            }
            4 -> {
                // The loading dialog is dismissed only when at least one item failed.
                // loadingDialogHelper may be null, and then this step is skipped.
                if (result.failedCount > 0) {
                    operation.loadingDialogHelper?.dismissDialog()
                }
                // Storage tips appear only for NO_SPACE, using the limit count and size carried in
                // the result.
                if (result.state == StorageLimitHelper.State.NO_SPACE) {
                    operation.storageTipsHelper.show(activity, result.storageLimitCnt, result.storageLimitSize, StorageLimitHelper.Scene.CREATE_ALBUM)
                }
            }
        }
    }
}
