/*
 * Defines the source-downloader contract that the eliminate dialog interceptors use: loading the
 * model, checking whether it is upgradable or ready, tracking upgrade refusals, and starting or
 * cancelling downloads reported through DownloadObserver.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.download

import android.content.Context
import kotlin.Pair

interface IEliminateSourceDownloader {
    fun loadDynamically(force: Boolean = false): Pair<Boolean, Boolean>

    fun isUpgradable(): Boolean

    fun isSourceReady(): Boolean

    fun getRefuseUpgradeCount(): Int

    fun getCurrentComponentPath(): String?

    fun addRefuseUpgradeCount()

    fun downloadModel(context: Context, observer: DownloadObserver)

    fun removeDownloadObserver(observer: DownloadObserver)

    fun cancelDownload(downloadId: Int?)
}
