/*
 * Declares what a remote model loader exposes: dialog string resources, readiness and upgrade
 * state, dynamic loading, and starting, cancelling or refusing a model download.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate

interface IRemoteModelLoader {
    val mobileNetworkDialogTitleResId: Int
    val networkAuthorizationDialogMessageResId: Int
    val isUpgradable: Boolean
    val isReady: Boolean
    val isNotAllowToUpgrade: Boolean
    val isFirstInstall: Boolean
    val refuseUpgradeLimit: Int

    /**
     * The background download interceptor reads only the pair's first value, as whether loading
     * succeeded.
     */
    fun loadDynamically(isForceLoadLocality: Boolean = false): Pair<Boolean, Boolean>
    fun download(listener: CommonModelLoadingTemplate.ModelLoadingListener)
    fun cancelDownload()
    fun refuseToUpgrade()
}
