/*
 * POST request that sends a JSON text body to a given URL with given headers. It adapts
 * AiCloudRequester's inputs to PostRequest by wrapping the body in a JSON text param, passing the
 * caller's response converter through and using a common callback converter. The send rule it
 * receives goes to the base class.
 */
package com.oplus.gallery.basebiz.helper

import android.content.Context

import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert
import com.oplus.gallery.foundation.networkaccess.param.JsonTextRequestParam
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest

class AiNetworkRequest<R : Any>(
    context: Context,
    allowRequestRule: INetSendRule,
    override val url: String,
    override val header: Map<String, String>,
    body: String,
    convert: OkhttpResponseConvert<R>
) : PostRequest<String, R>(context, allowRequestRule) {

    companion object {
        const val TAG: String = "AIRequest"
    }

    override val logTag: String = TAG

    override val requestParam: BaseRequestParam<String> = JsonTextRequestParam(body)

    override val responseConvert: OkhttpResponseConvert<R> = convert

    override val callbackConvert: CommonCallbackConvert<R> = CommonCallbackConvert()
}
