/*
 * Reads the whole OkHttp response body as text and parses it with JsonUtil into
 * WatermarkFontResponseData, logging how long this took. A null response or body returns null
 * without parsing.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import okhttp3.Response
import java.io.IOException

/**
 * 解析返回的json字符串
 */
class WatermarkFontJsonResponseConvert : OkhttpResponseConvert<WatermarkFontResponseData>() {

    @Throws(IOException::class)
    override fun convert(response: Response?): WatermarkFontResponseData? {
        val startTime = System.currentTimeMillis()
        // string() reads and consumes the body, so it cannot be read again afterwards.
        val jsonData = response?.body?.string()
        val resultData = if (jsonData == null) null else JsonUtil.fromJson(jsonData, WatermarkFontResponseData::class.java)
        GLog.d(TAG, 3) {
            "[convert] parse time: ${System.currentTimeMillis() - startTime}".toString()
        }
        return resultData
    }

    companion object {
        private const val TAG = "WatermarkFontJsonResponseConvert"
    }
}
