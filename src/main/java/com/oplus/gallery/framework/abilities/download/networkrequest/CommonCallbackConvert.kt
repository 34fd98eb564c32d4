/*
 * Maps a ResponseBean to a result callback. Code 0 reports the response as success, and any other
 * code is passed on with the bean's message.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback

/**
 * 需要解析bean中的code的callback
 */
class CommonCallbackConvert<Return> : CallbackConvert<Return> {
    override fun convert(bean: ResponseBean<Return>?, appResultCallback: AppResultCallback<Return>) {
        bean?.let {
            if (bean.code == 0) {
                appResultCallback.onSuccess(bean.response)
            } else {
                appResultCallback.onFailed(bean.code, bean.msg)
            }
            // This return is needed so that a non-null bean does not also fall through to the
            // failure call below.
            return
        }
        // Only a null bean reaches here. It is reported as failure with the fixed code 770 and no
        // message.
        appResultCallback.onFailed(770, null)
    }
}
