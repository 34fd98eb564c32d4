/*
 * Shows a short toast telling whether changing the album cover succeeded or failed.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

internal object ModifyCoverResultLambda : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        ToastUtil.showShortToast(
            if (result) R.string.base_album_modify_cover_succeed
            else R.string.base_album_modify_cover_failed
        )
    }
}
