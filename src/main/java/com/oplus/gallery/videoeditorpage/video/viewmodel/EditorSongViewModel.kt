/*
 * Drives the video editor's song page: it loads the song list, downloads song files, applies a
 * song or a trimmed local track to the video engine, and on leaving either keeps or reverts the
 * choice. Song lists reach songItemList through dataLoadListener, which both loadSongData and
 * loadNetworkSongData pass to the current resource manager. Downloads report through listeners
 * that update the list entry and may auto-apply the song. Progress is published through
 * applyResourceState and loadDataState. setSongManager must run before loading or downloading,
 * initDefaultSong records the starting state, and clickDoneButton or restoreSongState closes the
 * session.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditorpage.resource.data.SongByTagResponseBean
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.manager.SongResourceManager
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * dispatcher runs only the list-loading coroutines; applySong launches on viewModelScope's own
 * dispatcher.
 */
class EditorSongViewModel(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseResourceViewModel<SongItem, SongByTagResponseBean.SongListBean>() {

    /**
     * Last song passed to applySong or downloadSong; a finished download is auto-applied only when
     * its position equals this item's position.
     */
    var pendingSongItem: SongItem? = null
    /**
     * Song in effect when the page opened, set by initDefaultSong and moved forward by
     * clickDoneButton; restoreSongState reverts the engine to it.
     */
    var selectedSongItem: SongItem? = null
    /**
     * These local-track fields are copied from the engine by initDefaultSong so restoreSongState
     * can re-apply the trimmed local track; applyLocalSong resets them after a successful apply.
     */
    var localMusicPath: String? = null
    var localMusicUri: String? = null
    lateinit var localSongItem: SongItem
    var localMusicDuration: Long = 0
    var localMusicTrimEnd: Long = 0
    var localMusicTrimStart: Long = 0
    /**
     * True between initDefaultSong and restoreSongState; while false, finished downloads only
     * update the list and are not applied.
     */
    var defaultSongInitialized: Boolean = false
    /**
     * Set only by a network result (type 0); once true, loadNetworkSongData does nothing.
     */
    var networkDataLoaded: Boolean = false

    /** Original music mute state saved when the song page was entered. */
    var savedOriginalMusicMuted: Boolean = false
    val applyResourceStateLiveData: LiveData<ApplyResourceState>
        get() = applyResourceState

    /**
     * Maps the engine's current song info back to a list entry by file path via getItemByFilepath;
     * null when there is no engine or no current song.
     */
    val currentSongItem: SongItem?
        get() {
            val item = getVideoEngineManager()?.getCurrentSongInfo()
            return item?.let { getItemByFilepath(it.filePath, songItemList) }
        }

    val loadDataStateLiveData: LiveData<LoadDataState>
        get() = loadDataState

    val originalMusicMuted: Boolean
        get() = getVideoEngineManager()?.getOriginalMusicMuted() ?: false

    /**
     * Written from load and download callbacks and iterated by updateProgress; copy-on-write
     * iteration works on a snapshot, so a concurrent replace does not break the loop.
     */
    val songItemList: CopyOnWriteArrayList<SongItem> = CopyOnWriteArrayList<SongItem>()
    var dataLoadListener: OnLoadDataListener<SongItem>
    /**
     * path is parsed as a Uri and opened only to check that it can be read; the descriptor is
     * closed in finally. A null or empty path resets the engine's local music index and posts
     * APPLY_ERROR. A null descriptor or FileNotFoundException applies nothing and posts no state.
     */
    fun applyLocalSong(path: String?, originPath: String?, startTime: Long, endTime: Long, duration: Long) {
        if (!TextUtils.isEmpty(path)) {
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, Uri.parse(path))
                if (pfd != null) {
                    getVideoEngineManager()?.addTrimMusic(path, originPath, startTime, endTime, duration)
                    getVideoEngineManager()?.dataReady()
                    // localSongItem is lateinit and is assigned only when a list load finishes, so
                    // this call throws if no load has completed yet.
                    val localSongUri = localSongItem.convertSongInfo(
                        path,
                        startTime,
                        endTime,
                        duration,
                        originPath
                    )
                    getVideoEngineManager()?.setCurrentSongInfo(localSongUri)
                    GLog.d(TAG, "applyLocalSong localSongUri = $localSongUri")
                    localMusicPath = null
                    localMusicUri = null
                    localMusicTrimStart = 0
                    localMusicTrimEnd = 0
                    localMusicDuration = 0
                    // Playback restarts from 0 only while the app is in the foreground; otherwise
                    // the track is set but stays paused.
                    if (ActivityLifecycle.isRunningForeground) {
                        getVideoEngineManager()?.seekTo(0)
                        getVideoEngineManager()?.play()
                    }
                }
            } catch (e: FileNotFoundException) {
                GLog.e(TAG, "applyLocalSong, $e")
            } finally {
                IOUtils.closeQuietly(pfd)
            }
        } else {
            getVideoEngineManager()?.resetLocalMusicIndex()
            applyResourceState.postValue(ApplyResourceState.APPLY_ERROR)
        }
    }

    /**
     * A user action is dropped while applyResourceState is APPLYING or START_LOAD_FILE. Calls with
     * isUserAction false (auto-apply after a download, restoreSongState) always go through. A null
     * songItem is always ignored. State goes APPLYING, then IDLE once the engine calls return.
     */
    fun applySong(songItem: SongItem?, isUserAction: Boolean) {
        // A user action is ignored while another song is being applied or loaded
        if ((songItem != null) && (((applyResourceState.value != ApplyResourceState.APPLYING)
                    && (applyResourceState.value != ApplyResourceState.START_LOAD_FILE)) || !isUserAction)
        ) {
            GLog.d(TAG, "applySong, songItem = $songItem, isUserAction = $isUserAction")
            pendingSongItem = songItem
            viewModelScope.launch {
                applyResourceState.postValue(ApplyResourceState.APPLYING)
                getVideoEngineManager()?.let {
                    it.applySong(songItem.convertSongInfo())
                    it.dataReady()
                    if (ActivityLifecycle.isRunningForeground) {
                        it.seekTo(0)
                        it.play()
                    }
                }
                applyResourceState.postValue(ApplyResourceState.IDLE)
            }
            return
        }
        GLog.d(TAG, "applySong, ApplyResourceState is APPLYING, return")
    }

    /**
     * Returns true only when the engine's current file path differs from selectedSongItem's
     * resourcePath; in that case playback restarts. Example: selected "a", engine "b" gives seek
     * to 0, play, true, and selectedSongItem becomes the entry for "b". Updating selectedSongItem
     * means a later restoreSongState sees no difference. A mute change only marks the clip as
     * changed and does not affect the result.
     */
    fun clickDoneButton(): Boolean {
        var isChanged = false
        getVideoEngineManager()?.let {
            val songInfo = it.getCurrentSongInfo()
            songInfo?.let { songInfo ->
                if (songInfo.filePath != selectedSongItem?.resourcePath) {
                    getVideoEngineManager()?.seekTo(0)
                    getVideoEngineManager()?.play()
                    isChanged = true
                }
                selectedSongItem = getItemByFilepath(songInfo.filePath, songItemList)
                if (getVideoEngineManager()?.getOriginalMusicMuted() != savedOriginalMusicMuted) {
                    getVideoEngineManager()?.setVideoClipChanged(true)
                }
            }
        }
        return isChanged
    }

    fun continuePlay() {
        getVideoEngineManager()?.play()
    }

    /**
     * Uses its own listener for this download; cancel and error also set the item's progress to
     * -1.
     */
    fun downloadSong(songItem: SongItem) {
        pendingSongItem = songItem
        applyResourceState.postValue(ApplyResourceState.START_LOAD_FILE)
        currentResourceManager?.loadFile(songItem, object : OnLoadFileListener<SongItem> {
            override fun onCancel() {
                GLog.w(TAG, "downloadSong.songResourceManager.loadFile.onCancel")
                songItem.progress = -1
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_CANCEL)
            }

            override fun onError(errCode: Int) {
                GLog.w(TAG, "downloadSong.songResourceManager.loadFile.onError")
                songItem.progress = -1
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_ERROR)
            }

            override fun onFinish(
                errCode: Int,
                item: SongItem
            ) {
                GLog.d(TAG, "downloadSong.songResourceManager.loadFile.onFinish $item")
                updateSongItem(item)
                // Compared by position, so a download of an earlier request that finishes after a
                // newer pending song was chosen is not applied.
                if (pendingSongItem != null && pendingSongItem?.position == item.position && defaultSongInitialized) {
                    // Passing isUserAction false skips the START_LOAD_FILE guard that this
                    // download itself set.
                    applySong(item, false)
                }
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_FINISH)
            }

            override fun onProgress(item: SongItem) {
                updateProgress(item)
                applyResourceState.postValue(ApplyResourceState.LOADING_FILE)
            }
        })
    }

    /**
     * A null songItem clears the engine's current song. The engine's value is then read back, so
     * selectedSongItem reflects what the engine accepted. Local-track fields are copied only when
     * the engine reports a non-empty local URI.
     */
    fun initDefaultSong(songItem: SongItem?) {
        getVideoEngineManager()?.setCurrentSongInfo(songItem?.convertSongInfo())
        getVideoEngineManager()?.let {
            val songInfo = it.getCurrentSongInfo()
            songInfo?.let { songInfo ->
                selectedSongItem = getItemByFilepath(songInfo.filePath, songItemList)
            }
            localMusicUri = it.getLocalMusicUri()
            if (!TextUtils.isEmpty(localMusicUri)) {
                localMusicPath = it.getLocalMusicPath()
                localMusicTrimStart = it.getLocalMusicTrimStart()
                localMusicTrimEnd = it.getLocalMusicTrimEnd()
                localMusicDuration = it.getLocalMusicDuration()
            }
            // Saves the engine's music state so restoreSongState can return to it with
            // resetMusicState; the mute flag is kept separately for the same comparison.
            it.saveMusicState()
            savedOriginalMusicMuted = it.getOriginalMusicMuted()
        }
        defaultSongInitialized = true
    }

    /**
     * Built once from the current list snapshot, so it must run after the list has loaded; later
     * list changes do not reach the existing counter.
     */
    fun initViewShowCount() {
        GLog.d(TAG, "initViewShowCount")
        if (viewShowCount == null) {
            val viewIdList: ArrayList<String> = ArrayList<String>(songItemList.size)
            for (songItem in songItemList) {
                viewIdList.add(songItem.songId)
            }
            viewShowCount = ViewExposureCount(viewIdList, "music")
        }
    }

    fun loadNetworkSongData() {
        GLog.d(TAG, "loadNetworkSongData")
        if (!networkDataLoaded) {
            viewModelScope.launch(dispatcher) {
                loadDataState.postValue(LoadDataState.LOADING)
                currentResourceManager?.loadNetworkData("video", dataLoadListener)
            }
        }
    }

    /**
     * The Deferred from async is discarded. Unlike the network load, this runs again on every
     * call.
     */
    fun loadSongData() {
        GLog.d(TAG, "loadSongData")
        viewModelScope.async(dispatcher) {
            loadDataState.postValue(LoadDataState.LOADING)
            currentResourceManager?.loadData("video", dataLoadListener)
        }
    }

    fun pausePlay() {
        getVideoEngineManager()?.pause()
    }

    /**
     * Returns false without touching mute, music state or defaultSongInitialized when there is no
     * engine or no current song. Otherwise it re-applies selectedSongItem if the engine moved away
     * from it, and returns true in that case.
     */
    fun restoreSongState(): Boolean {
        getVideoEngineManager()?.let {
            val songInfo = it.getCurrentSongInfo()
            songInfo?.let { songInfo ->
                var isChanged = false
                if (selectedSongItem != null) {
                    if (songInfo.filePath != selectedSongItem?.resourcePath) {
                        // The resourcePath "local" marks the local-track entry; the saved URI is
                        // passed as the path and the saved file path as originPath.
                        if (TextUtils.equals(selectedSongItem?.resourcePath, "local")) {
                            applyLocalSong(
                                localMusicUri,
                                localMusicPath,
                                localMusicTrimStart,
                                localMusicTrimEnd,
                                localMusicDuration
                            )
                        } else {
                            applySong(selectedSongItem, false)
                        }
                        isChanged = true
                    }
                }
                if (getVideoEngineManager()?.getOriginalMusicMuted() != savedOriginalMusicMuted) {
                    getVideoEngineManager()?.setOriginalMusicMute(savedOriginalMusicMuted)
                }
                getVideoEngineManager()?.resetMusicState()
                // Cleared so downloads that finish after leaving the page are not auto-applied.
                defaultSongInitialized = false
                return isChanged
            }
        }
        return false
    }

    fun setOriginalMusicMute(mute: Boolean) {
        getVideoEngineManager()?.setOriginalMusicMute(mute)
    }

    /**
     * Must be called before any load, download or list callback, because those use
     * currentResourceManager and dataLoadListener casts it to SongResourceManager. This
     * manager-wide listener matches downloadSong's, except that cancel and error leave progress
     * unchanged.
     */
    fun setSongManager(songManager: SongResourceManager) {
        currentResourceManager = songManager
        (currentResourceManager as SongResourceManager).onLoadFileListener = (object :
            OnLoadFileListener<SongItem> {
            override fun onCancel() {
                GLog.w(TAG, "songResourceManager.loadFile.onCancel")
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_CANCEL)
            }

            override fun onError(errCode: Int) {
                GLog.w(TAG, "songResourceManager.loadFile.onError")
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_ERROR)
            }

            override fun onFinish(
                errCode: Int,
                item: SongItem
            ) {
                GLog.d(TAG, "songResourceManager.loadFile.onFinish $item")
                updateSongItem(item)
                if (pendingSongItem != null && pendingSongItem?.position == item.position && defaultSongInitialized) {
                    applySong(item, false)
                }
                applyResourceState.postValue(ApplyResourceState.LOAD_FILE_FINISH)
            }

            override fun onProgress(item: SongItem) {
                updateProgress(item)
                applyResourceState.postValue(ApplyResourceState.LOADING_FILE)
            }
        })
    }

    /**
     * Matches by songId and copies only progress onto the list entry; position is used only in the
     * failure log.
     */
    fun updateProgress(songItem: SongItem) {
        val position = songItem.position
        for (item in songItemList) {
            if (TextUtils.equals(songItem.songId, item.songId)) {
                item.progress = songItem.progress
                GLog.d(TAG, "updateProgress, " + songItem.name + ", progress = " + songItem.progress)
                return
            }
        }
        GLog.e(TAG, "updateProgress, position = $position not sync!")
    }

    /**
     * Replaces the whole entry with the first songId match. size is read once, and an empty list
     * falls straight through to the error log.
     */
    fun updateSongItem(songItem: SongItem) {
        val position = songItem.position
        var i = 0
        val size: Int = this.songItemList.size
        if (this.songItemList.size > 0) {
            while (true) {
                if (i < size) {
                    if (TextUtils.equals(songItem.songId, this.songItemList.get(i).songId)) {
                        this.songItemList.set(i, songItem)
                        GLog.d(TAG, "updateSongItem, songItem = " + songItem)
                        return
                    }
                    i++
                } else {
                    break
                }
            }
        }
        GLog.e(TAG, "updateSongItem, position = $position not sync!")
    }

    /**
     * postValue delivers on the main thread later, so the IDLE values are not readable through
     * value right away.
     */
    init {
        applyResourceState.postValue(ApplyResourceState.IDLE)
        loadDataState.postValue(LoadDataState.IDLE)
        dataLoadListener = object : OnLoadDataListener<SongItem> {
            override fun onError(errCode: Int) {
                GLog.d(TAG, "loadSongData.onError, errCode = $errCode")
                loadDataState.postValue(LoadDataState.ERROR)
            }

            // Both loaders share this callback. A null or non-ArrayList result posts ERROR and
            // keeps the previous entries, but the local entry is still re-added.
            override fun onFinish(type: Int, allItem: MutableList<SongItem>?) {
                // Type 0 means the list came from the network
                if (type == 0) {
                    GLog.d(TAG, "loadSongData.onFinish, NETWORK_SUCCESS, allItem = $allItem")
                    networkDataLoaded = true
                } else {
                    GLog.d(TAG, "loadSongData.onFinish, BUILTIN_SUCCESS, allItem = $allItem")
                }
                val state = if (allItem is ArrayList) {
                    songItemList.clear()
                    songItemList.addAll(allItem)
                    LoadDataState.COMPLETE
                } else {
                    LoadDataState.ERROR
                }
                // Assigns the lateinit local entry that applyLocalSong depends on.
                localSongItem = (currentResourceManager as SongResourceManager).getLocalSongItem()
                // The local song entry is always appended last, even when the load failed. Any
                // earlier local entry is removed first, so the entry appears only once.
                songItemList.removeAll { TextUtils.equals(it.resourcePath, "local") }
                songItemList.add(songItemList.size, localSongItem)
                loadDataState.postValue(state)
            }

            // Refreshes a single entry in place and posts REFRESH rather than COMPLETE.
            override fun onRefresh(errCode: Int, item: SongItem) {
                updateSongItem(item)
                loadDataState.postValue(LoadDataState.REFRESH)
            }
        }
    }

    companion object {
        const val TAG = "EditorSongViewModel"
    }
}
