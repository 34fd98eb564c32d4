/*
 * Turns an HTTP response body into LabelGraphKeyResponseData with JsonUtil and logs how long
 * parsing took.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import okhttp3.Response
import java.io.IOException

class LabelGraphKeyResponseConvert : OkhttpResponseConvert<LabelGraphKeyResponseData>() {
    @Throws(IOException::class)
    override fun convert(response: Response?): LabelGraphKeyResponseData? {
        val start = System.currentTimeMillis()
        var result: LabelGraphKeyResponseData? = null
        // A null response or body yields null; otherwise the body is read whole as a string, which
        // consumes it, so it cannot be read a second time.
        response?.body?.let {
            val curJson = it.string()
            result = JsonUtil.fromJson(curJson, LabelGraphKeyResponseData::class.java)
        }
        val logStr = "parse time :${System.currentTimeMillis() - start}"
        GLog.d(TAG, logStr)
        return result
    }

    companion object {
        private const val TAG = "LabelGraphKeyResponseConvert"
    }
}
