// Stand-in for the customer feedback SDK's entry point. Its feedback pages are web pages of the
// maker's feedback server, which isn't here: opening feedback only logs, and uploads report
// failure.
package com.customer.feedback.sdk

import android.app.Activity
import android.content.Context
import android.util.Log

class FeedbackHelper private constructor(private val context: Context) {
    interface NetworkStatusListener {
        fun returnNetworkStatus(value: Boolean)
    }

    interface UploadListener {
        fun onUploaded(uploaded: Boolean)
    }

    interface DataCallBack {
        fun onResult(success: Boolean, data: String?, code: Int?)
    }

    interface CustomerLogCallback {
        fun startUploadCustomerLog()
    }

    interface RequestMadeListener {
        fun onRequestMade(context: Context?)
    }

    private var networkStatusListener: NetworkStatusListener? = null
    private var orientationType = 0

    fun setNetworkStatusListener(listener: NetworkStatusListener?) {
        networkStatusListener = listener
    }

    fun setCommonOrientationType(type: Int) {
        orientationType = type
    }

    /** There is no feedback server here: nothing opens. */
    fun openFeedback(activity: Activity?) {
        Log.i(TAG, "openFeedback: no feedback server, id=$id country=$dataSavedCountry")
    }

    companion object {
        private const val TAG = "FeedbackHelper"
        private var instance: FeedbackHelper? = null
        private var themeColor = 0
        private var dataSavedCountry = 0
        private var id: String? = null
        private var networkUserAgree = false
        private var requestMadeListener: RequestMadeListener? = null

        @JvmStatic
        fun getInstance(context: Context): FeedbackHelper? {
            return instance ?: FeedbackHelper(context.applicationContext ?: context).also { instance = it }
        }

        @JvmStatic
        fun setThemeColor(color: Int) {
            themeColor = color
        }

        @JvmStatic
        fun setDataSavedCountry(country: Int) {
            dataSavedCountry = country
        }

        @JvmStatic
        fun setId(value: String?) {
            id = value
        }

        @JvmStatic
        fun setNetworkUserAgree(agree: Boolean) {
            networkUserAgree = agree
        }

        @JvmStatic
        fun setRequestMadeListener(listener: RequestMadeListener?) {
            requestMadeListener = listener
        }

        /** Upload finished: reports the result. */
        @JvmStatic
        fun d(listener: UploadListener?, uploaded: Boolean) {
            listener?.onUploaded(uploaded)
        }

        /** Upload of the log finished: reports the result. */
        @JvmStatic
        fun a(listener: UploadListener?, uploaded: Boolean) {
            listener?.onUploaded(uploaded)
        }

        fun b(listener: UploadListener?, uploaded: Boolean) {
            listener?.onUploaded(uploaded)
        }

        /** The data request answered. */
        fun d(callBack: DataCallBack, success: Boolean, data: String?, code: Int?) {
            callBack.onResult(success, data, code)
        }

        /** The page asked for the customer log. */
        fun a(callback: CustomerLogCallback) {
            callback.startUploadCustomerLog()
        }

        /** The web page called back. */
        fun c(callback: com.customer.feedback.sdk.util.H5Callback, code: Int, data: String?, extra: String?) {
            callback.callback(code, data, extra)
        }
    }
}
