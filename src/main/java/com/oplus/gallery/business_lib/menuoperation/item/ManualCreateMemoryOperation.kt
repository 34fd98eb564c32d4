/*
 * Runs the manual "create memory" menu action: onCheckAndPrepare stores the fragment reference
 * from paramMap, and onRun opens a naming dialog through CreateMemoriesHelper. Confirming a name
 * opens the selection panel dialog, whose fragment result is routed into onSelectionFinished. That
 * method shows a loading dialog, runs createMemory off the UI thread, then shows a toast and
 * reports through setResult. setName, selectedPaths and currentFragmentRef carry state between
 * these steps, so onCheckAndPrepare must return true before onRun is called.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.helper.CreateMemoriesHelper
import com.oplus.gallery.business_lib.menuoperation.helper.EditDialogListener
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * 手动创建回忆操作
 */
class ManualCreateMemoryOperation(
    isRunSync: Boolean, paramMap: Map<String, Any?>, callback: ((String, Map<String, Any?>?) -> Unit)?,
) : MenuOperation(isRunSync, paramMap, callback) {

    companion object {
        const val TAG: String = "ManualCreateMemoryOperation"

        const val ACTION_ID = "action_id"
        /**
         * Request key that is put into the selection bundle and also used to register the result
         * listener, so both uses must stay identical.
         */
        const val KEY_MANUAL_CREATE_MEMORY = "manualCreateMemory.requestKey"
    }

    /**
     * Holds the text confirmed in the naming dialog and stays null until then; results report it
     * as "" when null.
     */
    @VisibleForTesting
    var setName: String? = null
    /**
     * Kept so onReceiveEvent can reach the naming dialog; it is null before onRun.
     */
    private var memoriesHelper: CreateMemoriesHelper? = null
    /**
     * Filled by addAll in onSelectionFinished and also read for the track counts.
     */
    private val selectedPaths = ArrayList<Path>()
    /**
     * Only assigned when onCheckAndPrepare succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentFragmentRef: WeakReference<Fragment>

    /**
     * The safe cast means a missing "fragment" entry and a value of the wrong type both end in the
     * same error result.
     */
    override fun onCheckAndPrepare(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val fragmentRef = paramMap["fragment"] as? WeakReference<Fragment>
        if (fragmentRef == null) {
            GLog.d(TAG, "onCheckAndPrepare, fragment = null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
            return false
        }

        this.currentFragmentRef = fragmentRef
        return true
    }

    override fun onRun() {
        // The reference can be cleared, or the fragment can be detached with a null activity;
        // either case ends the operation with an error result.
        val activity = currentFragmentRef.get()?.activity ?: run {
            GLog.e(TAG, "onRun currentFragmentRef.get() = null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
            return
        }

        val memoriesHelper = CreateMemoriesHelper(activity, object : EditDialogListener {
            // Stores the confirmed name first, so later results and track data can read it, then
            // opens photo selection.
            override fun editSuccess(text: String) {
                this@ManualCreateMemoryOperation.setName = text
                val fragmentManager = activity.supportFragmentManager
                val starter = SelectInputData(
                    0, true, false, 3, 20, 500,
                    R.string.base_toast_memories_photos_insufficient,
                    R.string.base_toast_memories_photos_exceeded,
                    fromWhere = "from_manual_create_memory", filterLocalFile = false
                ).createBundle().apply {
                    putString("request_key", KEY_MANUAL_CREATE_MEMORY)
                }
                val postCard = PostCard("router://main/selection_panel_dialog")
                val dialog: PanelDialog? = Starter.DialogFragmentStarter<PanelDialog>(
                    fragmentManager, starter, postCard
                ).start()
                // When start() returns null, no listener is registered and onSelectionFinished is
                // never called for this run.
                dialog?.setFragmentResultListenerSafety(KEY_MANUAL_CREATE_MEMORY) { _, result ->
                    onSelectionFinished(result)
                }
            }

            // Cancelling the name dialog calls no setResult.
            override fun editCancel() {
            }
        })
        memoriesHelper.show()
        this.memoriesHelper = memoriesHelper
    }

    /**
     * The checks run in order: a null bundle is a failure, any result_code other than RESULT_OK is
     * a cancel, and an empty or missing path array is a no-data error.
     */
    fun onSelectionFinished(result: Bundle?) {
        if (result == null) {
            setResult("result_failed", trackResult = TrackResult("cancel", "no data"))
            return
        } else if (result.getInt("result_code") != Activity.RESULT_OK) {
            GLog.w(TAG, "onSelectionFinished: cancel select items.")
            setResult("result_cancel", trackResult = TrackResult("cancel", "cancel"))
            return
        }

        val paths = result.getStringArray("result_data_list")
        if (paths.isNullOrEmpty()) {
            GLog.e(TAG, "onSelectionFinished, paths = null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "onSelectionFinished, paths = null")
            )
            return
        }

        // Appends rather than replaces, so a second call would add to the paths already stored.
        selectedPaths.addAll(paths.map { Path.fromString(it) })

        // The activity is read again because it may have gone away while the user was selecting.
        val activity = currentFragmentRef.get()?.activity
        if (activity == null) {
            GLog.w(TAG, "onSelectionFinished: activity is null")
            setResult(
                "result_error_no_data", trackResult = TrackResult(
                "failed_param_no_context", "onSelectionFinished, activity = null")
            )
            return
        }

        // Runs in the activity's lifecycleScope, so the job is cancelled if that lifecycle is
        // destroyed. The loading dialog is shown on the UI dispatcher while createMemory runs on
        // the CPU dispatcher.
        activity.lifecycleScope.launch(Dispatchers.UI + loggingExceptionHandler) {
            val dialog = BottomMenuHelper.generateLoadingDialog(
                activity, R.string.base_album_memories_creating
            )
            dialog.showDialog()
            val resultEntry = withContext(Dispatchers.CPU) { createMemory(selectedPaths, activity) }
            dialog.dismissDialog()

            handleOnCompleted(resultEntry.count, resultEntry.filterCount, resultEntry.costTime)

            // A count of 0, including the under-threshold case, is reported as a failure with the
            // captured exception message.
            if (resultEntry.count == 0) {
                val trackResult = TrackResult("failed_unknown", resultEntry.exceptionMessage)
                setResult("result_failed", hashMapOf(
                        "album_name" to (setName ?: ""),
                        "create_memory_image_count" to resultEntry.count
                    ), trackResult
                )
            } else {
                setResult(resultMap = hashMapOf("album_name" to (setName ?: ""), "create_memory_image_count" to resultEntry.count))
            }
        }
    }

    /**
     * Picks a toast from count and filterCount. For example, count 25 with filterCount 3 shows the
     * filtered tip for 3, count 0 with filterCount 0 shows the generic failure, and count 0 with
     * filterCount 5 shows the memories filtered tip.
     */
    private fun handleOnCompleted(count: Int, filterCount: Int, costTime: Long) {
        val targetActivity = currentFragmentRef.get()?.activity ?: return
        if (count > 0) {
            if (filterCount != 0) {
                ToastUtil.showShortToast(targetActivity.resources.getQuantityString(
                    R.plurals.base_append_image_filter_failed_tip, filterCount, filterCount)
                )
            }
        } else if (filterCount == 0) {
            ToastUtil.showShortToast(R.string.base_album_memories_create_fail)
        } else {
            ToastUtil.showShortToast(targetActivity.resources.getQuantityString(
                R.plurals.base_memories_image_filter_failed_tip, filterCount, filterCount)
            )
        }
    }

    /**
     * Called on the CPU dispatcher; it catches Exception itself, so the caller always gets a
     * ResultEntry back.
     */
    @VisibleForTesting
    fun createMemory(paths: List<Path>, context: Context): ResultEntry {
        System.currentTimeMillis()
        var filterCount = 0
        var count = 0
        val finalPaths = ArrayList<Path>()
        var exceptionMessage: String? = null
        try {
            WakeLockUtil.acquireWakeLock(context, TAG)
            paths.forEach {
                // Only paths whose checkTemporaryFileType result is 0 are kept.
                if (CShotDataHelper.checkTemporaryFileType(it) == 0) {
                    finalPaths.add(it)
                }
            }
            // Example: 24 paths with 6 rejected gives filterCount 6 and 18 kept items, so the
            // early return below reports count 0.
            filterCount = paths.size - finalPaths.size
            // With fewer than 20 kept items no memory is created. The early return reports count 0
            // and the computed filterCount.
            if (finalPaths.size >= 20) {
                val itemsDateRange = MemoriesScannerHelper.getDateRangeOfPathList(finalPaths)
                count = MemoriesHelper.manualCreateMemories(context, finalPaths, setName, itemsDateRange)
            } else {
                return ResultEntry(filterCount = filterCount, exceptionMessage = "size less than memories photo min")
            }
        } catch (e: Exception) {
            GLog.e(TAG, "onRun, exception:$e")
            // After an exception, count stays 0 and filterCount keeps whatever value was already
            // computed.
            exceptionMessage = e.message
        } finally {
            // Also runs for the early return above, so the wake lock is released on every path.
            WakeLockUtil.releaseWakeLock()
        }
        System.currentTimeMillis()
        // Positional order is filterCount, count, costTime, exceptionMessage.
        return ResultEntry(filterCount, count, 0L, exceptionMessage)
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getImageAndVideoCount(selectedPaths)
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        return hashMapOf("target_album_set_name" to setName)
    }

    override fun cancel() {
    }

    override fun getMenuTypeForTrack(): String {
        return "manual_create_memory"
    }

    /**
     * Only flag 1 is forwarded, and the call is skipped while memoriesHelper is null.
     */
    override fun onReceiveEvent(eventFlag: Int) {
        when (eventFlag) {
            1 -> memoriesHelper?.updateDialogIfNeed()
            else -> return
        }
    }

    /**
     * A count of 0 is read by the caller as failure; filterCount feeds the toast choice.
     */
    data class ResultEntry(
        var filterCount: Int = 0,
        var count: Int = 0,
        var costTime: Long = 0,
        var exceptionMessage: String? = null
    )
}
