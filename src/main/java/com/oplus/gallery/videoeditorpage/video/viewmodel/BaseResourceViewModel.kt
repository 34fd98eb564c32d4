/*
 * Adds resource handling to the editor base: a resource manager that owns download tasks, LiveData
 * for apply and load progress, and playback calls forwarded to the engine. Without an engine, the
 * time getters return -1 and the playback calls do nothing. Without a manager, the download calls
 * do nothing and hasDownloadTask is false. Clearing the view model removes any download task.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.base.BaseResourceManager
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class BaseResourceViewModel<T : BaseItem, U> : BaseEditorViewModel() {
    companion object {
        const val TAG = "BaseResourceViewModel"
    }

    var currentResourceManager: BaseResourceManager<T, U>? = null
    val applyResourceState = MutableLiveData<ApplyResourceState>()
    val loadDataState = MutableLiveData<LoadDataState>()

    /**
     * Matches by exact path equality. Returns null for a null path, an empty list or no match, and
     * the first match if paths repeat.
     */
    fun getItemByFilepath(filePath: String?, resourceList: List<T>): T? {
        if (filePath == null || resourceList.isEmpty()) {
            return null
        }
        return resourceList.find {
            filePath == it.resourcePath
        }
    }

    /**
     * -1 means there is no engine, so callers must treat a negative value as unknown, not as a
     * duration.
     */
    fun getTotalTime(): Long {
        return videoEngineManager?.getTotalTime() ?: -1L
    }

    fun getCurrentTime(): Long {
        return videoEngineManager?.getCurrentTime() ?: -1L
    }

    fun seekTo(time: Long) {
        videoEngineManager?.seekTo(time)
    }

    fun pause() {
        videoEngineManager?.pause()
    }

    fun clickPlayButton(checkTotalTime: Boolean) {
        videoEngineManager?.apply {
            if (isPlaying()) {
                pause()
            } else {
                // Example with total 5000 and gap 100: at current 3000, playback resumes from 3000
                // with -1 as the second argument. At current 4950, which is not below 4900, play()
                // is called with no arguments. Passing checkTotalTime as true always takes the
                // play() branch.
                if (!checkTotalTime && getCurrentTime() < getTotalTime() - VIDEO_PLAY_END_CHECK_GAP) {
                    play(getCurrentTime(), -1L)
                } else {
                    play()
                }
            }
        }
    }

    open fun cancelDownloadTask() {
        GLog.d(TAG, "cancelDownloadTask")
        currentResourceManager?.cancelDownloadTask()
    }

    open fun removeDownloadTask() {
        GLog.d(TAG, "removeDownloadTask")
        currentResourceManager?.removeDownloadTask()
    }

    open fun retryDownload() {
        GLog.d(TAG, "retryDownload")
        currentResourceManager?.retryDownload()
    }

    fun setApplyResourceStateIdle() {
        // postValue allows calls off the main thread. Observers see the value only after it is
        // dispatched on the main thread, and posts made close together can collapse into the last
        // one.
        applyResourceState.postValue(ApplyResourceState.IDLE)
    }

    open fun hasDownloadTask(): Boolean {
        return currentResourceManager?.hasDownloadTask() == true
    }

    fun updateItemNewResourceStatus(item: T) {
        // Stops before saving if the manager is null or returns false.
        if (currentResourceManager?.updateItemNewResourceStatus(item, false) != true) {
            GLog.e(TAG, "currentResourceManager is null")
            return
        }
        // The save runs on the Default dispatcher in viewModelScope, so it is cancelled if the
        // view model is cleared first. Its Deferred result is never awaited.
        viewModelScope.async(Dispatchers.Default) {
            currentResourceManager?.save(item)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes any download task so downloads do not outlive this view model.
        removeDownloadTask()
    }

    enum class LoadDataState {
        IDLE,
        LOADING,//刷新远端数据
        COMPLETE,//刷新远端数据完成
        REFRESH,//单纯刷新列表
        ERROR
    }

    /*正式资源状态*/
    enum class ApplyResourceState {
        IDLE,//初始化状态
        START_LOAD_FILE,//开始加载/下载文件
        LOADING_FILE,//正在加载/下载文件
        LOAD_FILE_FINISH,//加载/下载状态完成
        LOAD_FILE_ERROR,//加载/下载状态失败
        LOAD_FILE_CANCEL,//加载/下载状态取消
        APPLYING,//应用资源
        APPLY_ERROR,//资源应用失败
    }
}
