/*
 * Shows a short toast for a free or remove result when run as a suspend block. A failure code and
 * a success code each get their own message, and any other code shows nothing.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.basebiz.R
import kotlinx.coroutines.CoroutineScope

internal class FreeOrRemoveToastCoroutine(
    private val resultCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (resultCode) {
            "result_failed" -> {
                ToastUtil.showShortToast(R.string.base_free_failed_desp)
            }

            "result_success" -> {
                ToastUtil.showShortToast(R.string.base_remove_success)
            }
        }
    }
}
