/*
 * Adapts `RemoteModelInfoManager` results into a single boolean callback. On success it first
 * stores this model's remote entry in the downloader's shared config and only then invokes the
 * callback with true, so version checks inside the callback read fresh data.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload

import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import java.util.HashMap

/**
 * RemoteModelInfoManager请求结果回调
 */
class RemoteModelInfoListener(private val callback: (requestState: Boolean) -> Unit) :
    RemoteModelInfoManager.RequestListener {
    override fun onSuccess(modelInfoMap: HashMap<String, RemoteModelInfo>) {
        // If the map has no entry under the model name, `remoteModelInfo` becomes null, which
        // `isUpgradable` treats as version -1.
        OliveCoverProXDRModelDownloader.modelConfig().remoteModelInfo =
            modelInfoMap[OliveCoverProXDRModelDownloader.modelConfig().modelName]
        GLog.d(
            TAG, 3,
            "[refreshVersionInfo] RemoteModelInfoManager.fetch onSuccess. ${OliveCoverProXDRModelDownloader.modelConfig().remoteModelInfo}"
        )
        callback.invoke(true)
    }

    override fun onFailure(errorCode: Int) {
        GLog.d(TAG, 3) {
            "[refreshVersionInfo]  RemoteModelInfoManager.fetch remote model failed, error code = $errorCode"
        }
        callback.invoke(false)
    }

    companion object {
        /**
         * Shares the downloader's log tag so that both classes' messages appear under one tag.
         */
        private const val TAG = "OliveCoverProXDRModelDownloader"
    }
}
