/*
 * Provides the shared base for resource managers that keep items of type T in a
 * BaseResourceStorage and build them from server responses of type U through the subclass's
 * convert. Subclasses supply network loading, icon and file loading and file cleanup, while this
 * class handles storage access, the rewrite in sync and enqueueing downloads. Values in
 * preferences, named by the key fields, hold the last request time, the total version and the app
 * version at which built-in items were set up.
 */
package com.oplus.gallery.videoeditorpage.resource.base

import android.content.Context
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.manager.DownloadFileRequest
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem
import com.oplus.gallery.videoeditorpage.resource.storage.BaseResourceStorage

abstract class BaseResourceManager<T : BaseItem,U>(context: Context) : IBuiltin<T> {
    /**
     * Storage and the three preference keys are lateinit, so reading any of them before a subclass
     * assigns it throws UninitializedPropertyAccessException.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var resourceStorage: BaseResourceStorage<T>

    lateinit var totalVersionKey: String

    lateinit var builtinKey: String

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var lastRequestTimeKey: String
    /**
     * Keeps the application context of the constructor argument rather than the argument itself.
     */
    var context: Context = context.applicationContext

    /**
     * Builtin and loaded items are read before clear() empties storage, so the new contents are
     * the builtin items followed by the converted response. Files of the previously loaded items
     * are removed only after the save. The result is always 0.
     */
    fun sync(responseItems: List<U>): Int {
        val list = convert(responseItems)
        val items = ArrayList<T>()
        items.addAll(resourceStorage.builtin)
        items.addAll(list)
        val loaded = resourceStorage.loaded
        resourceStorage.clear()
        saveAll(items)
        clearFile(loaded)
        return 0
    }

    /**
     * Built-in items are requested before network data, and both report to the same listener.
     */
    fun loadData(packageId: String?, listener: OnLoadDataListener<T>?) {
        loadBuiltin(packageId, listener)
        loadNetworkData(packageId, listener)
    }

    abstract fun loadNetworkData(packageId: String?, listener: OnLoadDataListener<T>?)
    abstract fun convert(list: List<U>): List<T>

    abstract fun loadIcon(resource: T, listener: OnLoadFileListener<T>?)
    abstract fun loadIcon(traits: List<T>, listener: OnLoadDataListener<T>?)
    abstract fun loadFile(resource: T, listener: OnLoadFileListener<T>?)

    abstract fun clearFile(list: List<T>)

    open fun retryDownload() {}
    open fun hasDownloadTask(): Boolean = false
    open fun removeDownloadTask() {}
    open fun cancelDownloadTask() {}

    fun updateDelayTime() {
        VideoEditorHelper.setLongPref(context, lastRequestTimeKey, System.currentTimeMillis())
    }

    fun resetDelayTime() {
        VideoEditorHelper.setLongPref(context, lastRequestTimeKey, 0L)
    }

    fun inDelayTime(): Boolean {
        val time: Long = VideoEditorHelper.getLongPref(context, lastRequestTimeKey, 0L)
        // The window is 300 * 6000 = 1,800,000 ms, which is 30 minutes after updateDelayTime.
        // After resetDelayTime the stored 0 makes the difference far larger, so this returns
        // false.
        return System.currentTimeMillis() - time < DELAY_DISMISS_TIME * 6000L
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun getTotalVersion(): Long {
        return VideoEditorHelper.getLongPref(context, totalVersionKey, -1L)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun updateTotalVersion(version: Long?) {
        VideoEditorHelper.setLongPref(context, totalVersionKey, version ?: 0L)
    }

    /**
     * For resource "a.zip" this yields <filesDir>/resource/a.zip.
     */
    fun getDownloadPath(resource: String): String {
        return context.filesDir.absolutePath +
                File.separator +
                "resource" +
                File.separator +
                resource
    }

    fun getAll(): List<T>? = resourceStorage.getAllOrderByPosition()

    fun getItem(key: String?): T? {
        return key?.let { resourceStorage.get(it) }
    }

    fun getItemByFilePath(path: String?): T? {
        return path?.let { resourceStorage.getByPath(it) }
    }

    fun save(item: T) {
        resourceStorage.save(item)
    }

    fun saveAll(items: List<T>) {
        resourceStorage.save(items)
    }

    /**
     * Returns the result of the download ability's enqueue from inside use. When the application
     * is not a GalleryApplication or has no such ability, the listener gets onError(-1) and null
     * is returned.
     */
    fun downloadNormal(url: String, filePath: String, listener: DownloadListener?, isForce: Boolean = true): String? {
        val ability = context.applicationContext.let { context ->
            (context as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)
        }
        ability?.use {
            return it.enqueue(context, DownloadFileRequest(context, null, url, filePath, CallbackRouter(listener, 14), isForce), object :
                AppResultCallback<File> {
                override fun onFailed(errorCode: Int, message: String?) {
                    listener?.onError(errorCode)
                }

                override fun onSuccess(result: File?) {
                    // 385: the download finished without a result file
                    result?.let { file -> listener?.onFinish(MIN_PROGRESS, file.absolutePath) } ?: listener?.onError(385)
                }
            })
        } ?: listener?.onError(-1)
        return null
    }

    final override fun replaceAllBuiltin(items: List<T>) {
        resourceStorage.clearBuiltin()
        saveAll(items)
    }

    /**
     * Maps the flag to 1 or 0 and writes it into the item only when it differs, returning whether
     * it changed. Nothing is saved here, so the caller must persist the item. Example: a stored 1
     * with flag false becomes 0 and returns true.
     */
    fun updateItemNewResourceStatus(item: T, newResource: Boolean): Boolean {
        val isUpdated =
            if (item.newResource != if (newResource) 1 else 0) {
                true
            } else {
                false
            }
        if (isUpdated) {
            item.newResource = if (newResource) 1 else 0
        }
        return isUpdated
    }

    fun updateBuiltinInitStatus() {
        val versionName = AppVersionUtils.getVersionName(context)
        GLog.d("BaseResourceManager", "updateBuiltinInitStatus.$versionName")
        VideoEditorHelper.setStringPref(context, builtinKey, versionName)
    }

    /**
     * Compares the stored version name with the current one. Before updateBuiltinInitStatus runs
     * the default "none" is read, and after an app version change the old name is read, so both
     * cases yield false.
     */
    final override fun getBuiltinInitStatus(): Boolean {
        val versionName = AppVersionUtils.getVersionName(context)
        val currentOtaVersion = VideoEditorHelper.getStringPref(context, builtinKey, "none")
        GLog.d("BaseResourceManager", "getBuiltinInitializeStatus. $versionName : $currentOtaVersion")
        return TextUtils.equals(currentOtaVersion, versionName)
    }

    companion object {
        const val CATEGORY_VIDEO: String = "video"
        const val MIN_PROGRESS: Int = 0
        const val MAX_PROGRESS: Int = 100
        const val DELAY_DISMISS_TIME: Int = 300
    }
}
