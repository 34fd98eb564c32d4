/*
 * Opens a multi-select selection panel for adding files to a shared album, with limits taken from
 * paramMap. onCheckAndPrepare requires a weak FragmentActivity reference and copies the optional
 * count and size limits, each staying 0 when its key is absent. onRun creates new selection data,
 * builds the panel arguments from SelectInputData plus a request key, and starts the panel through
 * the router. Success is reported only when a fragment result arrives under that key. A missing
 * reference or a collected activity ends with "result_error_no_data".
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.fragment.app.FragmentActivity
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import java.lang.ref.WeakReference

class SharedAlbumSelectFileOperation(
    isCommandSet: Boolean,
    paramMap: Map<String, Any>,
    callback: ((String, Map<String, Any>) -> Unit)? = null,
    resultCallback: ((Any?) -> Unit)? = null
) : MenuOperation(isCommandSet, paramMap, callback, resultCallback) {
    private var fragmentActivityRef: WeakReference<FragmentActivity?> = WeakReference(null)
    /**
     * These limits default to 0 when paramMap lacks the key and are passed to SelectInputData
     * unchanged.
     */
    private var maxCountLimit = 0
    private var singleImageMaxSizeLimit = 0L
    private var singleVideoMaxSizeLimit = 0L
    private var maxSizeLimit = 0L
    private var countLimitHintMaximum: Int = 0

    override fun onCheckAndPrepare(): Boolean {
        val activityRef =
            paramMap["activity_ref"] as? WeakReference<FragmentActivity?>
        if (activityRef == null) {
            GLog.e(TAG, "onCheckAndPrepare, fragmentRef = null")
            setResult("result_error_no_data", null, null, true)
            return false
        }
        fragmentActivityRef = activityRef
        if (paramMap.containsKey("max-count-limit")) {
            // A present key is cast with as, so a wrong type throws ClassCastException that is not
            // caught here. For example, 100 given as an Int under "max-size-limit" fails the Long
            // cast.
            maxCountLimit = paramMap["max-count-limit"] as Int
        }
        if (paramMap.containsKey("max-size-limit")) {
            maxSizeLimit = paramMap["max-size-limit"] as Long
        }
        if (paramMap.containsKey("single-image-max-size-limit")) {
            singleImageMaxSizeLimit =
                paramMap["single-image-max-size-limit"] as Long
        }
        if (paramMap.containsKey("single-video-max-size-limit")) {
            singleVideoMaxSizeLimit =
                paramMap["single-video-max-size-limit"] as Long
        }
        if (paramMap.containsKey("count_limit_hint_maximum")) {
            countLimitHintMaximum = paramMap["count_limit_hint_maximum"] as Int
        }
        return true
    }

    override fun onRun() {
        val activity = fragmentActivityRef.get()
        if (activity != null) {
            // A fresh selection set whose id goes into the panel arguments, so the panel and
            // PathSelectionManager refer to the same selection.
            val selectionData = PathSelectionManager.INSTANCE.createSelectionData()
            val dialog = Starter.DialogFragmentStarter<PanelDialog>(
                fragmentManager = activity.supportFragmentManager,
                arguments = SelectInputData(
                    selectMulti = true,
                    countAtMost = maxCountLimit,
                    maxSizeLimit = maxSizeLimit,
                    imageMaxSizeLimit = singleImageMaxSizeLimit,
                    videoMaxSizeLimit = singleVideoMaxSizeLimit,
                    selectionDataId = selectionData.selectionDataId,
                    fromWhere = "from_shared_album"
                ).createBundle().apply {
                    // The panel posts its fragment result under this key, which is what the
                    // listener below waits on.
                    putString("request_key", SELECT_FILE_REQUEST_KEY)
                },
                postCard = PostCard("router://main/selection_panel_dialog")
            ).start()
            // The operation result is reported once the selection panel returns its result
            dialog?.setFragmentResultListenerSafety(SELECT_FILE_REQUEST_KEY) { _, _ ->
                setResult()
            }
        } else {
            // The activity was collected between preparation and run.
            setResult("result_error_no_data", null, null, true)
        }
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String>? = null

    override fun cancel() {}

    /**
     * An empty menu type and null count and custom params below give this operation no tracking
     * data of its own.
     */
    override fun getMenuTypeForTrack(): String = ""

    override fun getCustomParamForTrack(): Map<String, String>? = null

    companion object {
        private const val TAG = "SharedAlbumAddFileOperation"
        private const val SELECT_FILE_REQUEST_KEY = "sharedAlbumSelectFileOperation.requestKey"
    }

}
