/*
 * Builds a POST request that uploads photo bytes to the cloud repair host and receives the
 * repaired image as a Bitmap. Upload progress comes from the byte request param and download
 * progress from the response converter, and both go to the same listener. RepairCallbackConvert
 * turns the result into success or a failure code. Unlike the cache and config requests, it passes
 * null as the send rule to its base class.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam
import com.oplus.gallery.framework.abilities.download.networkrequest.PostRequest
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.convert.BitmapResponseConvert
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.param.BytesRequestParam

class AiRepairPhotoRequest(
    context: Context,
    data: ByteArray,
    private val fileRequestListener: OnFileRequestListener,
    private val headers: Map<String, String>
) : PostRequest<ByteArray, Bitmap>(context, null) {

    companion object {
        private const val TAG = "AiRepairPhotoRequest"
    }

    override val logTag: String = TAG

    internal val fileListener: OnFileRequestListener get() = fileRequestListener

    /**
     * The url is null when no host is configured; unlike the cache request, there is no id to
     * check.
     */
    override val url: String? = ApiDmManager.getAppDM().securityUrl?.oCloudAiRepairHostName.let { hostName ->
        if (hostName.isNullOrEmpty()) {
            null
        } else {
            "$hostName/repair-web/v2/photo-repair"
        }
    }

    /**
     * Caller headers are put after the shared ones, so on a duplicate key the caller's value wins.
     */
    override val header: Map<String, String> = AIRepairHeader.INSTANCE.buildHeaders().apply {
        putAll(headers)
    }

    /**
     * The body is the raw byte array; each of its progress callbacks is forwarded as upload
     * progress.
     */
    override val requestParam: BaseRequestParam<ByteArray> = BytesRequestParam(
        data,
        { progress, total, isComplete -> fileRequestListener.uploadProgress(progress, total, isComplete) }
    )

    /**
     * The first callback reports download progress and the listener gets the server's begin and end time.
     */
    override val responseConvert: BitmapResponseConvert = BitmapResponseConvert(
        { progress, total, isComplete -> fileRequestListener.downloadProgress(progress, total, isComplete) },
        fileRequestListener
    )

    override val callbackConvert: RepairCallbackConvert = RepairCallbackConvert()

}
