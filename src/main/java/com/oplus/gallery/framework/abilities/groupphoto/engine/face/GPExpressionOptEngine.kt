/*
 * Runs a group-photo face pipeline on top of one best-face client. detect finds faces in a bitmap
 * for a given orientation, clustering groups the detected faces, and optimizeExpression does the
 * rest. It crops each base face together with its chosen best face from another image, sends the
 * pairs to takeBestFace, sorts the per-face error codes, pastes the results into the base bitmap
 * and reports through the callback. initBestFaceClient must run first: while the client is null,
 * detect and clustering return null and optimizeExpression returns without a callback. The shared
 * state is the client and bestFaceTask, whose creation and clearing are guarded by lock.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.oplus.aiuint.open.bestface.GroupPhotoBestFaceClient
import com.oplus.aiuint.open.bestface.GroupPhotoOrientation
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoBestFace
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFace
import com.oplus.aiunit.core.utils.AILog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.parseIntSafely
import com.oplus.gallery.framework.abilities.groupphoto.ExpressionResultCallback
import com.oplus.gallery.framework.abilities.groupphoto.GPCanceller
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoScope
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GP_TAKE_BEST_FACE_EXECUTOR
import com.oplus.gallery.framework.abilities.groupphoto.utils.GroupPhotoFaceUtils
import com.oplus.gallery.standard_lib.app.AppScope
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class GPExpressionOptEngine() : IGPExpressionOptEngine {
    companion object {
        private const val TAG = "GPExpressionOptEngine"
    }

    /**
     * Shared Deferred used only on the older-client path. It is set by launchBestFaceTask and
     * cleared by the caller that awaited it, or by release.
     */
    private var bestFaceTask: Deferred<List<GroupPhotoBestFace?>?>? = null

    /**
     * Held while bestFaceTask is created in launchBestFaceTask and while it is cleared in
     * optimizeExpression; the other reads of bestFaceTask do not take it.
     */
    private val lock = ReentrantLock()

    /**
     * Null until initBestFaceClient runs and again after release; every face operation goes
     * through this instance.
     */
    private var bestFaceClient: GroupPhotoBestFaceClient? = null

    /**
     * Returns early when a client already exists, so repeated calls keep the first client and its
     * context. AILog.init is launched on AppScope and is not awaited, so the logged cost covers
     * only client creation and the launch.
     */
    override fun initBestFaceClient(appContext: Context) {
        val startTime = System.currentTimeMillis()
        if (bestFaceClient != null) {
            return
        }

        bestFaceClient = GroupPhotoBestFaceClient(appContext)

        val tempScope = AppScope
        tempScope.launch {
            AILog.init(appContext, GProperty.DEBUG)
        }

        val costTime = System.currentTimeMillis() - startTime
        GLog.d(TAG, 3) {
            "<initBestFaceClient> cost time=$costTime, bestFaceClient=${bestFaceClient?.hashCode() ?: 0}"
        }
    }

    override suspend fun detect(
        bitmap: Bitmap,
        bitmapTag: String,
        groupId: String,
        bitmapRotation: Int
    ): PreHandleFaceInfo? {
        return try {
            val startTime = System.currentTimeMillis()
            // A null client makes let yield null, so detect returns the same null as on an error.
            bestFaceClient?.let { client ->
                // Normalize the rotation into [0, 360) before mapping it to an orientation
                val rotation = (bitmapRotation % 360).let { if (it < 0) it + 360 else it }
                // Worked cases: -90 % 360 is -90, plus 360 gives 270, which maps to RIGHT; 450
                // becomes 90, which maps to LEFT; 0 to 89 maps to UP.
                val orientation = when {
                    rotation < 90 -> GroupPhotoOrientation.UP
                    rotation < 180 -> GroupPhotoOrientation.LEFT
                    rotation < 270 -> GroupPhotoOrientation.DOWN
                    else -> GroupPhotoOrientation.RIGHT
                }
                // Only the detector's list is wrapped here; unlike clustering, no cost time is
                // stored with it.
                val detectResultList = PreHandleFaceInfo(
                    client.faceDetector(bitmap, bitmapTag, groupId, orientation)
                )

                GLog.d(TAG, 3) {
                    "<detect> cost time=${GLog.getTime(startTime)}, detect size=${detectResultList.resultList.size}"
                }

                detectResultList
            }
        } catch (error: Throwable) {
            GLog.w(TAG, 3) {
                "<detect> error:$error, check AIUnit log! return null"
            }
            null
        }
    }

    override suspend fun clustering(detectResultList: PreHandleFaceInfo): PreHandleFaceInfo? {
        return try {
            val clusterStartTime = System.currentTimeMillis()
            bestFaceClient?.let { client ->
                val clusterList = client.cluster(detectResultList.resultList, false)
                val costTime = GLog.getTime(clusterStartTime)
                val clusterResultList = PreHandleFaceInfo(clusterList, costTime)

                GLog.d(TAG, 3) {
                    "<clustering> cost time=$costTime result size=${clusterResultList.resultList.size}"
                }

                clusterResultList
            }
        } catch (error: Throwable) {
            GLog.w(TAG, 3) {
                "<clustering> error:$error, check AIUnit log! return null"
            }
            null
        }
    }

    /**
     * Failures are reported as onLoadFailed codes 0 to 3, chosen as shown below. A missing client
     * or a detected cancellation returns with no callback at all. Success calls
     * onExpressionOptFinished first and then either onCompleted or onLoadFailed(1).
     */
    override suspend fun optimizeExpression(
        baseBitmap: Bitmap,
        extraBitmaps: Map<String, Bitmap?>?,
        faceFeatures: PreHandleFaceInfo?,
        callback: ExpressionResultCallback,
        canceller: GPCanceller
    ) {
        // The label lets every early exit use return@optimizeExpressionTry, and runCatching routes
        // thrown errors to onFailure.
        runCatching optimizeExpressionTry@{
            val client = bestFaceClient ?: return@optimizeExpressionTry
            val startTime = System.currentTimeMillis()
            // A null list means the inputs as a whole were unusable (recycled base, or missing or
            // empty features); that case is reported as code 0.
            val bestTakeList = collectBestTakeList(baseBitmap, extraBitmaps, faceFeatures) ?: run {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> collectBestTakeList error return null!"
                }
                callback.onLoadFailed(0)
                return@optimizeExpressionTry
            }
            val cropCostTime = GLog.getTime(startTime)

            // Cancellation is checked between each costly stage, and a cancelled run ends without
            // informing the callback.
            if (canceller.isCancelled()) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> hasCanceled! before takeBestFace"
                }
                return@optimizeExpressionTry
            }

            // An empty list means every face was skipped while cropping, which is also reported as
            // code 0.
            if (bestTakeList.isEmpty()) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> collectBestTakeList is empty return null!"
                }
                callback.onLoadFailed(0)
                return@optimizeExpressionTry
            }

            val clientVersion = client.versionCode
            var takeBestFaceTotalTimeMs: Long = 0
            val taskStartTimeMs = System.currentTimeMillis()

            // Newer clients run a task per request, older ones share a single task
            val bestEyeResult = if (clientVersion >= 1004) {
                GLog.d(TAG, 3) {
                    "<optimizeExpression> launch new task of takeBestFace! clientVersion=$clientVersion"
                }

                // A fresh GroupPhotoScope is created per call and awaited at once, so this call
                // suspends until takeBestFace returns.
                GroupPhotoScope().async(Dispatchers.GP_TAKE_BEST_FACE_EXECUTOR) {
                    return@async client.takeBestFace(bestTakeList).also {
                        takeBestFaceTotalTimeMs = GLog.getTime(taskStartTimeMs)
                        GLog.d(TAG, 3) {
                            "<optimizeExpression> takeBestFace cost time=$takeBestFaceTotalTimeMs"
                        }
                    }
                }.await()
            } else {
                GLog.d(TAG, 3) {
                    "<optimizeExpression> launch a singleton task of takeBestFace! clientVersion=$clientVersion"
                }
                // Older clients go through the shared task; a call arriving while that task runs
                // awaits its result, and the task is cleared once it has been awaited.
                launchBestFaceTask(client, bestTakeList)
                // The task is captured locally so that the finally block clears only the task this
                // call awaited; a newer task stored in the meantime stays in place.
                val sharedTask = bestFaceTask
                try {
                    sharedTask?.await()
                } finally {
                    lock.withLock {
                        if (bestFaceTask === sharedTask) {
                            bestFaceTask = null
                        }
                    }
                }
            }

            // A null result from either path is reported as code 1.
            if (bestEyeResult == null) {
                GLog.w(TAG, 3) { "<optimizeExpression> collectBestTakeList is empty return null!" }
                callback.onLoadFailed(1)
                return@optimizeExpressionTry
            }

            if (canceller.isCancelled()) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> hasCanceled! after takeBestFace, before onLoadFailed."
                }
                return@optimizeExpressionTry
            }

            // Recomputed here so that fixedTime also covers the shared-task path, whose async
            // block never sets this variable.
            takeBestFaceTotalTimeMs = GLog.getTime(taskStartTimeMs)

            // faceFailedCount counts 3000505. resultFailedCount counts 3000400, 3000500, 3000509
            // and any other unknown nonzero code. Null entries count toward neither counter but
            // still count toward resultSize. The first entry in list order with an aborting code
            // ends the run. Example: [0, 3000505, null] gives 1, 0 and a size of 3, so pasting
            // goes ahead.
            var faceFailedCount = 0
            var resultFailedCount = 0
            val resultSize = bestEyeResult.size
            for (bestFace in bestEyeResult) {
                if (bestFace != null) {
                    when (bestFace.error) {
                        0 -> Unit
                        // These three codes, like any unlisted nonzero code, count as result
                        // failures and do not stop the loop.
                        3000400, 3000500, 3000509 -> {
                            resultFailedCount++
                        }
                        // Stops at once with code 3, without looking at the remaining entries.
                        3000502 -> {
                            callback.onLoadFailed(3)
                            GLog.w(TAG, 3) {
                                "<optimizeExpression> request time out! return network invalid!"
                            }
                            return@optimizeExpressionTry
                        }
                        3000505 -> {
                            faceFailedCount++
                        }
                        // Stops at once with code 2, without looking at the remaining entries.
                        3000600, 3000603 -> {
                            callback.onLoadFailed(2)
                            GLog.w(TAG, 3) {
                                "<optimizeExpression> error identify! return failed!"
                            }
                            return@optimizeExpressionTry
                        }
                        else -> {
                            resultFailedCount++
                        }
                    }
                }

                GLog.d(TAG, 3) {
                    "<optimizeExpression> errorCode=${bestFace?.error}"
                }
            }

            GLog.d(TAG, 3) {
                "<optimizeExpression> faceErrorCount=$faceFailedCount, resultErrorCount=$resultFailedCount, resultSize=$resultSize"
            }

            if (canceller.isCancelled()) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> hasCanceled! after takeBestFace, before pasteFace"
                }
                return@optimizeExpressionTry
            }

            // A run fails only when every entry fails the same way. [3000400, 7] gives
            // resultFailedCount 2 == size 2, so code 1; all entries at 3000505 give code 0; the
            // mix [3000400, 3000505] passes both checks and goes on to pasting.
            if (bestEyeResult.isEmpty() || resultFailedCount == resultSize) {
                callback.onLoadFailed(1)
                GLog.w(TAG, 3) {
                    "<optimizeExpression> bestEyeResult is empty! return failed!"
                }
                return@optimizeExpressionTry
            }

            if (faceFailedCount == resultSize) {
                callback.onLoadFailed(0)
                GLog.w(TAG, 3) {
                    "<optimizeExpression> bestEyeResult is empty! return failed!"
                }
                return@optimizeExpressionTry
            }

            // filterNotNull drops only null entries, so entries that carry an error code are
            // passed on as well.
            val pastedBitmap = GroupPhotoFaceUtils.pasteBestFace(
                baseBitmap = baseBitmap, bestFaceList = GenBestFaceResult(bestEyeResult.filterNotNull().toMutableList())
            )

            if (canceller.isCancelled()) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> hasCanceled! after pasteFace, before onComplete."
                }
                return@optimizeExpressionTry
            }

            // fixedTime is the total takeBestFace time, eyeDetectionTime is the cropping time, and
            // validClosedFaceNumber is the number of face pairs that were sent.
            callback.onExpressionOptFinished(
                GenBestFaceResult(
                    resultList = bestEyeResult.filterNotNull().toMutableList(),
                    fixedTime = takeBestFaceTotalTimeMs,
                    eyeDetectionTime = cropCostTime,
                    validClosedFaceNumber = bestTakeList.size
                ),
                false
            )

            // Getting the base bitmap itself back means nothing was pasted. That case is reported
            // as code 1, after onExpressionOptFinished has already been called.
            if (pastedBitmap == baseBitmap) {
                GLog.w(TAG, 3) {
                    "<optimizeExpression> bitmap after pasteFace has no changed! loadFailed will be callback."
                }
                callback.onLoadFailed(1)
            } else {
                callback.onCompleted(pastedBitmap)
            }
        }.onFailure {
            // Cancellation is rethrown so that coroutine cancellation keeps propagating; every
            // other failure is reported as code 1.
            if (it is CancellationException) throw it
            GLog.w(TAG, 3) {
                "<optimizeExpression> error:$it, check AIUnit log! return null"
            }
            callback.onLoadFailed(1)
        }
    }

    /**
     * Only stops the client. A running optimizeExpression then ends through its canceller checks
     * or through whatever the client returns.
     */
    override suspend fun cancelOptimizeExpression() {
        GLog.d(TAG, 5) {
            "<cancelOptimizeExpression> stop bestFaceClient"
        }
        bestFaceClient?.stop()
    }

    /**
     * After the client is stopped and dropped, a later initBestFaceClient passes its null check
     * and builds a new client.
     */
    override suspend fun release() {
        GLog.d(TAG, 3) {
            "<release>"
        }
        bestFaceClient?.stop()
        bestFaceClient = null
        bestFaceTask = null
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once a task exists, and the check
     * under the lock keeps two racing callers from each creating a Deferred. Once set, the task is
     * reused by calls arriving before it has been awaited and cleared, so those callers await the
     * result computed from the first caller's bestTakeList.
     */
    private fun launchBestFaceTask(
        client: GroupPhotoBestFaceClient, bestTakeList: List<GroupPhotoFace>
    ) {
        if (bestFaceTask != null) {
            return
        }

        lock.withLock {
            if (bestFaceTask == null) {
                val startTime = System.currentTimeMillis()
                // The Deferred starts running on GP_TAKE_BEST_FACE_EXECUTOR immediately; here it
                // is only stored, and awaiting is left to optimizeExpression.
                bestFaceTask = GroupPhotoScope().async(Dispatchers.GP_TAKE_BEST_FACE_EXECUTOR) {
                    client.takeBestFace(bestTakeList).also {
                        GLog.d(TAG, 3) {
                            "<optimizeExpression> getBestEyeResult cost time=${GLog.getTime(startTime)}"
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one GroupPhotoFace for each feature that has a best face available in an extra
     * bitmap. It returns null only for problems with the whole input; a problem with a single face
     * just skips that face, so the result can be an empty list.
     */
    private fun collectBestTakeList(
        baseBitmap: Bitmap, extraBitmaps: Map<String, Bitmap?>?, faceFeatures: PreHandleFaceInfo?
    ): MutableList<GroupPhotoFace>? {
        val startTime = System.currentTimeMillis()
        if (baseBitmap.isRecycled) {
            GLog.w(TAG, 3) {
                "<collectBestTakeList> baseBitmap is recycled! plz check it. return null"
            }
            return null
        }

        val featureList = faceFeatures?.resultList
        if (featureList == null) {
            GLog.w(TAG, 3) {
                "<collectBestTakeList> faceFeatureList is null! plz check it. return null"
            }
            return null
        }

        // Rejects an empty feature list, so a null return always means at least one of these input
        // checks failed.
        if (featureList.size < 1) {
            GLog.w(TAG, 3) {
                "<collectBestTakeList> faceFeatureList is empty! plz check it. return null"
            }
            return null
        }

        val bestTakeList = mutableListOf<GroupPhotoFace>()

        featureList.forEach {
            // A failed crop of the base face skips only that face.
            val baseCroppedBitmap = BitmapUtils.cropBitmap(baseBitmap, it.faceRect)
            if (baseCroppedBitmap == null) {
                GLog.e(TAG, 3) {
                    "<collectBestTakeList> cropBitmap error! plz check params"
                }
                return@forEach
            }

            val currentBestFeature = it.bestFaceFeature
            if (currentBestFeature == null) {
                GLog.d(TAG, 3) {
                    "<collectBestTakeList> no best face, skip this face!"
                }
                return@forEach
            }

            // The extra bitmap is looked up by the best feature's imageTag, so the best face
            // always comes from the image it was detected in.
            val extenderBitmap = extraBitmaps?.get(currentBestFeature.imageTag)
            if (extenderBitmap == null) {
                GLog.w(TAG, 3) {
                    "<collectBestTakeList> extender bitmap[${it.imageTag}] is not exit! return null"
                }
                return@forEach
            }
            if (extenderBitmap.isRecycled) {
                GLog.w(TAG, 3) {
                    "<collectBestTakeList> current bitmap[${it.imageTag}] is recycled! return null"
                }
                return@forEach
            }
            // Unlike the base crop, a null result here does not skip the face; it is passed to
            // GroupPhotoFace as it is.
            val bestFaceBitmap = BitmapUtils.cropBitmap(extenderBitmap, currentBestFeature.faceRect)
            // The best feature's imageTag is parsed to an Int, with 0 given as the default.
            val openFaceImgTag = currentBestFeature.imageTag.parseIntSafely(0).also { imgTag ->
                GLog.d(TAG, 3) {
                    "<collectBestTakeList> openFaceImgTag=$imgTag"
                }
            }
            // Arguments in order: group id, base crop, base rect and points, best crop and points,
            // two empty strings, then the parsed image tag.
            bestTakeList.add(
                GroupPhotoFace(
                    it.groupId, baseCroppedBitmap, it.faceRect, it.facePoints as Array<PointF?>?,
                    bestFaceBitmap, currentBestFeature.facePoints as Array<PointF?>?, "", "",
                    openFaceImgTag
                )
            )
        }

        GLog.d(TAG, 3) {
            "<collectBestTakeList> cost time=${GLog.getTime(startTime)} bestEyeRequestList.size=${bestTakeList.size}"
        }

        // The list may be empty when every face was skipped; optimizeExpression treats that as
        // code 0.
        return bestTakeList
    }
}
