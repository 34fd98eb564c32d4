/*
 * Holds the video editor's template list and drives loading, downloading and applying templates
 * through the resource managers and the video engine from the base view model. loadTemplateData
 * and loadNetworkTemplateData both feed the shared loadDataListener, which rebuilds templateList
 * and reports through loadDataState. downloadTemplate fetches a template file and then its song if
 * needed, reporting through applyResourceState, while applyTemplate pushes a template into the
 * engine on viewModelScope. initDefaultTemplate snapshots the engine's template, song and filter,
 * and clickDoneButton and restoreTemplateState later compare against that snapshot.
 * needRestoreTemplate is true only after initDefaultTemplate and until the next
 * restoreTemplateState.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo
import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo
import com.oplus.gallery.videoeditorpage.resource.data.TemplateByTagResponseBean
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.manager.SongResourceManager
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem
import com.oplus.gallery.videoeditorpage.template.TemplateHelper
import com.oplus.gallery.videoeditorpage.template.data.Template
import com.oplus.gallery.videoeditorpage.template.parse.TemplateParser

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * dispatcher runs the two data-loading coroutines; applyTemplate does not use it and runs on
 * viewModelScope's own dispatcher.
 */
class EditorTemplateViewModel(private val dispatcher: CoroutineDispatcher = Dispatchers.Default) :
    BaseResourceViewModel<TemplateItem, TemplateByTagResponseBean.TemplateListBean>() {
    companion object {
        const val TAG = "EditorTemplateViewModel"
    }

    /**
     * Parsed builtin templates from the last non-empty builtin load; a network finish puts them at
     * the head of the new list.
     */
    private val builtinTemplates: ArrayList<Template> = ArrayList()

    private val templateParser = TemplateParser()

    /**
     * Snapshot taken by initDefaultTemplate, together with the song and filter below;
     * restoreTemplateState puts the engine back to these values when the current template differs.
     */
    private var savedTemplateInfo: TemplateInfo? = null

    private var savedSongInfo: SongInfo? = null

    private var savedFilterInfo: FilterInfo? = null

    /**
     * Last template passed to downloadTemplate or applyTemplate; download callbacks compare its
     * item position with the finished item so only the still-selected template is applied
     * automatically.
     */
    private var selectedTemplate: Template? = null

    /**
     * Set from outside; while null, song lookups give null, so template songItem becomes null and
     * no song is downloaded.
     */
    var songResourceManager: SongResourceManager? = null

    private var needRestoreTemplate = false

    /**
     * Replaced as a whole on each load finish rather than mutated, so code holding the old
     * reference keeps the old list.
     */
    var templateList: ArrayList<Template> = ArrayList()

    /**
     * Set only in a network onFinish, so after a network error loadNetworkTemplateData can start
     * another load.
     */
    private var networkDataLoaded = false

    init {
        // postValue delivers these IDLE values to observers asynchronously, not during
        // construction.
        applyResourceState.postValue(ApplyResourceState.IDLE)
        loadDataState.postValue(LoadDataState.IDLE)
    }

    private val loadDataListener = object : OnLoadDataListener<TemplateItem> {
        override fun onError(errCode: Int) {
            GLog.d(TAG, "loadTemplateData.onError, errCode = $errCode")
            loadDataState.postValue(LoadDataState.ERROR)
        }

        override fun onFinish(type: Int, allItem: List<TemplateItem>?) {
            // Built fresh and assigned to templateList at the end, so a null or empty allItem
            // leaves an empty list on a builtin finish and only the builtin templates on a network
            // finish.
            val templateListAfterFinish = ArrayList<Template>()
            // 1：内置数据加载完成，其余为网络数据加载完成
            if (type == 1) {
                GLog.d(TAG, "loadTemplateData.onFinish BUILTIN_SUCCESS, allItem = $allItem")
                if (!allItem.isNullOrEmpty()) {
                    // Cleared only when items arrived, so an empty builtin result keeps the
                    // previous builtin templates for the next network merge.
                    builtinTemplates.clear()
                    // Items the parser returns null for are skipped; non-builtin items from this
                    // load enter the list but not builtinTemplates.
                    allItem.forEach { templateItem ->
                        templateParser.parseTemplateItem(templateItem)?.let { template ->
                            if (templateItem.isBuiltin) {
                                builtinTemplates.add(template)
                            }
                            templateListAfterFinish.add(template)
                            template.songItem = songResourceManager?.getItem(template.songId.toString())
                            GLog.d(TAG, "loadTemplateSong, songItem = ${template.songItem}")
                        }
                    }
                }
            } else {
                GLog.d(TAG, "loadTemplateData.onFinish NETWORK_SUCCESS, allItem = $allItem")
                networkDataLoaded = true
                // Builtin templates come first, and builtin items inside the network result are
                // skipped below so they do not appear twice.
                templateListAfterFinish.addAll(builtinTemplates)
                if (!allItem.isNullOrEmpty()) {
                    allItem.forEach { templateItem ->
                        if (!templateItem.isBuiltin) {
                            templateParser.parseTemplateItem(templateItem)?.let { template ->
                                templateListAfterFinish.add(template)
                                template.songItem = songResourceManager?.getItem(template.songId.toString())
                                GLog.d(TAG, "loadTemplateSong, songItem = ${template.songItem}")
                            }
                        }
                    }
                }
            }
            templateList = templateListAfterFinish
            loadDataState.postValue(LoadDataState.COMPLETE)
        }

        override fun onRefresh(type: Int, refreshItem: TemplateItem) {
            // The refreshed item replaces the matching template's item in place; the list itself
            // is not rebuilt.
            updateTemplateItem(refreshItem)
            loadDataState.postValue(LoadDataState.REFRESH)
        }
    }

    /**
     * Each download control goes to both the template and the song manager, since a template
     * download can be followed by a song download.
     */
    override fun removeDownloadTask() {
        GLog.d(TAG, "removeDownloadTask")
        currentResourceManager?.removeDownloadTask()
        songResourceManager?.removeDownloadTask()
    }

    override fun cancelDownloadTask() {
        GLog.d(TAG, "cancelDownloadTask")
        currentResourceManager?.cancelDownloadTask()
        songResourceManager?.cancelDownloadTask()
    }

    override fun retryDownload() {
        GLog.d(TAG, "retryDownload")
        currentResourceManager?.retryDownload()
        songResourceManager?.retryDownload()
    }

    override fun hasDownloadTask(): Boolean {
        // True when either manager reports a task; a null manager counts as having none.
        return currentResourceManager?.hasDownloadTask() == true || songResourceManager?.hasDownloadTask() == true
    }

    fun getCurrentTemplate(): Template? {
        // Maps the engine's applied template back to a list entry through its file path; null when
        // nothing is applied or no entry has that resourcePath.
        val currentAppliedTemplatePath = videoEngineManager?.getCurrentTemplateInfo()?.filePath
        return findTemplateByPath(currentAppliedTemplatePath)
    }

    private fun findTemplateByPath(targetPath: String?): Template? {
        // Linear scan returning the first template whose item resourcePath equals the path;
        // templates without an item are passed over.
        if (targetPath != null && templateList.isNotEmpty()) {
            templateList.forEach { template ->
                template.templateItem?.also { templateItem ->
                    val currentResourcePath = templateItem.resourcePath
                    if (targetPath == currentResourcePath) {
                        return template
                    }
                }
            }
        }
        return null
    }

    fun clickDoneButton(): Boolean {
        val templateInfo = videoEngineManager?.getCurrentTemplateInfo()
        // Compares with the snapshot from initDefaultTemplate by equality; before any snapshot
        // savedTemplateInfo is null, so any applied template counts as a change and playback
        // resumes.
        return if (templateInfo != savedTemplateInfo) {
            videoEngineManager?.play()
            true
        } else {
            false
        }
    }

    val applyResourceStateLiveData: LiveData<ApplyResourceState>
        get() = applyResourceState

    val loadDataStateLiveData: LiveData<LoadDataState>
        get() = loadDataState

    // 点击模板下载并应用
    fun downloadTemplate(template: Template?) {
        selectedTemplate = template
        template?.templateItem?.also { templateItem ->
            applyResourceState.postValue(ApplyResourceState.START_LOAD_FILE)
            currentResourceManager?.loadFile(templateItem, object : OnLoadFileListener<TemplateItem> {
                override fun onCancel() {
                    GLog.w(TAG, "templateResourceManager.loadFile.onCancel")
                    // Progress -1 marks a cancelled or failed download on the template.
                    template.progress = -1
                    applyResourceState.postValue(ApplyResourceState.LOAD_FILE_CANCEL)
                }

                override fun onError(errCode: Int) {
                    GLog.w(TAG, "templateResourceManager.loadFile.onError, errCode = $errCode")
                    template.progress = -1
                    applyResourceState.postValue(ApplyResourceState.LOAD_FILE_ERROR)
                }

                override fun onFinish(result: Int, item: TemplateItem) {
                    GLog.d(TAG, "templateResourceManager.loadFile.onFinish $item")
                    template.templateItem = item
                    // The finished item replaces the old one and the parser refreshes the template
                    // from it; the song is then looked up again instead of reusing the one
                    // attached before.
                    templateParser.refreshTemplateItem(item, template)
                    template.songItem = songResourceManager?.getItem(template.songId.toString())
                    GLog.d(TAG, "loadTemplateSong, songItem = ${template.songItem}")
                    template.songItem?.also { songItem ->
                        if (songItem.isNeedDownloadFile) {
                            // Only a song that still needs its file is downloaded, otherwise the
                            // template finishes at once; when no song item is found, no finish
                            // state is posted at all.
                            songResourceManager?.loadFile(songItem, object : OnLoadFileListener<SongItem> {
                                override fun onCancel() {
                                    GLog.w(TAG, "songResourceManager.loadFile.onCancel")
                                    template.progress = -1
                                    applyResourceState.postValue(ApplyResourceState.LOAD_FILE_CANCEL)
                                }

                                override fun onError(errCode: Int) {
                                    GLog.w(TAG, "songResourceManager.loadFile.onError, errCode = $errCode")
                                    template.progress = -1
                                    // 通知音乐资源的监听方下载失败
                                    songResourceManager?.onLoadFileListener?.onError(errCode)
                                    applyResourceState.postValue(ApplyResourceState.LOAD_FILE_ERROR)
                                }

                                override fun onFinish(result: Int, songItem: SongItem) {
                                    GLog.d(TAG, "songResourceManager.loadFile.onFinish $songItem")
                                    template.songItem = songItem
                                    // 通知音乐资源的监听方下载成功
                                    songResourceManager?.onLoadFileListener?.onFinish(result, songItem)
                                    // Auto-apply needs the finished template to still be the
                                    // selected one, matched by item position, and
                                    // needRestoreTemplate to be set; otherwise the download only
                                    // reports finish.
                                    selectedTemplate?.templateItem?.also { currentTemplateItem ->
                                        if (currentTemplateItem.position == item.position) {
                                            if (needRestoreTemplate) {
                                                // isUserAction false lets this call pass the
                                                // APPLYING guard in applyTemplate.
                                                applyTemplate(template, false, true)
                                            }
                                        }
                                    }
                                    applyResourceState.postValue(ApplyResourceState.LOAD_FILE_FINISH)
                                }

                                override fun onProgress(songItem: SongItem) {
                                    // Song progress is folded into the combined progress using the
                                    // item stored on the template.
                                    updateProgress(template.templateItem, songItem)
                                }
                            })
                        } else {
                            // A song already at 100 is reported once so the combined progress
                            // includes it before the finish state.
                            if (songItem.progress == 100) {
                                updateProgress(template.templateItem, songItem)
                            }
                            selectedTemplate?.templateItem?.also { currentTemplateItem ->
                                if (currentTemplateItem.position == item.position) {
                                    if (needRestoreTemplate) {
                                        applyTemplate(template, false, true)
                                    }
                                }
                            }
                            applyResourceState.postValue(ApplyResourceState.LOAD_FILE_FINISH)
                        }
                    }
                }

                override fun onProgress(item: TemplateItem) {
                    // Template progress is combined with whatever song item is attached at that
                    // moment.
                    updateProgress(item, template.songItem)
                }
            })
        }
    }

    // 点击模板应用已下载模板
    fun applyTemplate(template: Template?, isUserAction: Boolean, isNeedPlay: Boolean) {
        // User taps are dropped while the state reads APPLYING; calls with isUserAction false go
        // through regardless, and a null template is always ignored.
        if (template != null && (applyResourceState.value != ApplyResourceState.APPLYING || !isUserAction)) {
            GLog.d(TAG, "applyTemplate, template = $template, isUserAction = $isUserAction")
            selectedTemplate = template
            viewModelScope.launch {
                applyResourceState.postValue(ApplyResourceState.APPLYING)

                // A template with no song yet gets one from the song manager before it is
                // converted to TemplateInfo.
                if (template.songItem == null) {
                    template.songItem = songResourceManager?.getItem(template.songId.toString())
                    GLog.d(TAG, "loadTemplateSong, songItem = ${template.songItem}")
                }

                videoEngineManager?.let { videoEngineManager ->
                    TemplateHelper.applyTemplate(template.convertTemplateInfo(), videoEngineManager)
                }
                // Playback starts only when the app is in the foreground, even if isNeedPlay is
                // true.
                if (isNeedPlay && ActivityLifecycle.isRunningForeground) {
                    videoEngineManager?.play()
                }
                // IDLE is posted after TemplateHelper.applyTemplate returns.
                applyResourceState.postValue(ApplyResourceState.IDLE)
            }
        } else {
            GLog.d(TAG, "applyTemplate, ApplyResourceState is $applyResourceState, return")
        }
    }

    // 设置默认模板，并保存当前模板、音乐、滤镜态
    fun initDefaultTemplate(defaultTemplate: Template?) {
        videoEngineManager?.also { videoEngineManager ->
            videoEngineManager.setCurrentTemplateInfo(defaultTemplate?.convertTemplateInfo())
            savedTemplateInfo = videoEngineManager.getCurrentTemplateInfo()
            savedSongInfo = videoEngineManager.getCurrentSongInfo()
            savedFilterInfo = videoEngineManager.getCurrentFilter()
        }

        // Set even when videoEngineManager is null, which lets download callbacks apply the
        // selected template.
        needRestoreTemplate = true
    }

    // 恢复已选中模板态
    fun restoreTemplateState(): Boolean {
        val templateInfo = videoEngineManager?.getCurrentTemplateInfo()
        // Only a changed template triggers a restore: the saved template is found by path and
        // applied, then the saved filter and song are applied again over it.
        val isTemplateChanged = if (templateInfo != savedTemplateInfo) {
            // If the saved path matches no list entry, applyTemplate receives null and does
            // nothing, but the filter and song are still restored.
            applyTemplate(findTemplateByPath(savedTemplateInfo?.filePath), false, false)
            videoEngineManager?.also { videoEngineManager ->
                savedFilterInfo?.also { filterInfo ->
                    videoEngineManager.applyVideoFilter(filterInfo, 0)
                }
                // A song with a local path is added as trimmed music followed by dataReady; a song
                // without one is applied from its info directly.
                savedSongInfo?.also { songInfo ->
                    if (songInfo.localSongPath != null) {
                        videoEngineManager.addTrimMusic(
                            songInfo.uri,
                            songInfo.localSongPath,
                            songInfo.trimInt,
                            songInfo.trimOut,
                            songInfo.duration
                        )
                        videoEngineManager.dataReady()
                    } else {
                        videoEngineManager.applySong(songInfo)
                    }
                }
                if (ActivityLifecycle.isRunningForeground) {
                    // Restarts from position 0, and only in the foreground.
                    videoEngineManager.seekTo(0L)
                    videoEngineManager.play()
                }
            }
            true
        } else {
            false
        }
        // Cleared in both branches, which ends automatic applies from download callbacks.
        needRestoreTemplate = false
        return isTemplateChanged
    }

    fun loadNetworkTemplateData() {
        GLog.d(TAG, "loadNetworkTemplateData, isNetworkDataLoaded = $networkDataLoaded")
        // Skipped once a network finish has been seen, so repeated calls after success start no
        // new request.
        if (!networkDataLoaded) {
            viewModelScope.launch(dispatcher) {
                loadDataState.postValue(LoadDataState.LOADING)
                currentResourceManager?.loadNetworkData("video", loadDataListener)
            }
        }
    }

    fun loadTemplateData() {
        GLog.d(TAG, "loadTemplateData")
        // Unlike the network load this has no guard, so each call starts a new load; the Deferred
        // from async is not kept.
        viewModelScope.async(dispatcher) {
            loadDataState.postValue(LoadDataState.LOADING)
            currentResourceManager?.loadData("video", loadDataListener)
        }
    }

    fun updateTemplateItem(templateItem: TemplateItem) {
        // Matches the incoming templateId string against each template's templateId as a string,
        // then checks the stored item's id again before replacing; a template with no item is left
        // unchanged.
        templateList.firstOrNull { item ->
            TextUtils.equals(templateItem.templateId, item.templateId.toString())
        }?.also { template ->
            val templateItemFind = template.templateItem
            if (templateItemFind != null && TextUtils.equals(templateItemFind.templateId, templateItem.templateId)) {
                template.templateItem = templateItem
                GLog.d(TAG, "updateTemplateItem, templateItem = $templateItem")
            }
        }
    }

    fun updateProgress(templateItem: TemplateItem?, songItem: SongItem?) {
        // A missing item counts as progress 0 with size 0.
        val templateItemProgress = templateItem?.progress ?: 0
        val templateItemSize = templateItem?.resourceSize ?: 0L
        val songItemProgress = songItem?.progress ?: 0
        val songItemSise = songItem?.resourceSize ?: 0L
        val allSize = templateItemSize + songItemSise
        // Size-weighted average: template 50 at size 200 and song 100 at size 600 give (10000 +
        // 60000) / 800 = 87 after integer division; when both sizes are 0 the result is 0.
        val templateProgress = if (allSize > 0L) {
            ((templateItemProgress * templateItemSize + songItemProgress * songItemSise) / allSize).toInt()
        } else {
            0
        }
        // The template is found by id in templateList; with no match nothing is stored and no
        // state is posted.
        val template = templateItem?.let { templateItem ->
            templateList.firstOrNull { template -> templateItem.templateId == template.templateId.toString() }
        }
        template?.also { template ->
            template.templateItem?.progress = templateItemProgress
            // A song progress of 0 is not written, so an update carrying only template progress
            // does not reset the song's earlier value.
            if (songItemProgress > 0) {
                template.songItem?.progress = songItemProgress
            }
            template.progress = templateProgress
            GLog.d(
                TAG, "updateProgress, ${template.name}, templateItemProgress = $templateItemProgress," +
                    " songItemProgress = $songItemProgress, templateProgress = $templateProgress"
            )
            applyResourceState.postValue(ApplyResourceState.LOADING_FILE)
        }
    }

    fun initViewShowCount() {
        GLog.d(TAG, "initViewShowCount")
        // Built once, with ids in templateList order at this moment, so templates loaded later are
        // not added.
        if (viewShowCount == null) {
            val templateIdList = ArrayList<String>(templateList.size)
            templateList.forEach { template ->
                templateIdList.add(template.templateId.toString())
            }
            viewShowCount = ViewExposureCount(templateIdList, "template")
        }
    }
}
