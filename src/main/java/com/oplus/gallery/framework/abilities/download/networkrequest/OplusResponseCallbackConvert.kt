/*
 * Turns a ResponseBean that wraps OplusResponseData into one callback, using two checks: the outer
 * bean code must be 0 and the inner data code must be 200. Any failed check calls onFailed once
 * and stops. A missing bean or missing inner data both report the fixed code 770 with no message.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 需要解析bean中的oplusResponseData的回调处理
 */
class OplusResponseCallbackConvert<T> : CallbackConvert<OplusResponseData<T>> {
    override fun convert(bean: ResponseBean<OplusResponseData<T>>?, appResultCallback: AppResultCallback<OplusResponseData<T>>) {
        if (bean == null) {
            GLog.e(TAG, "convert, failed! responseBean is null")
            appResultCallback.onFailed(770, null)
            return
        }

        if (bean.code == 0) {
            // bean.response 为oplusResponseData
            val oplusResponseData = bean.response
            if (oplusResponseData == null) {
                GLog.e(TAG, "convert, failed! oplusResponseData is null")
                appResultCallback.onFailed(770, null)
                return
            }

            // oplusResponseData中的code表示结果，200表示成功
            if (oplusResponseData.code == HTTP_SUCCESS_CODE) {
                appResultCallback.onSuccess(oplusResponseData)
            } else {
                GLog.e(TAG, "convert, failed! oplusResponseData code=${oplusResponseData.code}")
                appResultCallback.onFailed(oplusResponseData.code, oplusResponseData.message)
            }
        } else {
            GLog.e(TAG, "convert, failed! oplusResponseData code=${bean.code}")
            appResultCallback.onFailed(bean.code, bean.msg)
        }
    }

    companion object {
        private const val TAG = "OplusResponseDataConvert"
        private const val HTTP_SUCCESS_CODE = 200
    }
}
