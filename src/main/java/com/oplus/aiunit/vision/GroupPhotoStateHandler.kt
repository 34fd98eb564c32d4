/*
 * Maps a group-photo engine status onto the result callback and frees engine resources afterward.
 * FAILED reports a load failure. CANCELED reports cancellation and then calls either
 * releaseResolutionResource or only releaseMemory, depending on cancelFlag. COMPLETED reports the
 * face resolution result, pastes the faces from data back onto inputImage, and reports either the
 * pasted bitmap or a load failure. Any other status is ignored.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoAbilityImpl
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback
import com.oplus.gallery.framework.abilities.groupphoto.engine.GroupPhotoStatus
import com.oplus.gallery.framework.abilities.groupphoto.engine.ProcessStateCallback

/**
 * inputImage and startTimeMillis are kept only for the COMPLETED branch: one is the paste target,
 * the other feeds the timing log.
 */
class GroupPhotoStateHandler(
    private val resultCallback: ResultCallback,
    private val abilityImpl: GroupPhotoAbilityImpl,
    private val faceCheckEnabled: Boolean,
    private val inputImage: Bitmap,
    private val startTimeMillis: Long
) : ProcessStateCallback {

    override fun onLoaded(status: GroupPhotoStatus, data: ByteArray?) {
        when (status) {
            GroupPhotoStatus.FAILED -> {
                GLog.e("GroupPhotoAbilityImpl", 3, "<processImageData> SDK processing image failed, callback null result!")
                resultCallback.onLoadFailed()
                abilityImpl.releaseResolutionResource()
            }

            GroupPhotoStatus.CANCELED -> {
                resultCallback.onCanceled()
                // With cancelFlag set, the full resolution release runs. Otherwise only the
                // engine's releaseMemory is called.
                if (abilityImpl.cancelFlag) {
                    abilityImpl.releaseResolutionResource()
                } else {
                    abilityImpl.groupPhotoEngine.releaseMemory()
                }
            }

            GroupPhotoStatus.COMPLETED -> {
                var outImg: Bitmap? = null
                // If data is null, no face result is reported and outImg stays null, so
                // the load is reported as failed.
                data?.let {
                    //回调人脸分辨状态结果
                    resultCallback.onFaceResolutionFinished(ResolutionFaceResult(it), faceCheckEnabled)
                    //贴回高清人脸到原图
                    outImg = abilityImpl.groupPhotoEngine.pasteFaces(inputImage, it)
                }
                // A null or recycled bitmap counts as a paste failure.
                if ((outImg == null) || (outImg?.isRecycled == true)) {
                    GLog.w("GroupPhotoAbilityImpl", 3, "<processImageData> pasteFaces fail! out imageData is empty.")
                    resultCallback.onLoadFailed()
                    abilityImpl.releaseResolutionResource()
                } else {
                    // onCompleted gets outImg before releaseResolutionResource runs. Every branch
                    // that reports a result also releases afterward.
                    resultCallback.onCompleted(outImg)
                    abilityImpl.releaseResolutionResource()
                    // The timing log is built from outImg and the startTimeMillis passed in at
                    // construction.
                    GLog.d("GroupPhotoAbilityImpl", 5, ProcessingTimeLog(outImg, startTimeMillis))
                }
            }

            else -> {
            }
        }
    }
}
