/*
 * Runs a bitmap through the platform content-suggestions service to find an action intent, and
 * blocks the caller for at most a fixed timeout. doDetect wraps detectAction: it starts a timer
 * coroutine and an IO coroutine that calls detectAction, and the first callback to arrive wins
 * through an atomic flag and cancels the timer. detectAction sends a setup interaction, hands over
 * the bitmap, then chains a selections request into a classifications request, passing one shared
 * extras bundle to both. parserClassifications turns the classification extras into
 * GooglePassScanInfo entries, one for each action that carries a pending intent.
 */
package com.oplus.gallery.framework.abilities.scan2.googlepassscan

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.googlepassscan.GooglePassScanInfo
import com.oplus.wrapper.app.contentsuggestions.ClassificationsRequest
import com.oplus.wrapper.app.contentsuggestions.ContentClassification
import com.oplus.wrapper.app.contentsuggestions.ContentSelection
import com.oplus.wrapper.app.contentsuggestions.ContentSuggestionsManager
import com.oplus.wrapper.app.contentsuggestions.SelectionsRequest
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object ContentSuggestionsHelper {
    private const val TAG = "ContentSuggestionsHelper"
    private const val BUNDLE_TYPED_VERSION = 3
    private const val SUGGEST_VERSION = 6
    private const val INTERACTION_FOCUS_RECT_EXPAND_PX = 0
    private const val NOTIFY_INTER_ACTION_VERSION = 4
    private const val SELECTION_CONTENT_SUCCESS = 0
    private const val CLASSIFY_CONTENT_SUCCESS = 0
    /**
     * Upper bound, in milliseconds, that doDetect waits for a callback before it gives up.
     */
    private const val DETECT_TIME_OUT = 500L
    /**
     * Callbacks from every detection share this one thread, so the selection and classification
     * callbacks of concurrent detections run one at a time.
     */
    private val callbackExecutor = Executors.newSingleThreadExecutor()
    //<editor-fold desc="interaction session">
    private const val SETUP = "SETUP"
    private const val INTERACTION_VERSION_CODE = 1
    private const val INTERACTION_SCREEN_SESSION_ID = 0L // long
    private const val INTERACTION_TYPE_VALUE = 5
    //</editor-fold>

    @JvmStatic
    fun doDetect(context: Context, bitmap: Bitmap): GooglePassScanInfo {
        // Written from the callback thread and read after the join; isDone ensures that only the
        // first callback writes it.
        var result: GooglePassScanInfo? = null
        // Set by the first callback, so a later callback cannot overwrite a result that was
        // already recorded.
        val isDone = AtomicBoolean(false)
        val start = System.currentTimeMillis()
        GLog.d(TAG, 3) { "[doDetect] start" }
        // runBlocking holds the calling thread until both child coroutines end, but detectAction
        // only submits requests, so in practice the wait is bounded by waitingJob.
        runBlocking {
            // Completes after the timeout, or earlier when a detection result arrives
            val waitingJob = launch(Dispatchers.IO) {
                delay(DETECT_TIME_OUT)
                GLog.d(TAG, 3) { "[doDetect] timeout" }
            }
            async (Dispatchers.IO){
                detectAction(context, bitmap) {
                    // getAndSet returns the previous value, so true here means an earlier callback
                    // already produced the result.
                    val andSet = isDone.getAndSet(true)
                    GLog.d(TAG, 3) {
                        "[doDetect] async on detectResult:$it,isActive:$isActive, alreadyDone=$andSet"
                    }
                    if (!andSet) {
                        // A failed detection (null) becomes an empty GooglePassScanInfo(), so a
                        // finished but empty scan stays distinct from the timeout value returned
                        // below.
                        result = it ?: GooglePassScanInfo()
                    }
                    // Ends the wait early; if the timer has already finished, cancelling it has no
                    // effect.
                    waitingJob.cancel()
                }
            }
            // For example, a callback at 120 ms makes this return at about 120 ms, while no
            // callback makes it return after 500 ms.
            waitingJob.join()
            GLog.d(TAG, 3) { "[doDetect] done, cost time:${System.currentTimeMillis() - start}ms" }
        }
        // If no callback arrived within the timeout, the (null, true) form is returned, and a
        // callback that arrives after this point is never seen by the caller.
        return result ?: GooglePassScanInfo(null, true)
    }

    /**
     * Returns as soon as the requests are submitted, and detectResult runs later on
     * callbackExecutor. Each branch below calls it once, with the first parsed info or with null
     * on a non-zero code or a null list; if the service never calls back, it is not called at all.
     */
    fun detectAction(context: Context, bitmap: Bitmap, detectResult: (GooglePassScanInfo?) -> Unit) {
        val startDetectTime = System.currentTimeMillis()
        GLog.d(TAG, 3) { "[detectAction] startDetectTime:$startDetectTime" }
        // toInt keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // The same id ties together the image, the selections request and the extras.
        val taskId = startDetectTime.toInt()
        val contentSuggestionsManager = ContentSuggestionsManager(context)
        // The order matters: setup first, then the image for taskId, then the selections request
        // that refers to that same taskId.
        contentSuggestionsManager.notifyInteraction(SETUP, buildNotifyInteractionParams())
        contentSuggestionsManager.provideContextImage(taskId, buildProvideContextImageParams(bitmap))
        // The same bundle is passed to the classification request later, so both requests carry
        // identical context.
        val suggestBundle = getSuggestBundle(context, taskId)
        contentSuggestionsManager.suggestContentSelections(
            SelectionsRequest.Builder(taskId)
                .setExtras(suggestBundle)
                .build(),
            callbackExecutor,
            object : ContentSuggestionsManager.SelectionsCallback {
                override fun onContentSelectionsAvailable(
                    selectionsCode: Int,
                    contentSelections: List<ContentSelection>?
                ) {
                    // Classification is requested only when the service reports code 0 with a
                    // non-null list; anything else ends the detection with null.
                    if (selectionsCode == SELECTION_CONTENT_SUCCESS && contentSelections != null) {
                        val classificationsRequest = ClassificationsRequest.Builder(contentSelections)
                            .setExtras(suggestBundle)
                            .build()
                        contentSuggestionsManager.classifyContentSelections(
                            classificationsRequest,
                            callbackExecutor,
                            object : ContentSuggestionsManager.ClassificationsCallback {
                                override fun onContentClassificationsAvailable(
                                    classifyCode: Int,
                                    contentClassifications: List<ContentClassification>?
                                ) {
                                    if (classifyCode == CLASSIFY_CONTENT_SUCCESS && contentClassifications != null) {
                                        val classifications = parserClassifications(contentClassifications)
                                        // Takes the first action found across all classifications,
                                        // in the order the service returned them; an empty list
                                        // yields null.
                                        val first = if (classifications.isNotEmpty()) {
                                            classifications.first()
                                        } else null
                                        val endDetectTime = System.currentTimeMillis()
                                        GLog.d(TAG, 3) {
                                            "[detectAction] success:pendingIntent:${first?.pendingIntent}" +
                                                    ",endDetectTime:$endDetectTime" +
                                                    ",cost time:${endDetectTime - startDetectTime}"
                                        }
                                        detectResult(first)
                                    } else {
                                        val endDetectTime = System.currentTimeMillis()
                                        GLog.d(TAG, 3) {
                                            "[detectAction] fail:classifyCode:$classifyCode" +
                                                    ",endDetectTime:$endDetectTime" +
                                                    ",cost time:${endDetectTime - startDetectTime}"
                                        }
                                        detectResult(null)
                                    }
                                }
                            }
                        )
                    } else {
                        val endDetectTime = System.currentTimeMillis()
                        GLog.d(TAG, 3) {
                            "[detectAction] fail:selectionsCode:$selectionsCode" +
                                    ",endDetectTime:$endDetectTime" +
                                    ",cost time:${endDetectTime - startDetectTime}"
                        }
                        detectResult(null)
                    }
                }
            }
        )

    }

    private fun buildProvideContextImageParams(bitmap: Bitmap): Bundle {
        val bundle = Bundle()
        bundle.putParcelable(ContentSuggestionsManager.EXTRA_BITMAP, bitmap)
        return bundle
    }


    private fun buildNotifyInteractionParams(): Bundle {
        // Bundle carrying only the interaction version number.
        return VisionLogHelper.createIntBundle("Version", NOTIFY_INTER_ACTION_VERSION)
    }

    //<editor-fold desc="params">
    private fun getActivityName(): String {
        // Uses the first activity in the lifecycle list and returns "" if the list is empty or its
        // reference has been cleared.
        val activities = ActivityLifecycle.getActivityList()
        return if (activities.isNotEmpty()) {
            val activity = activities[0].get()
            val className = activity?.componentName?.className
            val name = className ?: ""
            name
        } else {
            ""
        }
    }

    /**
     * Fixed InteractionContext values: no focus rect, previous contents or events, and a primary
     * task with no expansion.
     */
    private fun getInteractionBundle(): Bundle {
        // For InteractionContext
        return Bundle().apply {
            //previousContents
            putBundle("previousContents", null)
            //requestDebugInfo
            putBoolean("requestDebugInfo", false)
            //interactionType
            putBundle(
                "interactionType", Bundle().apply {
                    putInt("value", INTERACTION_TYPE_VALUE)
                }
            )
            putBoolean("disallowCopyPaste", false)
            putBoolean("expandFocusRect", false)
            putBoolean("isRtlContent", false)
            putInt("versionCode", INTERACTION_VERSION_CODE)
            putLong("screenSessionId", INTERACTION_SCREEN_SESSION_ID)
            putBoolean("requestStats", false)
            putBundle("interactionEvents", null)
            putBundle("focusRect", null)
            putBoolean("isPrimaryTask", true)
            putInt("focusRectExpandPx", INTERACTION_FOCUS_RECT_EXPAND_PX)
        }
    }

    private fun getSuggestBundle(context: Context, taskId: Int): Bundle {
        val suggestBundle = VisionLogHelper.createIntBundle("Version", SUGGEST_VERSION)
        suggestBundle.putBundle("InteractionContext", getInteractionBundle())
        suggestBundle.putString("PackageName", context.packageName) //package name
        val activityName = getActivityName()
        GLog.d(TAG, 3) { "[getSuggestBundle] name:$activityName" }
        // ActivityName is added only when known, formatted as "package/className".
        if (activityName.isNotEmpty()) {
            suggestBundle.putString("ActivityName", context.packageName + "/" + activityName) //activity's name
        }
        suggestBundle.putInt("BundleTypedVersion", BUNDLE_TYPED_VERSION)
        suggestBundle.putBoolean("IsManagedProfile", false)
        // Must match the taskId used for provideContextImage and the SelectionsRequest.
        suggestBundle.putInt("TaskId", taskId)
        return suggestBundle
    }
    //</editor-fold>

    fun parserClassifications(contentClassifications: List<ContentClassification>): List<GooglePassScanInfo> {
        // Despite its name, this list holds GooglePassScanInfo entries in action order.
        val pendingIntents = ArrayList<GooglePassScanInfo>()
        for (classification in contentClassifications) {
            val contentClassificationExtras = classification.getExtras()

            if (contentClassificationExtras != null) {
                val parcelableArrayList =
                    contentClassificationExtras.getParcelableArrayList<Notification.Action>("Actions")
                // Classifications with no extras or no "Actions" list are skipped without error.
                if (parcelableArrayList != null) {
                    for (action in parcelableArrayList) {
                        val pendingIntent = action.actionIntent
                        GLog.d(TAG, 3) {
                            "[parserClassifications] actionIntent:${pendingIntent}"
                        }

                        // Actions without a pending intent are dropped; for example, two
                        // classifications with 3 and 1 actions, one of them lacking an intent,
                        // yield 3 entries.
                        if (pendingIntent != null) {
                            pendingIntents.add(GooglePassScanInfo(pendingIntent = pendingIntent))
                        }
                    }
                }
            }
        }
        return pendingIntents
    }
}
