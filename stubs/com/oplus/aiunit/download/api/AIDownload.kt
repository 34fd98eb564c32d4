// Stand-in for the AI model download kit. There is no AI service to download models into on this
// host: a download fails at once with the service's "not available" code; queries find nothing.
package com.oplus.aiunit.download.api

import android.content.Context
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.download.core.Command
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.aiunit.download.core.ListenerInfo
import java.util.concurrent.CopyOnWriteArrayList

object AIDownload {
    private val listeners = CopyOnWriteArrayList<ListenerInfo>()

    @JvmStatic
    fun isDownloadSupport(context: Context): Boolean = false

    @JvmStatic
    fun start(context: Context, request: DownloadRequest) {
        request.downloadListener?.onFail(ErrorCode.kErrorNotInit.value())
        val name = request.name
        listeners.filter { it.name == name }.forEach { it.listener.onFail(ErrorCode.kErrorNotInit.value()) }
    }

    @JvmStatic
    @JvmOverloads
    fun queryByName(context: Context, name: String, listener: DownloadListener, flag: Int = 0) {
        listener.onQuery(null)
    }

    @JvmStatic
    fun register(context: Context, name: String, listener: DownloadListener) {
        listeners.add(ListenerInfo(name, Command.REGISTER, listener))
    }

    /** Drops the listeners registered under [name]. */
    @JvmStatic
    fun removeOnly(name: String?) {
        listeners.removeAll { it.name == name }
    }
}
