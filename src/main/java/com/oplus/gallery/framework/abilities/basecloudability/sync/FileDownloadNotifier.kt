/*
 * Passes file download progress and completion events to registered FileDownloadListener objects.
 * Listeners are kept in a CopyOnWriteArrayList. Each notify call launches its own coroutine on
 * AppScope with the SINGLE_UN_BUSY dispatcher, so the caller returns without waiting for
 * listeners.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

import android.net.Uri

import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FileDownloadNotifier {

    /**
     * Copy-on-write lets a notify loop walk a snapshot while listeners register or unregister
     * concurrently. addIfAbsent keeps a listener from being stored twice.
     */
    private val listeners = CopyOnWriteArrayList<FileDownloadListener>()

    /**
     * 注册文件下载的监听
     */
    @JvmStatic
    fun registerFileDownloadListener(listener: FileDownloadListener) {
        listeners.addIfAbsent(listener)
    }

    /**
     * 反注册文件下载的监听
     */
    @JvmStatic
    fun unregisterFileDownloadListener(listener: FileDownloadListener) {
        listeners.remove(listener)
    }

    /**
     * 进度更新
     */
    @JvmStatic
    fun notifyDownloadProgress(galleryId: Int, progress: Int) {
        // The loop runs in the launched coroutine, not on the caller's stack, so a slow listener
        // does not block the caller.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            listeners.forEach {
                it.onProgressUpdate(galleryId, progress)
            }
        }
    }

    /**
     * 任务结束更新
     */
    @JvmStatic
    fun notifyDownloadFinish(galleryId: Int, state: Int, isOrigin: Boolean, uri: Uri?) {
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            listeners.forEach {
                it.onDownloadFinish(galleryId, state, isOrigin, uri)
            }
        }
    }
}
