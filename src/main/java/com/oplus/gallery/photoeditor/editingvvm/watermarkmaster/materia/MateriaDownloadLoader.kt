/*
 * Downloads watermark materials in the background and fans each URL's events out to the style
 * listeners waiting on it. Each style registers one MateriaDownloadListener, keyed by styleId.
 * Each distinct URL gets one SingleMaterialDownloadListener, so a URL shared by several styles is
 * downloaded once. Download callbacks call notifyMaterialProgress and notifyMaterialFinished,
 * which route the URL to every style listener whose entities contain it. A style listener is
 * removed once all its URLs have finished. Files are stored in a "materia" subdirectory of the
 * inherited download directory.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.IWatermarkDownloadLoader
import com.oplus.gallery.standard_lib.file.File
import java.util.Collections

class MateriaDownloadLoader(val context: Context) : IWatermarkDownloadLoader<Unit> {

    companion object {
        private const val TAG = "MateriaDownloadLoader"

        const val WATERMARK_MATERIAS_DIR_NAME = "materia"
    }

    /**
     * 实现多周水印下载所需要的所有监听器
     */
    private val downloadListeners = Collections.synchronizedList(ArrayList<MateriaDownloadListener>())

    /**
     * 实现url级别的下载所需要的监听器
     */
    private val materiaUrlListeners = Collections.synchronizedList(ArrayList<SingleMaterialDownloadListener>())

    /**
     * The URL listener is dropped first, so a later downloadMaterial call for the same URL starts
     * a fresh download. The style listeners' onSuccess and onFailure then run while the
     * downloadListeners lock is held.
     */
    private fun notifyMaterialFinished(url: String, result: ProcessResult) {
        synchronized(materiaUrlListeners) {
            materiaUrlListeners.removeIf { it.url == url } // 不需要素材载体使用了，那么移除
        }

        synchronized(downloadListeners) {
            val singleDownloadListenerIterator = downloadListeners.iterator()
            while (singleDownloadListenerIterator.hasNext()) {
                val downloadListener = singleDownloadListenerIterator.next()
                val entity = downloadListener.entityList.find { it.resUrl == url }
                if (entity != null) {
                    // The callback runs synchronously inside onMaterialFinished while the iterator
                    // is still on this element. That is why removal must go through the iterator
                    // rather than the list, which would fail during iteration.
                    entity.resUrl?.let { downloadListener.onMaterialFinished(it, result) { isFinish -> if (isFinish) singleDownloadListenerIterator.remove() } }
                }
            }
        }
    }

    private fun notifyMaterialProgress(url: String, progress: Int) {
        // Progress is sent to a snapshot copy, so listener callbacks run without holding the lock.
        val listeners = synchronized(downloadListeners) { ArrayList(downloadListeners) }
        for (listener in listeners) {
            val entity = listener.entityList.find { it.resUrl == url }
            if (entity != null) {
                entity.resUrl?.let { listener.onMaterialProgress(it, progress) }
            }
        }
    }

    /**
     * 统一管理download文件女下载器实例的地址
     * download/materia
     */
    override fun getDownloadDirectory(): File {
        return File(super.getDownloadDirectory(), WATERMARK_MATERIAS_DIR_NAME).also { materiasDirectory ->
            if (!materiasDirectory.exists()) {
                // A mkdirs failure is only logged, and the path is still returned.
                if (!materiasDirectory.mkdirs()) {
                    GLog.e(TAG, 3) { "[getDownloadDirectory] materiasDirectory: ${PathMask.mask(materiasDirectory.absolutePath)}, mkdirs failed" }
                }
            }
        }
    }

    override fun cancelDownload() {
        GLog.d(TAG, 3) { "[cancelDownload]" }
        // The URL listeners are copied under the lock before the download ability is acquired.
        // Listeners whose taskId is still null, because the download has not returned yet, are
        // skipped.
        val listeners = synchronized(materiaUrlListeners) { ArrayList(materiaUrlListeners) }
        if (listeners.isNotEmpty()) {
            (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)?.use { downloadAbility ->
                listeners.forEach {
                    it.taskId?.let { taskId -> downloadAbility.cancelDownload(taskId) }
                }
            }
        }
    }

    fun containsDownloadListener(styleId: String): Boolean {
        synchronized(downloadListeners) {
            // Only the styleId is compared. A second listener object for the same style counts as
            // already present.
            return downloadListeners.firstOrNull { it.styleId == styleId } != null
        }
    }

    /**
     * Downloads the material based on the provided materia list.
     *
     * @param entityList A list of material download information.
     * @param listener A listener that handles the download events.
     */
    fun downloadMaterial(entityList: List<WatermarkMasterResourceEntity>, listener: MateriaDownloadListener) {
        // onStart fires even when a listener for this styleId is already registered. In that case
        // the new listener is not added and gets no later callbacks, while the existing one
        // receives them.
        listener.onStart()
        if (!containsDownloadListener(listener.styleId)) {
            GLog.d(TAG, 3) { "[downloadMaterial] add downloadListener, styleId: ${listener.styleId}" }
            synchronized(downloadListeners) {
                downloadListeners.add(listener)
            }
        }
        entityList.forEach {
            // Entities without a URL are skipped, just as the style listener ignores them.
            val materialUrl = it.resUrl ?: return@forEach
            val materialListener = object : SingleMaterialDownloadListener(materialUrl) {

                override fun onCancel() {
                    GLog.w(TAG, 3, "[onCancel] url: ${PathMask.mask(url)}")
                    this@MateriaDownloadLoader.notifyMaterialFinished(url, ProcessResult(ProcessResultCode.FAIL))
                }

                override fun onFailure(result: ProcessResult) {
                    GLog.e(TAG, 3, "[onFailure] url: ${PathMask.mask(url)}, result: $result")
                    this@MateriaDownloadLoader.notifyMaterialFinished(url, result)
                }

                override fun onProgress(progress: Int) {
                    if (GProperty.DEBUG_NETWORK) {
                        GLog.d(TAG, 3, "[onProgress] url: ${PathMask.mask(url)}, progress: $progress")
                    }

                    this@MateriaDownloadLoader.notifyMaterialProgress(url, progress)
                }

                override fun onSuccess() {
                    GLog.d(TAG, 3, "[onSuccess] url: ${PathMask.mask(url)}")
                    this@MateriaDownloadLoader.notifyMaterialFinished(url, ProcessResult(ProcessResultCode.SUCCESS))
                }
            }

            // The check and the add happen under one lock, so two concurrent calls cannot both
            // start the same URL. A URL that is already downloading is only observed through the
            // style listener.
            val containsMaterialListener = synchronized(materiaUrlListeners) {
                materiaUrlListeners.any { l -> l.url == materialUrl }.also { contains ->
                    if (!contains) {
                        materiaUrlListeners.add(materialListener)
                    }
                }
            } // 在多水印下载集中场景下，相同的link会被添加到临时列表中使用，防止重复下载添加判断
            if (!containsMaterialListener) {
                GLog.d(TAG, 3, "[downloadMaterial] add download materialListener")
                (context.applicationContext as? GalleryApplication)?.getAppAbility(
                    IDownloadAbility::class.java
                )?.use { absDownloadAbility ->
                    val taskId =
                        absDownloadAbility.downloadFileAsync(
                            template = MateriaDownloadLoadingTemplate(
                                context = context,
                                entity = it,
                                directoryFile = getDownloadDirectory(),
                            ),
                            priority = IDownloadAbility.Priority.BACKGROUND,
                            loadingListener = materialListener
                        )
                    // The task id is set only after downloadFileAsync returns, so a cancel in
                    // between cannot stop this task.
                    materialListener.taskId = taskId
                }
            }
        }
    }

    /**
     * Downloads are started only through downloadMaterial. This generic entry point ignores its
     * listener.
     */
    override fun download(listener: AbsLoadingTemplate.LoadingListener?) {
        // Intentionally does nothing
    }

    /**
     * Always reports that the materials can be upgraded.
     */
    override fun isUpgradable(): Boolean {
        return true
    }
}
