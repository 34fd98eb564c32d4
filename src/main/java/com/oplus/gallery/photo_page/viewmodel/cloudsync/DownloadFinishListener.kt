/*
 * Delivers a download result to the wrapped FinishListener on the main looper thread. If the call
 * is already on the main looper, it forwards the result directly; otherwise it launches the call
 * in AppScope on the UI dispatcher.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import android.os.Looper
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DownloadFinishListener(finishListener: FinishListener) : FinishListener {

    private val finishListener = finishListener

    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishListener.onFinished(success, errCode, errMsg)
        } else {
            // The launched call runs later, so onFinished returns before the wrapped listener sees
            // the result.
            AppScope.launch(Dispatchers.UI) {
                finishListener.onFinished(success, errCode, errMsg)
            }
        }
    }
}
