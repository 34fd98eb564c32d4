/*
 * Runnable that picks one of four jobs by taskId: deleting a file, deleting shared preferences,
 * initialising the cloud log, or starting navigation to an address. Every job uses the same text
 * and context.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.allawn.cryptography.util.FileUtil
import com.heytap.cloudkit.libcommon.log.CloudNearLog
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.control.NavigationControl

/**
 * Runnable dispatching storage cleanup, log init and navigation tasks by id
 */
class StorageAndNavigationTask(
    private val text: String?,
    private val context: Context,
    private val taskId: Int
) : Runnable {

    /**
     * Takes the context first and forwards both arguments to the primary constructor in swapped
     * order.
     */
    constructor(context: Context, text: String?, taskId: Int) : this(text, context, taskId)

    override fun run() {
        when (taskId) {
            // A null text skips the delete, and the file is removed only if it exists.
            0 -> {
                text?.let {
                    FileUtil.getFile(FileUtil.concat(it), context)
                        .takeIf { f -> f.exists() }
                        ?.delete()
                }
            }
            1 -> {
                text?.let {
                    FileUtil.deleteSharedPreferences(context, it)
                }
            }
            2 -> {
                // Unlike ids 0 and 1, this runs even when text is null.
                CloudNearLog.getInstance().init(context, text, PrivacyPolicyLinkHandler(context, 0))
            }
            else -> {
                // Any id other than 0, 1 or 2, for example 5, lands here, and text becomes the
                // address.
                val addressInfo = AddressInfo().apply { address = text }
                NavigationControl.roamNaviAddress(context, addressInfo, PrivacyPolicyLinkHandler(context, 9))
            }
        }
    }
}
