/*
 * Builds a GET request that writes its response into the file at filePath, handing the optional
 * progress listener and enableResume (true by default) to a FileResponseConvert. The result type
 * is File, and CommonCallbackConvert carries it to callbacks.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.networkaccess.convert.FileResponseConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.CommonCallbackConvert
import com.oplus.gallery.framework.abilities.download.networkrequest.GetRequest
import com.oplus.gallery.standard_lib.file.File

class DownloadFileRequest(
    context: Context,
    allowRequestRule: INetSendRule?,
    override val url: String?,
    filePath: String,
    listener: ProgressListener?,
    enableResume: Boolean = true,
) : GetRequest<File>(context, allowRequestRule) {
    override val logTag = "DownloadFileRequest"
    override val responseConvert = FileResponseConvert(File(filePath), listener, enableResume)
    override val callbackConvert = CommonCallbackConvert<File>()

    /**
     * Returns null on every read, so this request supplies no header map of its own.
     */
    override val header: Map<String, String>?
        get() = null

    companion object
}
