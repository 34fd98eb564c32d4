/*
 * Implements the download ability by forwarding each call to one of two shared objects. Network
 * requests go to NetworkExecutor, and templated file downloads go to DownloadManager. This class
 * keeps no download state of its own, so DownloadManager tracks all task ids, listeners and
 * idleness. onLoad lets the base class load first, then takes the config ability from the bus.
 * close does nothing, so closing the ability does not cancel any queued download.
 */
package com.oplus.gallery.framework.abilities.download

import android.content.Context
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.download.file.download.DownloadManager
import com.oplus.gallery.framework.abilities.download.networkrequest.NetworkRequest
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate

class DownloadAbilityImpl : AbsAppAbility(), IDownloadAbility {
    companion object {
        const val TAG = "DownloadAbilityImpl"
    }

    /**
     * The ability is its own domain instance, so closing that instance runs the empty close below.
     */
    override val domainInstance: AutoCloseable = this
    private var configAbility: IConfigAbility? = null

    override fun <Param, Return> enqueue(
        context: Context,
        request: NetworkRequest<Param, Return>,
        appResultCallback: AppResultCallback<Return>
    ): String? {
        return NetworkExecutor.enqueue(context, request, appResultCallback)
    }

    override fun <Param, Return> execute(
        context: Context,
        request: NetworkRequest<Param, Return>
    ): ResponseBean<Return>? {
        return NetworkExecutor.execute(context, request)
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        // Looked up from the bus after super.onLoad and held in a nullable field that starts out
        // null.
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
    }

    override fun isDownloadIdle(): Boolean {
        return DownloadManager.isIdle()
    }

    override fun downloadFileSync(
        template: AbsLoadingTemplate,
        listener: AbsLoadingTemplate.LoadingListener?
    ): ProcessResult {
        return DownloadManager.execute(template, listener)
    }

    override fun downloadFileAsync(
        template: AbsLoadingTemplate,
        priority: IDownloadAbility.Priority,
        force: Boolean,
        listener: AbsLoadingTemplate.LoadingListener?
    ): Int? {
        // DownloadManager takes the priority first, then the template, the force flag and the
        // listener. The task id it returns may be null, and it is the key that cancelDownload and
        // the listener-removal methods below expect.
        return DownloadManager.enqueue(priority, template, force, listener)
    }

    override fun cancelDownload(taskId: Int) {
        return DownloadManager.cancel(taskId)
    }

    override fun isDownloading(taskId: Int): Boolean {
        // A task counts as downloading only while DownloadManager can still find it by this id. An
        // id it cannot find gives false.
        return DownloadManager.searchTaskById(taskId) != null
    }

    override fun removeAllLoadingListener(taskId: Int) {
        return DownloadManager.removeAllLoadingListener(taskId)
    }

    override fun removeLoadingListener(taskId: Int, loadingListener: AbsLoadingTemplate.LoadingListener) {
        return DownloadManager.removeLoadingListener(taskId, loadingListener)
    }

    override fun close() = Unit
}
