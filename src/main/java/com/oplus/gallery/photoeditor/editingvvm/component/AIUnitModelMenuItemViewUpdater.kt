/*
 * Keeps one editor menu item's look in step with the download state of an AI model plugin. While
 * the plugin state reports it as downloadable, the item shows a download badge and this object
 * registers itself as that plugin's download listener. Otherwise the item shows its default
 * status. start refreshes the state at once and subscribes to config changes, and each change
 * refreshes it again. Download callbacks then move the status through LOADING, INSTALLING, DEFAULT
 * or back to READY_LOAD. release sets a volatile flag and unregisters both listeners, and the
 * registering coroutines check that flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.download.AIUnitDownloadListener
import com.oplus.gallery.framework.abilities.download.IAIUnitDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AIUnitModelMenuItemViewUpdater(
    private val context: Context,
    adapter: EditorMenuAdapter<EditorMenuItemViewData>,
    private val item: ModelDownloadStateItem
) : MenuItemViewUpdater(adapter, item.viewId), AIUnitDownloadListener {
    /**
     * Runs on every change reported for the plugin's stateChangId, so refreshDownloadState, and
     * with it the listener registration, can run many times.
     */
    private val stateListener = IConfigListener {
        refreshDownloadState()
    }
    private val logTag = "AIUnitModelMenuItemViewUpdater"
    /**
     * Written by release and read on Dispatchers.IO coroutines, so the write must be visible
     * across threads.
     */
    @Volatile
    private var released = false

    override val tag: String
        get() = logTag

    override fun start() {
        refreshDownloadState()

        (context.applicationContext as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)
            ?.use { ability ->
                ability.registerListener(
                    item.pluginState.stateChangId,
                    stateListener
                )
            }
    }

    private fun isDownloadable(): Boolean {
        return item.pluginState.downloadable()
    }

    /**
     * Called from start and from stateListener. The view update happens on the caller's thread,
     * while the registration with the download ability is moved to an IO coroutine.
     */
    internal fun refreshDownloadState() {
        if (isDownloadable()) {
            updateView {
                it.status = ItemStatus.READY_LOAD
                it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
            }
            AppScope.launch(Dispatchers.IO) {
                if (released) {
                    return@launch
                }
                (context.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)
                    ?.use { ability ->
                        ability.registerListener(
                            context,
                            item.pluginState.pluginId.requestID,
                            this@AIUnitModelMenuItemViewUpdater
                        )
                        // Checked again after registering: release may have unregistered between
                        // the first check and registerListener, which would leave this listener
                        // attached, so the registration is undone here.
                        if (released) {
                            ability.unregisterListener(item.pluginState.pluginId.requestID)
                        }
                    }
            }
        } else {
            updateView {
                it.status = ItemStatus.DEFAULT
            }
        }
    }

    /**
     * Progress is reset to 0 so the bar starts empty before any onProgress arrives.
     */
    override fun onPrepare(fullSize: Long, offset: Long) {
        GLog.d(logTag) { "onPrepare" }
        updateView {
            it.status = ItemStatus.LOADING
            it.loadProgress = 0f
        }
    }

    override fun onStart(fullSize: Long, offset: Long) {

    }

    override fun onInstall() {
        GLog.d(logTag) { "onInstall" }
        updateView {
            it.status = ItemStatus.INSTALLING
        }
    }

    override fun onCancel() {
        GLog.d(logTag) { "onCancel" }
        // After a cancel, the download badge is offered again only while the plugin still reports
        // itself as downloadable.
        if (isDownloadable()) {
            updateView {
                it.status = ItemStatus.READY_LOAD
                it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
            }
        }
        // Unlike in refreshDownloadState, this registration runs whether or not the model is still
        // downloadable, and it uses the same released checks before and after.
        AppScope.launch(Dispatchers.IO) {
            if (released) {
                return@launch
            }
            (context.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)
                ?.use { ability ->
                    ability.registerListener(
                        context,
                        item.pluginState.pluginId.requestID,
                        this@AIUnitModelMenuItemViewUpdater
                    )
                    if (released) {
                        ability.unregisterListener(item.pluginState.pluginId.requestID)
                    }
                }
        }
    }

    override fun onSuccess(fullSize: Long, offset: Long, show: Boolean) {
        GLog.d(logTag) { "onSuccess" }
        updateView {
            it.status = ItemStatus.DEFAULT
        }
    }

    override fun onFail(errorCode: Int) {
        GLog.d(logTag) { "onFail, errorCode:$errorCode" }
        // Status changes only while the model is still downloadable, so otherwise the last status,
        // such as LOADING, stays shown.
        if (isDownloadable()) {
            updateView {
                it.status = ItemStatus.READY_LOAD
                it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
            }
        }
    }

    override fun onProgress(fullSize: Long, offset: Long, current: Long) {
        // Guards the division below, since a fullSize of zero would give an infinite or NaN
        // fraction.
        if (fullSize <= 0) {
            GLog.e(logTag, 3, "[onProgress] fullSize can't not less than 0")
            return
        }
        updateView {
            it.status = ItemStatus.LOADING
            // Fraction from 0 to 1, for example offset 50 of fullSize 200 gives 0.25.
            // oldLoadProgress receives the same value.
            it.loadProgress = offset * 1.0f / fullSize
            it.oldLoadProgress = offset * 1.0f / fullSize
        }
    }

    override fun release() {
        // Set first, and read by the coroutines that register the download listener.
        released = true
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IAIUnitDownloadAbility::class.java)
            ?.use {
                // Removes the listener by request id alone, matching the id used when registering.
                it.unregisterListener(
                    item.pluginState.pluginId.requestID,
                )
            }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)
            ?.use {
                it.unregisterListener(
                    item.pluginState.stateChangId,
                    stateListener
                )
            }
    }
}
