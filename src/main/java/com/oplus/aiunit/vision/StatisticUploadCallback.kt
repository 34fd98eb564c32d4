package com.oplus.aiunit.vision

import com.qualevel.statistic.uploader.StatisticUpLoadListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Reports the result of one statistics upload to its listener (which may be null): success for a
 * 2xx response, else failure with the HTTP code, or -1 when the request did not complete.
 */
class StatisticUploadCallback(
    private val uploader: StatisticUploader,
    private val listener: StatisticUpLoadListener?
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        listener?.upLoadFail(-1, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (it.isSuccessful) {
                listener?.upLoadSuccess()
            } else {
                listener?.upLoadFail(it.code, it.message)
            }
        }
    }
}
