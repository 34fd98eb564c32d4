/*
 * Builds a GET request that downloads a cached repaired photo by its id from the cloud repair host
 * and decodes the body into a Bitmap. Caller headers are merged over the shared repair headers.
 * Download progress goes to the listener, and RepairCallbackConvert maps the result to success or
 * a failure code.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.convert.BitmapResponseConvert
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener

class AiRepairCacheRequest(
    context: Context,
    allowRequestRule: INetSendRule,
    private val id: String,
    private val headers: Map<String, String>,
    private val fileRequestListener: OnFileRequestListener
) : GetRequest<Bitmap>(context, allowRequestRule) {

    companion object {
        private const val TAG = "AiRepairCacheRequest"
    }

    override val logTag: String = TAG

    /**
     * Exposes the listener to code in the same module; the response converter is built with this
     * same instance.
     */
    internal val fileListener: OnFileRequestListener get() = fileRequestListener

    // No url when the host is not configured or the photo id is empty
    override val url: String? = ApiDmManager.getAppDM().securityUrl?.oCloudAiRepairHostName.let { hostName ->
        if (hostName.isNullOrEmpty() || id.isEmpty()) {
            null
        } else {
            "$hostName/repair-web/v1/get-cache-photo/$id"
        }
    }

    /**
     * Caller headers are put after the shared ones, so on a duplicate key the caller's value wins.
     */
    override val header: Map<String, String> = AIRepairHeader.INSTANCE.buildHeaders().apply {
        putAll(headers)
    }

    override val responseConvert: BitmapResponseConvert = BitmapResponseConvert(
        { progress, total, isComplete -> fileRequestListener.downloadProgress(progress, total, isComplete) },
        fileRequestListener
    )

    override val callbackConvert: RepairCallbackConvert = RepairCallbackConvert()
}
