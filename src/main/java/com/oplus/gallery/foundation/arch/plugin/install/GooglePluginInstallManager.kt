/*
 * Implements IPluginInstallManager on top of Play Core's SplitInstallManager, which does the
 * actual install, cancel, deferred uninstall and module listing. The caller's
 * IPluginInstallListener is kept in the listener field, which registerListener sets and
 * unregisterListener clears. A single PluginInstallStateListener, built with this manager, is what
 * gets registered with the split manager. install stores the session id in pendingSessionId.
 * startConfirmationDialogForResult acts only once that id is set, so install must run first.
 */
package com.oplus.gallery.foundation.arch.plugin.install

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.oplus.aiunit.vision.PluginInstallStateListener

/**
 * 插件安装、卸载管理类
 */
class GooglePluginInstallManager(context: Context) : IPluginInstallManager {

    /**
     * Internal, so code in the same module can read the currently registered caller listener.
     */
    internal var listener: IPluginInstallListener? = null

    private val splitInstallManager: SplitInstallManager = SplitInstallManagerFactory.create(context)

    // -1 表示当前没有安装会话
    private var pendingSessionId = -1

    /**
     * The same instance is passed to register and unregister, so the split manager removes exactly
     * the object it added.
     */
    private val stateUpdateListener: SplitInstallStateUpdatedListener = PluginInstallStateListener(this)

    override fun cancelInstall(sessionId: Int) {
        splitInstallManager.cancelInstall(sessionId)
    }

    override fun getInstalledPlugins(): Set<String> {
        return splitInstallManager.installedModules
    }

    override fun install(request: PluginInstallRequest): Int {
        val requestBuilder = SplitInstallRequest.newBuilder()
        request.pluginNames.forEach {
            requestBuilder.addModule(it)
        }
        // The session id is remembered so startConfirmationDialogForResult can look up this
        // session later. The task completes asynchronously, so -1 is returned while the id is
        // not known yet.
        val task = splitInstallManager.startInstall(requestBuilder.build())
        task.addOnSuccessListener { pendingSessionId = it }
        // task.result is read only when the task has already succeeded. Otherwise the caller gets
        // -1, but the success listener still overwrites pendingSessionId later, so a confirmation
        // dialog can work after that.
        pendingSessionId = if (task.isSuccessful) task.result else -1
        return pendingSessionId
    }

    override fun isInstalled(pluginName: String): Boolean {
        return getInstalledPlugins().contains(pluginName)
    }

    override fun registerListener(listener: IPluginInstallListener) {
        this.listener = listener
        splitInstallManager.registerListener(stateUpdateListener)
    }

    @Throws(IntentSender.SendIntentException::class)
    override fun startConfirmationDialogForResult(activity: Activity, requestCode: Int) {
        // With no known session nothing is requested. The session state is fetched asynchronously,
        // and the dialog starts from its success callback.
        if (pendingSessionId != -1) {
            splitInstallManager.getSessionState(pendingSessionId).addOnSuccessListener { sessionState: SplitInstallSessionState ->
                splitInstallManager.startConfirmationDialogForResult(sessionState, activity, requestCode)
            }
        }
    }

    override fun uninstall(pluginNames: List<String>) {
        splitInstallManager.deferredUninstall(pluginNames)
    }

    override fun unregisterListener(listener: IPluginInstallListener) {
        // The shared state listener is removed first, then the field is cleared.
        splitInstallManager.unregisterListener(stateUpdateListener)
        this.listener = null
    }
}
