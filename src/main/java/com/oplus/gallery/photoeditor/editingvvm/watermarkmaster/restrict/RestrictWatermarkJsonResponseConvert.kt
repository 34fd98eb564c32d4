/*
 * Turns an OkHttp response into restrict-watermark data by reading the body as a string and
 * parsing it as JSON, and logs how long the parse took.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import java.io.IOException
import okhttp3.Response

class RestrictWatermarkJsonResponseConvert : OkhttpResponseConvert<RestrictWatermarkResponseData>() {

    @Throws(IOException::class)
    override fun convert(response: Response?): RestrictWatermarkResponseData? {
        val currentTime = System.currentTimeMillis()
        // A null response or null body yields null; reading the body consumes it, so it can be
        // read only once.
        val responseData = response?.body?.string()?.let { content ->
            JsonUtil.fromJson(content, RestrictWatermarkResponseData::class.java)
        }
        GLog.d(TAG, 3) { "[convert] parse time: ${System.currentTimeMillis() - currentTime}" }
        return responseData
    }

    companion object {
        private const val TAG = "RestrictWatermarkJsonResponseConvert"
    }
}
