/*
 * LiveData observer whose kind chooses its behaviour. Kind 0 logs a cancel-order result, and any
 * other kind shows the value as a short toast. The companion holds one shared instance of each
 * kind.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.Observer
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class ObserverAdapter(private val kind: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                // A null result is accepted here and logged as null.
                val result = t as Boolean?
                CloudKitLogUtil.d("CloudRecommendUpgradeFragment", "doCancelOrder result = $result")
            }
            else -> {
                // This branch needs a non-null String; a null value or any other type makes the
                // cast throw.
                val message = t as String
                ToastUtil.showShortToast(message)
            }
        }
    }

    companion object {
        val cancelOrderObserver: ObserverAdapter = ObserverAdapter(0)
        val toastObserver: ObserverAdapter = ObserverAdapter(1)
    }
}
