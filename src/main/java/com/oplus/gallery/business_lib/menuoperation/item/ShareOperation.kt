/*
 * Opens the router's share panel dialog as a menu operation. onCheckAndPrepare requires a weak
 * BaseActivity reference, a Bundle and an Intent from paramMap, checked in that order, and stops
 * at the first missing one with a failure result. It also picks up an optional selection callback.
 * onRun writes the intent and an optional track caller into that same bundle, starts the panel,
 * and forwards the panel's selection-update events to the callback.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import java.lang.ref.WeakReference

class ShareOperation(
    isCommandSet: Boolean,
    paramMap: Map<String, Any>,
    callback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(isCommandSet, paramMap, callback) {

    /**
     * Starts empty so onRun's get() yields null and the failure branch runs, instead of crashing,
     * when preparation did not store a reference.
     */
    private var activityRef = WeakReference<BaseActivity>(null)
    /**
     * Receives the Int payload of ACTION_UPDATE_SELECTION events from the share panel; null means
     * those events are dropped.
     */
    internal var selectionUpdatedCallback: ((Int) -> Unit)? = null

    private var bundle: Bundle? = null
    private var intent: Intent? = null

    companion object {
        const val TAG = "ShareOperation"
        /**
         * Event action name matched in the panel listener set up in onRun.
         */
        const val ACTION_UPDATE_SELECTION = "update_selection"
        const val ACTION_EXIT_SELECTION = "exit_selection"
    }

    override fun getMenuTypeForTrack() = "share"

    override fun getImageAndVideoCountForTrack(): Pair<String, String> = getDefaultTrackCountPair()

    override fun onCheckAndPrepare(): Boolean {
        // The safe cast only checks for WeakReference; the BaseActivity type argument is not
        // checked at runtime.
        val tempActivityRef = paramMap["activity"] as? WeakReference<BaseActivity>
        if (tempActivityRef == null) {
            GLog.e(TAG, "onCheckAndPrepare, activity = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context", "activity = null")
            )
            return false
        }
        activityRef = tempActivityRef

        val tempBundle = paramMap["bundle"] as? Bundle
        if (tempBundle == null) {
            GLog.e(TAG, "onCheckAndPrepare, support = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "support = null")
            )
            return false
        }
        bundle = tempBundle

        val tempIntent = paramMap["intent"] as? Intent
        if (tempIntent == null) {
            GLog.e(TAG, "onCheckAndPrepare, intent = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "intent = null")
            )
            return false
        }
        intent = tempIntent

        // Optional: a missing or non-function value leaves it null and preparation still succeeds.
        // Only the function type, not its Int parameter, is checked.
        selectionUpdatedCallback =
            paramMap["share_selection_updated_callback"] as? ((Int) -> Unit)

        return true
    }

    override fun onRun() {
        val trackCaller = paramMap["track_caller_entry"] as? TrackCallerEntry
        val currentActivityRef = activityRef.get()
        if (currentActivityRef != null) {
            // When showLimitToast returns true, onRun returns without calling setResult, so no
            // result is reported for this run.
            if (ShareHelper.showLimitToast(bundle)) {
                return
            }
            // Mutates the Bundle taken from paramMap in place; trackCaller may be null and is then
            // stored as null.
            bundle?.apply {
                putParcelable("intent", intent)
                putParcelable("track_caller_entry", trackCaller)
                // start() may return null, in which case no listener is attached but success is
                // still reported below.
                val panelDialog = Starter.DialogFragmentStarter<PanelDialog>(
                    fragmentManager = currentActivityRef.supportFragmentManager,
                    arguments = this,
                    postCard = PostCard("router://main/share_dialogfragment")
                ).start()
                // Forwards selection changes made in the share panel to the caller
                panelDialog?.setOnEventListener { action, data ->
                    if (action == ACTION_UPDATE_SELECTION) {
                        (data as? Int)?.let { selectionUpdatedCallback?.invoke(it) }
                    }
                }
            }
            // Success is reported as soon as the panel is requested, not when the user finishes
            // sharing.
            setResult()
        } else {
            GLog.e(TAG, "onRun, currentActivityRef.get() = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult(
                    "failed_param_no_context", "onRun, currentActivityRef.get() = null"
                )
            )
        }
    }

    override fun cancel() {
    }

    override fun getCustomParamForTrack(): Map<String, String>? = null

}
