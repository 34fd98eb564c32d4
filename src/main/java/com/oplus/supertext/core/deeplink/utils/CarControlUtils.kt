/*
 * Hands an address string to a StorageAndNavigationTask run on a worker thread, and if building or
 * scheduling that task throws, logs the error and posts a CloudTaskRunnable to the UI thread
 * instead.
 */
package com.oplus.supertext.core.deeplink.utils

import android.content.Context
import com.oplus.aiunit.vision.CloudTaskRunnable
import com.oplus.aiunit.vision.StorageAndNavigationTask
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.ThreadUtils

object CarControlUtils {
    private const val TAG = "CarControlUtils"
    fun sendAddressToCar(context: Context, addressText: String) {
        LogUtils.d(TAG, "sendAddressToCar start")
        // onFailure sees only exceptions thrown synchronously by the task's constructor or by
        // runOnWorkThread itself.
        kotlin.runCatching {
            ThreadUtils.runOnWorkThread(
                    StorageAndNavigationTask(
                            context,
                            addressText,
                            3
                    )
            )
        }.onFailure {
            LogUtils.d(TAG, "sendAddressToCar error, ${it.message}")
            ThreadUtils.runOnUiThread(CloudTaskRunnable(context, 8))
        }
    }
}
