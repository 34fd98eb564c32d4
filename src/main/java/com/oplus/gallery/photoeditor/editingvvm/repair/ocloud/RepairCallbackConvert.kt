/*
 * Maps a bitmap response to the app callback. A missing bean fails with 1034, and code 3 is
 * reported as 1035. Code 0 delivers the bitmap, and any other code fails with the server message.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud

import android.graphics.Bitmap
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.framework.abilities.download.networkrequest.CallbackConvert

class RepairCallbackConvert : CallbackConvert<Bitmap> {
    override fun convert(
        bean: ResponseBean<Bitmap>?,
        appResultCallback: AppResultCallback<Bitmap>
    ) {
        if (bean == null) {
            appResultCallback.onFailed(1034, null)
            return
        }
        var code = bean.code
        // The remap happens before the zero check, so 1035 always takes the failure branch.
        if (code == 3) {
            code = 1035
        }
        if (code == 0) {
            appResultCallback.onSuccess(bean.response)
        } else {
            appResultCallback.onFailed(code, bean.msg)
        }
    }
}
