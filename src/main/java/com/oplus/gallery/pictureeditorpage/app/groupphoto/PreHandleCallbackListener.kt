/*
 * Receives pre-handling callbacks and records them on the shared sheet: decode and detect times go
 * into its lists, decoded extra frames go into its bitmap map, and the clustering result reaches
 * ClusterFinishedTask on the UI thread. Log text is passed as function objects, not prebuilt
 * strings.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleCallback
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

private const val TAG = "GroupPhotoSheet"

/**
 * PreHandleCallback回调
 */
internal class PreHandleCallbackListener(
    private val sheet: GroupPhotoSheet
) : PreHandleCallback {

    override fun extraFrameDecodedFinished(decodeTime: Long, resultCode: Int, resultBitmap: Bitmap?) {
        // A negative code marks a failed decode; nothing is recorded, not even the time.
        if (resultCode < 0) {
            GLog.w(TAG, 3, ExtraFrameDecodeFailedMessage)
            return
        }
        sheet.decodeTimeList.add(decodeTime)
        GLog.d(TAG, 3, ExtraFrameDecodedLog(resultCode, resultBitmap))
        // The code as a string keys the bitmap, so code 2 stores under "2"; a null bitmap is
        // skipped after its time was already added.
        resultBitmap?.let { sheet.resultBitmaps.put(resultCode.toString(), it) }
    }

    override fun faceClusterFinished(resultCode: Int, resultInfo: PreHandleFaceInfo?, reason: String?) {
        GLog.d(TAG, 3, FaceClusterTimeLog(resultCode, resultInfo?.resultList?.size ?: 0, sheet))
        if (GProperty.DEBUG_GROUP_PHOTO_STAMP) {
            val hasBestFace = resultInfo?.resultList?.run {
                any { it.bestFaceFeature != null }
            } == true
            GLog.d(
                TAG,
                3,
                FaceClusterBestFaceLog(resultCode, resultInfo?.resultList?.size ?: 0, hasBestFace)
            )
            runOnUiThread { ClusterResultToast(resultInfo?.resultList?.size ?: 0).invoke() }
        }
        // Cost time becomes null when there is no result.
        sheet.eyeDetectTime = resultInfo?.costTime
        runOnUiThreadImmediate {
            ClusterFinishedTask(sheet, resultInfo, this@PreHandleCallbackListener, reason).invoke()
        }
    }

    override fun faceDetectFinished(detectTime: Long, resultCode: Int, closedFaceCnt: Int) {
        GLog.d(TAG, 3, FaceDetectLog(resultCode, closedFaceCnt))
        sheet.faceDetectTimeList.add(detectTime)
        // Only a success with at least one closed face marks pre-handling ready; otherwise the
        // earlier values stay.
        if (resultCode == 0 && closedFaceCnt > 0) {
            sheet.isPreHandleReady = true
            sheet.mainFrameClosedFaceNum = closedFaceCnt
        }
    }
}
