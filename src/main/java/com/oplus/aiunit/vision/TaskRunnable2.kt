/*
 * Runnable holding four untyped arguments plus an index, which runs one of four actions chosen by
 * taskType. Type 0 runs a cloud query on a scheduler. Type 1 notifies a photo slot's
 * rendering-status listeners. Type 2 pushes download progress into the download state. Any other
 * type checks whether the address-to-car feature is available. The secondary constructors fill the
 * same fields for types 3 and 1, while types 0 and 2 come only from the primary constructor. Each
 * branch casts the fields back to the types it needs, so the arguments must match the chosen
 * taskType.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.view.View
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.pay.opensdk.download.DownloadState
import com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
import com.oplus.travelengine.control.FeatureControl
import kotlin.jvm.internal.Ref

// taskType selects which of the captured actions run() performs
internal class TaskRunnable2(private val receiver: Any, private val payload: Any?, private val extraArg: Any?, private val index: Int, private val callbackArg: Any?, private val taskType: Int) : Runnable {
    /**
     * Maps context to receiver, inputStr to payload, feature to extraArg and archView to
     * callbackArg, then selects type 3, which is handled by the else branch.
     */
    constructor(context: Context, feature: AddressLinkFeature, inputStr: String, index: Int, archView: View) : this(context, inputStr, feature, index, archView, 3)

    /**
     * Maps slot to receiver, oldRenderingStatus to extraArg and the new-status reference to
     * callbackArg, then selects type 1.
     */
    constructor(slot: PhotoSlot, index: Int, payload: Any?, oldRenderingStatus: PhotoSlot.RenderingStatus, newRenderingStatus: Ref.ObjectRef<*>) : this(slot, payload, oldRenderingStatus, index, newRenderingStatus, 1)

    override fun run() {
        when (taskType) {
            // Type 0 expects the scheduler as receiver, a String payload, the cloud data type as
            // extraArg and the query callback as callbackArg.
            0 -> CloudIOScheduler.runQuery(receiver as CloudIOScheduler, payload as String, extraArg as CloudDataType, index, callbackArg as ICloudQueryIOCallback)
            1 -> {
                val slot = receiver as PhotoSlot
                // The reference is read when the task runs, not when it is built, so a status
                // stored into it after construction is the one delivered.
                val newRenderingStatus = (callbackArg as Ref.ObjectRef<*>).element as PhotoSlot.RenderingStatus
                // The loop runs over a copied set, so listeners added or removed during
                // notification don't change this pass.
                for (listener in slot.renderingStatusListeners.toSet<PhotoSlot.RenderingStatusListener>()) {
                    // Every listener gets the same index, payload, old status and new status.
                    listener.onRenderingStatusChanged(index, payload, extraArg as PhotoSlot.RenderingStatus, newRenderingStatus)
                }
            }
            2 -> {
                val downloadHolder = receiver as DownloadHolder
                val d = payload as String
                val e = extraArg as String
                val f = callbackArg as Activity
                // The percent text is payload and extraArg joined by a slash, so "3" and "10" give
                // "3/10".
                DownloadState.progressInfo.setPercent(d + "/" + e)
                // In this branch the index field carries the progress value.
                DownloadState.progressInfo.setProgress(index)
                val b1 = downloadHolder.downloadState
                b1.leftTime = 4
                // callbackArg must be an Activity here; it is passed with the holder's download
                // state when that state is announced.
                DownloadState.notifyState(b1, f, "sucess", -1)
            }
            else -> {
                val context = receiver as Context
                val feature = extraArg as AddressLinkFeature
                val inputStr = payload as String
                val archView = callbackArg as View
                // The availability result goes to CarConnectCallback, which receives the feature,
                // the input text, the index and the view.
                FeatureControl.travelFeatureAvailable(context, "feature_address_to_car", CarConnectCallback(feature, context, inputStr, index, archView))
            }
        }
    }
}
